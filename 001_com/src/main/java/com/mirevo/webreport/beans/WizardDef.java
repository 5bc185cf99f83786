/*
 * Collects the parts of a report wizard and converts them to and from one JSON object. The parts
 * are the page, doctag and tabular definitions, an ordered list of component definitions, a
 * selected component index, a style name and a map of named integer references. Components are
 * kept by position, and null entries are allowed. toJSONObject writes a null as a placeholder
 * object whose clazz is "None", and parse turns that placeholder back into null. This keeps
 * component positions, and with them componentIndex, intact across a round trip.
 */
package com.mirevo.webreport.beans;

import com.mirevo.webreport.ResultObject;
import com.mirevo.webreport.util.json.JSONArray;
import com.mirevo.webreport.util.json.JSONException;
import com.mirevo.webreport.util.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Description: JSON object of a wizard
 */

public final class WizardDef implements ResultObject{
	private PageDef pageDef;
	private DoctagDef doctagDef;
	private TabularDef tabularDef;
	private List components;
	/**
	 * Starts at -1 for a new wizard. parse always overwrites it with the compIndex value read from
	 * the JSON.
	 */
	private int componentIndex = -1;
	private String reportStyle;
	/**
	 * Maps names to Integer values. Only parse fills it, toJSONObject writes it back under "refs",
	 * and no accessor exposes it.
	 */
	private HashMap refs;

	private static final long serialVersionUID = -5518347879039559500L;


	public WizardDef() {
		components = new ArrayList();
		refs = new HashMap();
	}

	
	public PageDef getPageDef() {
		return pageDef;
	}

	
	public void setPageDef(PageDef pageDef) {
		this.pageDef = pageDef;
	}

	
	public DoctagDef getDoctagDef() {
		return doctagDef;
	}

	
	public void setDoctagDef(DoctagDef doctagDef) {
		this.doctagDef = doctagDef;
	}

	
	public TabularDef getTabularDef() {
		return tabularDef;
	}

	
	public void setTabularDef(TabularDef tabularDef) {
		this.tabularDef = tabularDef;
	}

	
	public List getComponents() {
		return components;
	}

	
	/**
	 * null is accepted and kept as a placeholder at its position in the list.
	 */
	public void addComponentDef(ComponentDef comp) {
		components.add(comp);
	}


	public int getComponentIndex() {
		return componentIndex;
	}


	public void setComponentIndex(int idx) {
		componentIndex = idx;
	}

	public String getReportStyle() {
		return reportStyle;
	}

	public void setReportStyle(String reportStyle) {
		this.reportStyle = reportStyle;
	}
	
	public String toString() {
		try {
			return toJSONObject().toString();
		}
		catch (Exception ex) {
		    return getClass().getName() + "@" + Integer.toHexString(hashCode());
		}
	}


	public JSONObject toJSONObject() throws JSONException {
		JSONObject jo = new JSONObject();

		if (pageDef != null) {
			jo.put("page", pageDef.toJSONObject());
		}

		if (doctagDef != null) {
			jo.put("doctag", doctagDef.toJSONObject());
		}

		if (tabularDef != null) {
			jo.put("tabular", tabularDef.toJSONObject());
		}

	    JSONArray array = new JSONArray();
	    JSONObject jso;
	    ComponentDef def;
	    for (Iterator iter = components.iterator(); iter.hasNext(); ) {
	    	def = (ComponentDef)iter.next();
	    	if (def == null) {
	    		jso = new JSONObject();
	    		jso.put("clazz", "None");
	    		array.put(jso);
	    	}
	    	else {
	    		array.put(def.toJSONObject());	    		
	    	}
	    }

		jo.put("comps", array);
		jo.put("compIndex", componentIndex);
		if (reportStyle != null) {
		    jo.put("style", reportStyle);
		}
		
		// refs is created in the constructor and never reassigned, so this always writes a refs
		// object, empty if nothing was parsed. Every value must be an Integer, or the cast throws
		// ClassCastException.
		if(refs!=null){
		    JSONObject subJo=new JSONObject();
		    String key;
		    for(Iterator iter=refs.keySet().iterator();iter.hasNext();){
		        key=(String)iter.next();
		        subJo.put(key,((Integer)refs.get(key)).intValue());
		    }
		    jo.put("refs", subJo);
		}
		return jo;
	}


	public static WizardDef parse(String json) throws JSONException {
		return parse(new JSONObject(json));
	}


	public static WizardDef parse(JSONObject jo) throws JSONException {
		WizardDef wizard = null;

		if(jo instanceof JSONObject) {
			wizard = new WizardDef();
			wizard.setPageDef(PageDef.parse(jo.optJSONObject("page")));
			wizard.setDoctagDef(DoctagDef.parse(jo.optJSONObject("doctag")));
			// Unlike page and doctag, the tabular part is parsed only when it is present, so
			// tabularDef stays null otherwise.
			if (jo.optJSONObject("tabular") != null) {
				wizard.setTabularDef(TabularDef.parse(jo.optJSONObject("tabular")));
			}

		    ComponentDef comp;
			int i, len;
			String clazz;
			JSONObject jso;
		    JSONArray array = jo.optJSONArray("comps");
		    if(array != null) {
		        len = array.length();
		        for(i = 0; i < len; i ++) {
		            jso = array.optJSONObject(i);
		            clazz = jso.optString("clazz", null);

		            // An entry without a clazz key is skipped and not added, which shifts every
		            // later component down by one position.
		            if (clazz != null) {
			            // unknown component classes are kept as null placeholders
			            comp = null;
			            // Class names are matched by substring, so qualified names also work:
			            // "com.x.ChartDef" reaches ChartDef.parse. The "None" placeholder written
			            // by toJSONObject matches none of them.
			            if (clazz.indexOf("TableDef") != -1) {
			                comp = TableDef.parse(jso);
			            }
			            else if (clazz.indexOf("CrosstabDef") != -1) {
			                comp = CrosstabDef.parse(jso);
			            }
			            else if (clazz.indexOf("ChartDef") != -1) {
			                comp = ChartDef.parse(jso);
			            }
			            wizard.addComponentDef(comp);
		            }
		        }
		    }

		    wizard.setComponentIndex(jo.optInt("compIndex"));
			wizard.setReportStyle(jo.optString("style", null));
			
			
			jso=jo.optJSONObject("refs");
			if(jso!=null){
			    Iterator it=jso.keys();
			    String key;
			    int value;
			    while(it.hasNext()){
			        key=(String)it.next();
			        // Each value is read through optInt, so a non-integer value is converted or
			        // defaulted rather than rejected.
			        value= jso.optInt(key);
			        wizard.refs.put(key, Integer.valueOf(value));
			    }
			}
		}

		return wizard;
	}
	public String getObjectClass() {
		return getClass().getName();
	}
}
