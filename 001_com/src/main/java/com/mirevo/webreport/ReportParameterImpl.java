/*
 * Extends the base parameter with three string lists: the values offered, their display texts and
 * the values currently chosen. The constructor copies each setting of another ParameterInfo into
 * the base class once, and toJSONObject adds the lists to the base JSON under aoValues, afValues
 * and soValues, skipping any the helper does not turn into an array.
 */
package com.mirevo.webreport;

import com.mirevo.webreport.util.json.JSONArray;
import com.mirevo.webreport.util.json.JSONException;
import com.mirevo.webreport.util.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class ReportParameterImpl extends ParameterInfoImpl implements ReportParameter {

	private List          availableValues;
	private List          availableDispValues;
	private List          currentValues;

	/**
	 * 构造方法
	 *
	 * @param param
	 */
	public ReportParameterImpl( ParameterInfo param ) {
		// Only the name goes through the base constructor; the rest are copied by setters, so a
		// new setting in ParameterInfo must also be copied here to reach this object.
		super( param.getName() );

		super.setSqlType( param.getSqlType() );
		super.setFormatPattern( param.getFormatPattern() );

		super.setPromptText( param.getPromptText() );
		super.setAllowMultiple( param.allowMultiple() );
		super.setAllowAll( param.allowAll() );
		super.setAllowTypein( param.allowTypeIn() );
	    super.setIsAllSelected( param.isAllSelected() );
			
		super.setIsCascading( param.isCascading() );
      	super.setNextCascadingName( param.getNextCascadingName() );
      	super.setPrevCascadingName( param.getPrevCascadingName() );

		super.setDataSource( param.getDataSource() );
	    super.setIsAnonymous( param.isAnonymous() );
		super.setBindColumn(param.isBindColumn());
		super.setIsOldCascading(param.isOldCascading());
	}

	/**
	 * @return List
	 */
	public List getAvailableDispValues() {
		return availableDispValues;
	}

	/**
	 * @param availableDispValues
	 */
	public void setAvailableDispValues( List availableDispValues ) {
		// Stores the caller's list itself, so later changes to that list show up here and in the
		// JSON.
		this.availableDispValues = availableDispValues;
	}

	/**
	 * @param val
	 */
	public void addAvailableDispValue( String val ) {
		// The list is created on the first add, so each getter returns null until a value is added
		// or a list is set.
		if ( this.availableDispValues == null )
			this.availableDispValues = new ArrayList();
		this.availableDispValues.add( val );
	}

	/**
	 * @return List
	 */
	public List getAvailableValues() {
		return availableValues;
	}

	/**
	 * @param availableValues
	 */
	public void setAvailableValues( List availableValues ) {
		this.availableValues = availableValues;
	}

	/**
	 * @param val
	 */
	public void addAvailableValue( String val ) {
		if ( availableValues == null )
			availableValues = new ArrayList();
		availableValues.add( val );
	}

	/**
	 * @return List
	 */
	public List getCurrentValues() {
		return currentValues;
	}

	/**
	 * @param currentValues
	 */
	public void setCurrentValues( List currentValues ) {
		this.currentValues = currentValues;
	}

	/**
	 * @param val
	 */
	public void addCurrentValue( String val ) {
		if ( currentValues == null )
			currentValues = new ArrayList();
		currentValues.add( val );
	}

	/**
	 * @return String
	 * 功能说明：getObjectClass(获得对象的类名称)
	 */
	public String getObjectClass() {
		return this.getClass().getName();
	}

	/**
	 * @return String
	 */
	public String toString() {
		try {
    		return this.toJSONObject().toString();
		} catch (Exception e){
			e.printStackTrace();
		}
		return super.toString();
	}

	/**
	 * @return JSONObject
	 * @throws JSONException
	 */
	public JSONObject toJSONObject() throws JSONException {
		// Starts from the base parameter's JSON so these keys sit beside the base fields.
		JSONObject param = super.toJSONObject();
 
		// available value
		JSONArray mellis = JSONArray.listToJSONArray( availableValues );
		if ( mellis != null ) {
			// Each list is written only when the helper returns an array for it.
			param.put( "aoValues", mellis );
		}
		// available disp value
		mellis = JSONArray.listToJSONArray( availableDispValues );
		if ( mellis != null ) {
			param.put( "afValues", mellis );
		}
			
		// current value
		mellis = JSONArray.listToJSONArray( currentValues );
		if ( mellis != null ) {
			param.put( "soValues", mellis );
		}
		return param;
	}

	private static final long serialVersionUID = 9160672485920370305L; 

}
