/*
 * Carries resize data for a box or tabular component as plain strings and flags, and converts it
 * to and from JSON. The sizes, original sizes, increase, reference point and row and column
 * indexes are all kept as strings and are never parsed here. toJSONObject writes each string only
 * when it is non-null and writes the three flags every time; parse reads the same keys back. Some
 * JSON keys are short forms: "vsize", "osize" and "ovsize" hold the vertical, original and
 * original vertical sizes, and "fields" holds changedFields.
 */
package com.mirevo.webreport.beans;

import com.mirevo.webreport.ResultObject;
import com.mirevo.webreport.util.json.JSONArray;
import com.mirevo.webreport.util.json.JSONException;
import com.mirevo.webreport.util.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Resize info between pixel based client. Box object.
 */

public class ResizeDef implements ResultObject
{                              
	public ResizeDef()
	{
		super();
	}

	private static final long serialVersionUID = 8933677875500292776L;
	private String increase;
    private String referPoint;
    private String originalSize;
    private String oriVerSize;
    private String size;
    private String verticalSize;
    /**
     * By default autoResize and resizeTabular are off and increaseTable is on. parse uses the same
     * defaults when the keys are absent.
     */
    private boolean autoResize = false;
    private boolean increaseTable = true;
    private String colIdx;
    private String rowIdx;
    private boolean resizeTabular = false;
    /**
     * List of field names as strings. Null means there was no "fields" key, because parse sets it
     * only when the array exists.
     */
    private List changedFields = null;

	public final String getSize()
	{
		return size;
	}
	public final void setSize(String size)
	{
		this.size = size;
	}
	public final String getVerticalSize()
	{
		return verticalSize;
	}
	public final void setVerticalSize(String verticalSize)
	{
		this.verticalSize = verticalSize;
	}
	
	/**
	 * @return Returns the originalSize.
	 */
	public final String getOriginalSize() {
		return originalSize;
	}
	/**
	 * @param originalSize The originalSize to set.
	 */
	public final void setOriginalSize(String originalSize) {
		this.originalSize = originalSize;
	}
	/**
	 * @return Returns the oriVerSize.
	 */
	public final String getOriVerSize() {
		return oriVerSize;
	}
	/**
	 * @param oriVerSize The oriVerSize to set.
	 */
	public final void setOriVerSize(String oriVerSize) {
		this.oriVerSize = oriVerSize;
	}
	/**
	 * @return Returns the increase.
	 */
	public final String getIncrease() {
		return increase;
	}
	/**
	 * @param increase The increase to set.
	 */
	public final void setIncrease(String increase) {
		this.increase = increase;
	}
	/**
	 * @return Returns the referPoint.
	 */
	public final String getReferPoint() {
		return referPoint;
	}
	/**
	 * @param referPoint The referPoint to set.
	 */
	public final void setReferPoint(String referPoint) {
		this.referPoint = referPoint;
	}
	/**
	 * @return Returns the increaseTable.
	 */
	public boolean isIncreaseTable() 
	{
		return increaseTable;
	}
	/**
	 * @param increaseTable The increaseTable to set.
	 */
	public void setIncreaseTable(boolean increaseTable) 
	{
		this.increaseTable = increaseTable;
	}
	/**
	 * @return Returns the autoResize.
	 */
	public boolean isAutoResize() 
	{ 
		return autoResize;
	}
	/**
	 * @param autoResize The autoResize to set.
	 */
	public void setAutoResize(boolean autoResize) 
	{
		this.autoResize = autoResize;
	} 
	/**
	 * @return Returns the colIdx.
	 */
	public String getColIdx() 
	{
		return colIdx;
	}
	/**
	 * @param colIdx The colIdx to set.
	 */
	public void setColIdx(String colIdx) 
	{
		this.colIdx = colIdx;
	}
	/**
	 * @return Returns the rowIdx.
	 */
	public String getRowIdx() 
	{
		return rowIdx;
	}
	/**
	 * @param rowIdx The rowIdx to set.
	 */
	public void setRowIdx(String rowIdx) 
	{
		this.rowIdx = rowIdx;
	}
	/**
	 * @return Returns the resizeTabular.
	 */
	public boolean isResizeTabular() 
	{
		return resizeTabular;
	}
	/**
	 * @param resizeTabular The resizeTabular to set.
	 */
	public void setResizeTabular(boolean resizeTabular) 
	{
		this.resizeTabular = resizeTabular;
	}
	/**
	 * @return Returns the changedFields.
	 */
	public List getChangedFields() 
	{
		return changedFields;
	}
	/**
	 * @param changedFields The changedFields to set.
	 */
	public void setChangedFields(List changedFields) 
	{
		this.changedFields = changedFields;
	}



	/**
	 * Null string fields are left out, so a missing key in the output means null in this object,
	 * except for size as described in parse.
	 */
	public JSONObject toJSONObject() throws JSONException
	{
		JSONObject pref = new JSONObject();
		if(this.size != null)
		{
			pref.put("size", this.size);
		}
		if(this.verticalSize!= null)
		{
			pref.put("vsize", this.verticalSize);
		}		
		if(this.originalSize!= null)
		{
			pref.put("osize", this.originalSize);
		}		
		if(this.oriVerSize!= null)
		{
			pref.put("ovsize", this.oriVerSize);
		}		
		if(this.increase!= null)
		{
			pref.put("increase", this.increase);
		}		
		if(this.referPoint!= null)
		{
			pref.put("referPoint", this.referPoint);	
		}
        if(this.rowIdx!= null)
        {
            pref.put("rowIdx", this.rowIdx);
        }
        if(this.colIdx!= null)
        {
            pref.put("colIdx", this.colIdx); 
        }
        if(this.changedFields != null) 
        {
            // The list is nested as a JSON array under "fields", the key that parse reads back.
            pref.put("fields", JSONArray.listToJSONArray(changedFields));
        }
		// Booleans are always written, so a round trip keeps both false and true values.
		pref.put("autoresize", this.autoResize);	
		pref.put("increaseTable", this.increaseTable);
		pref.put("resizeTabular", this.resizeTabular);
		return pref;
	}

	 public static ResizeDef parse(String str)
             throws JSONException
    {
        return parse( new JSONObject(str) );
    }

	public static ResizeDef parse( JSONObject p ) throws JSONException 
	{
		ResizeDef result = null;
		// A null p fails the instanceof test, and the method returns null.
		if ( p instanceof JSONObject )
		{
			result = new ResizeDef();
			result.increase 		= p.optString("increase", null);
			result.referPoint 		= p.optString("referPoint", null);	
			// Only size defaults to "0" instead of null. An object with a null size therefore
			// comes back from toJSONObject followed by parse with size "0".
			result.size 			= p.optString("size", "0");
			result.verticalSize 	= p.optString("vsize", null);
			result.originalSize 	= p.optString("osize", null);
			result.oriVerSize 	= p.optString("ovsize", null);			
			result.autoResize		= p.optBoolean("autoresize", false);	
			result.increaseTable	= p.optBoolean("increaseTable", true);	
			result.colIdx 		= p.optString("colIdx", null);	
			result.rowIdx 		= p.optString("rowIdx", null);	
			result.resizeTabular	= p.optBoolean("resizeTabular", false);	
			JSONArray jsonArray = p.optJSONArray("fields");
			if(jsonArray != null)
			{
	            List changedFields = new ArrayList();
	            int arrSize = jsonArray.length();
	            for(int i=0; i<arrSize; i++)
	            {
	                // Entries are read with optString, in array order, into a new list.
	                changedFields.add(jsonArray.optString(i));
	            }
	            // The list is set only when "fields" is present, so an absent key keeps
	            // changedFields null and the key is again left out on output.
	            result.setChangedFields(changedFields);				
			}
		}
		return result;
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
