package com.mirevo.webreport.beans;

import com.mirevo.webreport.PageSizeInfo;
import com.mirevo.webreport.PageTypes;
import com.mirevo.webreport.util.json.JSONException;
import com.mirevo.webreport.util.json.JSONObject;

import guitools.toolkit.Unit;

/**
 * Page size, orientation and margins of a report page.
 */

public final class PageDef implements PageSizeInfo {

    /** Media type; <code>1</code> means sizes in inches, <code>0</code> means sizes in pixels. */
    private int          mediaType                    = 1;

    /** Type name; can be custom types. */
    private String       typeName                     = "A4";
    
    /** Page orientation. */
    private int          orientation                  = 0;
    
    /** Page width. */
    private double       width                        = 8.27;
    
    /** Page height. */
    private double       height                       = 11.69;

	/** Margin top. */
    private double       marginTop                    = 0.16;
    
    /** Margin left. */
    private double       marginLeft                   = 0.16;
    
    /** Margin bottom. */
    private double       marginBottom                 = 0.16;
    
    /** Margin right. */
    private double       marginRight                  = 0.16;

    private static final long serialVersionUID = -5729476669025702713L;

	/**
	 * Only the media flag is set; sizes keep the A4 inch defaults whatever flag is passed. So
	 * PageDef(0) holds inch values marked as pixels until the fields are set.
	 */
	public PageDef(int mediaType)
	{
		this.mediaType = mediaType;
	}
	
    /**
     * Default constructor.
     */
    public PageDef()
    {
    	this(1);
    }

    
    /*
     *  (non-Javadoc)
     * @see com.mirevo.webreport.PageSizeInfo#getObjectClass()
     */
    public String getObjectClass() {
        return this.getClass().getName();
    }
    
    /*
     *  (non-Javadoc)
     * @see com.mirevo.webreport.PageSizeInfo#getMediaType()
     */
    public int getMediaType() {
        return mediaType;
    }
    
	/**
	 * Set the media type of this component
	 *
	 * @param    mediaType		media type.
	 * @return                  void.
	 */
	public void setMediaType(int mediaType)
	{
		this.mediaType = mediaType;
	}

    /*
     *  (non-Javadoc)
     * @see com.mirevo.webreport.PageSizeInfo#getOrientation()
     */
    public int getOrientation() {
        return orientation;
    }
    
	/**
	 * Set the orientation of this component.
	 *
	 * @param    orientation		orientation.
	 * @return                  void.
	 */
	public void setOrientation(int orientation)
	{
		this.orientation = orientation;
	}
	
    /*
     *  (non-Javadoc)
     * @see com.mirevo.webreport.PageSizeInfo#getWidth()
     */
    public double getWidth() {
        return width;
    }
    
	/**
	 * Set the width of this component.
	 *
	 * @param    width			width.
	 * @return                  void.
	 */
	public void setWidth(double width)
	{
		this.width = width;
	}

	 /*
     *  (non-Javadoc)
     * @see com.mirevo.webreport.PageSizeInfo#getHeight()
     */
    public double getHeight() {
        return height;
    }
    
	/**
	 * Set the height of this component.
	 *
	 * @param    height			height.
	 * @return                  void.
	 */
	public void setHeight(double height)
	{
		this.height = height;
	}

	
	/*
     *  (non-Javadoc)
     * @see com.mirevo.webreport.PageSizeInfo#getMarginTop()
     */
    public double getMarginTop() {
        return marginTop;
    }
    
	/**
	 * Set the top margin of this component.
	 *
	 * @param    marginTop		margin top.	 
	 * @return                  void.
	 */
	public void setMarginTop(double marginTop)
	{
		this.marginTop = marginTop;
	}
	
    /*
     *  (non-Javadoc)
     * @see com.mirevo.webreport.PageSizeInfo#getMarginLeft()
     */
    public double getMarginLeft() {
        return marginLeft;
    }
    
	/**
	 * Set the left margin of this component.
	 *
	 * @param    marginLeft		left margin.
	 * @return                  void.
	 */
	public void setMarginLeft(double marginLeft)
	{
		this.marginLeft = marginLeft;
	}
	
    /*
     *  (non-Javadoc)
     * @see com.mirevo.webreport.PageSizeInfo#getMarginBottom()
     */
    public double getMarginBottom() {
        return marginBottom;
    }
    
	/**
	 * Set the bottom margin of this component.
	 *
	 * @param    marginBottom		bottom margin.
	 * @return                  void.
	 */
	public void setMarginBottom(double marginBottom)
	{
		this.marginBottom = marginBottom;
	}
	
    /*
     *  (non-Javadoc)
     * @see com.mirevo.webreport.PageSizeInfo#getMarginRight()
     */
    public double getMarginRight() {
        return marginRight;
    }
    
	/**
	 * Set the right margin of this component.
	 *
	 * @param    marginRight		right margin.
	 * @return                  void.
	 */
	public void setMarginRight(double marginRight)
	{
		this.marginRight = marginRight;
	}
    
    /**
     * Get the name of the page type.
     *
     * @return                  page type name.
     */
    public String getTypeName() {
        return typeName;
    }
    
	/**
	 * Set the name of the page type.
	 *
	 * @param    typeName		page type name.
	 * @return                  void.
	 */
	public void setTypeName(String typeName)
	{
		this.typeName = typeName;
	}
    
    /**
     * Converts this page sizes to <code>mediaType</code>
     * type units. 
     *
     * @param    mediaType		the new media type to convert to.	 
     * @return                  this component.
     */
    public PageDef convert(int mediaType)
	{
		// Converting to the current media type does nothing. The object is changed in place and
		// returned, not copied.
		if(mediaType == this.mediaType)
		{
			return this;
		}
		// The flag is updated before the branches, so the new value decides the direction. Any
		// type other than 0 or 1 changes the flag but leaves every size as it was.
		this.mediaType = mediaType;
		// Pixel to inch: each value is cut to a whole pixel before conversion, e.g. a width of
		// 595.7 becomes 595. The inch result is then rounded to two decimals.
		if(this.mediaType == 1)
		{
			width 		= roundToTwoDecimals(Unit.convertPixelToInch((int)width));
			height 		= roundToTwoDecimals(Unit.convertPixelToInch((int)height));
			marginTop 	= roundToTwoDecimals(Unit.convertPixelToInch((int)marginTop));
			marginRight = roundToTwoDecimals(Unit.convertPixelToInch((int)marginRight));
			marginBottom= roundToTwoDecimals(Unit.convertPixelToInch((int)marginBottom));
			marginLeft 	= roundToTwoDecimals(Unit.convertPixelToInch((int)marginLeft));		
		}
		else if(this.mediaType == 0)
		{
			// Inch to pixel: no rounding to two decimals is applied in this direction.
			width		= Unit.convertInchToPixel(width);
			height		= Unit.convertInchToPixel(height);
			marginTop	= Unit.convertInchToPixel(marginTop);
			marginRight	= Unit.convertInchToPixel(marginRight);
			marginBottom= Unit.convertInchToPixel(marginBottom);
			marginLeft	= Unit.convertInchToPixel(marginLeft);
		}
		return this;
	}
     
    /**
     * Rounds result value to two decimal points. 
     *
     * @param    value		source value to round
     * @return              rounded value
     */
    private static double roundToTwoDecimals(double value) {
		return PageTypes.round(value,2);
    }

	public String toString()
    {
        try
        {
            // Falls back to the identity string when building the JSON throws, so toString does
            // not pass on an exception.
            return this.toJSONObject().toString();
        }
        catch(Exception ex) {;}
        return this.getClass().getName()+"@"+Integer.toHexString(hashCode());
    }

	/**
	 * Create JSON Object form this page def
	 *
	 * @exception                JSONException
	 * @return                   The jSONObject value
	 * @see                      #parse(JSONObject)
	 */
    public JSONObject toJSONObject()
        throws JSONException
    {
        JSONObject json = new JSONObject();
		// A null type name is left out, and parse then reads it back as an empty string, not null
		// or "A4".
		if(this.typeName != null)
		{
			json.put("type", typeName);
		}
		json.put("media", mediaType);
		json.put("orient", orientation);
		json.put("width", width);
		json.put("height", height);
		json.put("margin_top", marginTop);
		json.put("margin_left", marginLeft);
		json.put("margin_bottom", marginBottom);
		json.put("margin_right", marginRight);		
        return json;
    }

	/**
	 * Parse string into page def
	 *
	 * @param 	 	 str  JSON string to parse
	 * @exception        JSONException
	 * @return           PageDef object
	 * @see              #toJSONObject()
	 */
    public static PageDef parse(String str)
        throws JSONException
    {
        // Malformed text throws JSONException from the JSONObject constructor before any field is
        // read.
        return parse(new JSONObject(str));
    }

	/**
	 * Parse JSON Object into page def
	 *
	 * @param 	 	 o  JSON Object to parse
	 *
	 * @return           PageDef object
	 * @see              #toJSONObject()
	 */
    public static PageDef parse( JSONObject o )
    {
        PageDef def = null;
        // A null argument fails the instanceof test and yields null instead of a page.
        if( o instanceof JSONObject )
        {
            def = new PageDef();
        	// Absent keys fall back to media 1, portrait and the A4 inch size. Margins fall back
        	// to 0, not the 0.16 field defaults, and the type falls back to an empty string.
        	def.typeName 		= o.optString("type", "");
			def.mediaType 		= o.optInt("media", 1);
			def.orientation 	= o.optInt("orient", 0);
			def.width 			= o.optDouble("width", 8.27);
			def.height 			= o.optDouble("height", 11.69);
			def.marginTop 		= o.optDouble("margin_top", 0);
			def.marginLeft 		= o.optDouble("margin_left", 0);
			def.marginBottom 	= o.optDouble("margin_bottom", 0);
			def.marginRight 	= o.optDouble("margin_right", 0);
        }
        return def;
    }
}
