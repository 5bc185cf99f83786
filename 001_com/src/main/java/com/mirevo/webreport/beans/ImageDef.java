/*
 * Describes an image by source kind, name and width and height, and converts it to and from JSON
 * under "type", "url", "width" and "height". toJSONObject writes all four keys each time, and
 * parse reads the same keys back.
 */
package com.mirevo.webreport.beans;

import com.mirevo.webreport.ResultObject;
import com.mirevo.webreport.util.json.JSONException;
import com.mirevo.webreport.util.json.JSONObject;

public final class ImageDef implements ResultObject {
	/**
	 * Image type: from file upload
	 */
	public static final transient int TYPE_UPLOAD = 0;
	/**
	 * Image type: image URL
	 */
	public static final transient int TYPE_URL = 1;

	/**
	 * Image type: built in image library
	 */
	public static final transient int TYPE_LIB = 2;

	/**
	 * One of TYPE_UPLOAD, TYPE_URL or TYPE_LIB; a new instance starts as TYPE_UPLOAD, but parse
	 * sets -1 when "type" is absent.
	 */
	private int type = TYPE_UPLOAD;
	private String imageName;
    /**
     * Zero on a new instance, yet -1 after parse when the key is absent, so unset sizes differ by
     * how the object was made.
     */
    private int width;
    private int height;

	private static final long serialVersionUID = -335322060485384498L;

	public ImageDef() {
		super();
	}

	public int getType() {
		return this.type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getImageName() {
		return this.imageName;
	}

	public void setImageName(String image) {
		this.imageName = image;
	}
    
    public int getWidth() {
        return this.width;
    }
    
    public void setWidth(int width) {
        this.width = width;
    }
    
    public int getHeight() {
        return this.height;
    }
    
    public void setHeight(int height) {
        this.height = height;
    }
    
	/**
	 * Returns the <code>String</code> representation of this
	 * <code>ImageDef</code> object.
	 *
	 * @return  a string representation of this <code>ImageDef</code> object.
	 * @see com.mirevo.webreport.util.json.JSONObject#toString()
	 */
	public String toString() {
		try {
			return toJSONObject().toString();
		} catch (Exception e) {
			return getClass().getName() + '@' + Integer.toHexString(hashCode());
		}
	}

	public JSONObject toJSONObject() throws JSONException {
        JSONObject jobj = new JSONObject();
        jobj.put("type", this.type);
        // The name goes under "url" for every type, and parse reads it back from that same key.
        jobj.put("url", this.imageName);
        jobj.put("width", this.width);
        jobj.put("height", this.height);
		return jobj;
	}

    /**
     * The JSONObject constructor throws JSONException for malformed text.
     */
    public static ImageDef parse(String json) throws JSONException {
        return parse(new JSONObject(json));
    }

	/**
	 * Returns null for null input; missing keys give -1 for type, width and height and a null
	 * name.
	 */
	public static ImageDef parse(JSONObject jobj) {
		ImageDef imageDef = null;
		if (jobj instanceof JSONObject) {
			imageDef = new ImageDef();
			imageDef.type = jobj.optInt("type", -1);
			imageDef.imageName = jobj.optString("url", null);
			imageDef.width = jobj.optInt("width", -1);
			imageDef.height = jobj.optInt("height", -1);
		}
        return imageDef;
    }

	public String getObjectClass() {
		return getClass().getName();
	}
}
