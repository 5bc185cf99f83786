/*
 * Holds a set of Property objects in one of two modes chosen by the constructor. The named
 * constructor keeps them in a HashMap keyed by exact property name with orderBy false. The
 * no-argument constructor keeps them in an ArrayList in insertion order with orderBy true. Each
 * constructor creates only the collection of its own mode, and the lookup, edit and serialization
 * methods branch on orderBy to pick it. parse chooses the mode from the JSON "orderBy" flag and
 * rebuilds the matching collection.
 */
package com.mirevo.webreport.beans;

import com.mirevo.webreport.Property;
import com.mirevo.webreport.PropertyImpl;
import com.mirevo.webreport.ResultObject;
import com.mirevo.webreport.util.json.JSONArray;
import com.mirevo.webreport.util.json.JSONException;
import com.mirevo.webreport.util.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class PropertiesDef implements ResultObject
{
	private String name;
	private HashMap propertyMap;
	private List propertyList; 
	private boolean orderBy = false;
	
	private static final long serialVersionUID = -3137925842261853480L;
	
	public PropertiesDef(String name)
	{
		orderBy = false;
		this.name = name;
		propertyMap = new HashMap();
	}
	
	public PropertiesDef()
	{
		orderBy = true;
		propertyList = new ArrayList();
	}

	/**
	 * Get the component name relative to this property set
	 */
	public String getName()
	{
		return name;
	}

	/**
	 * Add a propertyImpl to this set
	 */
	public void addProperty(Property prop)
	{
		// In map mode, a property whose name is already present replaces the old one. In list mode
		// duplicates are kept, and later lookups find the first.
		if (orderBy)
		{	propertyList.add(prop);
		}
		else
			propertyMap.put(prop.getName(), prop);
	}

	/**
	 * Remove a propertyImpl from this set.
	 * Does nothing if propertyImpl doesn't exist in this set
	 */
	public Property removeProperty(String name)
	{
		Property delProp = null;
		if (orderBy)
		{	
			int size = propertyList.size();
			for(int i = 0; i < size; i++)
			{
				Property prop = (Property)propertyList.get(i);
				// List mode matches names ignoring case and removes only the first match, while
				// map mode needs an exact key. For example, "Width" finds "width" only in list
				// mode.
				if(prop.getName().equalsIgnoreCase(name))
				{
					delProp = (Property)propertyList.remove(i);
					break;
				}
			}
		}
		else 
			delProp = (Property) propertyMap.remove(name);
		return delProp;
	}

	/**
	 * Get a property from this set.
	 * returns null if not found
	 */
	public Property get(String name)
	{
		if (orderBy)
		{
			Property prop = null;
			int size = propertyList.size();
			for(int i = 0; i < size; i++)
			{
				Property p = (Property)propertyList.get(i);
				// Linear scan with the same case-insensitive rule as removeProperty; returns null
				// when nothing matches.
				if(p.getName().equalsIgnoreCase(name))
				{
					prop = p;
					break;
				}
			}
			return prop;
		}
		else
			return (Property) propertyMap.get(name);
	}
	
	public boolean isOrderBy() {
		return orderBy;
	}
	
	public void setOrderBy(boolean orderBy) {
		this.orderBy = orderBy;
	}	

	/**
	 * Get all property names of this set
	 *
	 * @return  Iterator over the String keys of the property map
	 */
	public Iterator getAllPropertyNames()
	{
		// Reads the map only, so it serves the named, unordered mode.
		return propertyMap.keySet().iterator();
	}

	/**
	 * Get a collection of all Property objects of this set
	 */
	public Collection getAllProperties()
	{
		// Returns the backing collection itself, so changes made through it reach this set.
		return orderBy?propertyList:propertyMap.values();
	}

	public String toString()
	{
        try
        {
            return toJSONObject().toString();
        }
        catch(Exception ex) {;}
        return this.getClass().getName()+"@"+Integer.toHexString(hashCode());
    }
	
    public JSONObject toJSONObject()  throws JSONException
	{
		JSONObject pref = new JSONObject();
		pref.put("comp", name);
		// Ordered mode writes "props" as an array to keep insertion order. Unordered mode writes
		// an object keyed by each property's own name.
		if (orderBy)
		{
			JSONArray json = new JSONArray();
			int size = propertyList.size();
			for(int i = 0; i < size; i++)
			{
				Property property = (Property)propertyList.get(i);
				json.put(property.toJSONObject());
			}	
			pref.put("orderBy", true);
			pref.put("props", json);
		}
		else
		{
			JSONObject jsonObj = new JSONObject();
			String key;
			Iterator iterator = propertyMap.keySet().iterator();
			while (iterator.hasNext())
			{
				key = (String) iterator.next();
				Property property= (Property) propertyMap.get(key);
				jsonObj.put(property.getName(), property.toJSONObject());
			}	
			pref.put("props", jsonObj);
			pref.put("orderBy", false);
		}

		return pref;
	}

	public static PropertiesDef parse( JSONObject p )
	{
		PropertiesDef pref = null;
		// A null p gives orderBy false and fails the instanceof test, so the result is null.
		boolean orderBy = p != null && p.optBoolean("orderBy", false);
		if ( p instanceof JSONObject )
			if (orderBy)
			{
				pref = new PropertiesDef();
				JSONArray propArr = p.optJSONArray("props");
				if(propArr != null)
				{
					int size = propArr.length();
					for(int i = 0; i < size; i++)
					{
						Property prop = PropertyImpl.parse(propArr.optJSONObject(i));
						pref.addProperty(prop);
					}
				}
			}
			else
			{
				// Only the unordered form reads "comp". Entries are re-keyed by the name
				// PropertyImpl.parse gives them, not by their JSON key.
				String compName= p.optString("comp");
				pref = new PropertiesDef(compName);
				JSONObject jsonObj =p.optJSONObject("props");
				if(jsonObj!=null)
				{
					Iterator iterator = jsonObj.keys();
					String key = null;
					while (iterator.hasNext())
					{
						key = (String) iterator.next();
						Property prop = PropertyImpl.parse(jsonObj.optJSONObject(key));
						pref.addProperty(prop);
					}	
				}				
			}
        return pref;
	}

    public static PropertiesDef parse(String str)
            throws JSONException
    {
        return parse( new JSONObject(str) );
    }
	
	 /*
     *  (non-Javadoc)
     * @see com.mirevo.webreport.ResultObject#getObjectClass()
     */
	public String getObjectClass()
	{
		return this.getClass().getName();
	}
}
