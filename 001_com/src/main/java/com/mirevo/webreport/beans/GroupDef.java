/*
 * Describes a grouping by one field plus lists of header and footer sections, and converts it to
 * and from JSON under the keys "field", "headers" and "footers". parse hands each part to
 * FieldDef.parse, HeaderDef.parse and FooterDef.parse, and toJSONObject calls each part's
 * toJSONObject, so the three types nest inside one group object. The header and footer lists are
 * created on first add and stay null otherwise, which leaves their keys out of the output.
 */
package com.mirevo.webreport.beans;

import com.mirevo.webreport.util.json.JSONArray;
import com.mirevo.webreport.util.json.JSONException;
import com.mirevo.webreport.util.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class GroupDef implements JSONObject.JSONObjectable, Serializable {

	private static final long serialVersionUID = 6945533860859901577L;
	private FieldDef field;
	/**
	 * Elements must be HeaderDef, and footers must hold FooterDef, because toJSONObject casts
	 * every element.
	 */
	private List headers; // List<HeaderDef>
    private List footers; //List<FooterDef>

	public GroupDef() {
		super();
    }

	public FieldDef getField() {
		return field;
	}

	public void setField(FieldDef field) {
		this.field = field;
    }

	public List getHeaders() {
		return headers;
	}

	public void addHeader(HeaderDef header) {
		if(headers == null) {
            headers = new ArrayList();
        }
        headers.add(header);
    }

    public List getFooters() {
		return footers;
	}

	public void addFooter(FooterDef footer) {
		if(footers == null) {
            footers = new ArrayList();
        }
        footers.add(footer);
    }

	/**
	 * Returns the <code>String</code> representation of this
	 * <code>GroupDef</code> object.
	 *
	 * @return  a string representation of this <code>GroupDef</code> object.
	 * @see com.mirevo.webreport.util.json.JSONObject#toString()
	 */
	public String toString() {
		try {
			return toJSONObject().toString();
		} catch (Exception e) {
			// Falls back to the Object.toString form when serialization throws.
			return getClass().getName() + '@' + Integer.toHexString(hashCode());
		}
	}

	public JSONObject toJSONObject() throws JSONException {
		JSONObject jobj = new JSONObject();
		if (this.field != null) {
			jobj.put("field", this.getField().toJSONObject());
		}
		if (this.headers != null) {
			JSONArray jarr = new JSONArray();
			Iterator iter = this.headers.iterator();
			while (iter.hasNext()) {
				HeaderDef element = (HeaderDef) iter.next();
				jarr.put(element.toJSONObject());
			}
			jobj.put("headers", jarr);
		}
		if (this.footers != null) {
			JSONArray jarr = new JSONArray();
			Iterator iter = this.footers.iterator();
			while (iter.hasNext()) {
				FooterDef element = (FooterDef) iter.next();
				jarr.put(element.toJSONObject());
			}
			jobj.put("footers", jarr);
		}
		return jobj;
	}

	/**
	 * Returns null for null input; a missing "field" leaves the field null.
	 */
	public static GroupDef parse(JSONObject jobj) {
		GroupDef groupDef = null;
		if (jobj instanceof JSONObject) {
			// Reused for the field object and then for each array entry.
			JSONObject alto = null;
			groupDef = new GroupDef();
			alto = jobj.optJSONObject("field");
			if (alto != null) {
				groupDef.setField(FieldDef.parse(alto));
			}
			// Non-object entries are skipped, e.g. [{}, "x"] adds one header; an empty array adds
			// nothing and leaves the list null, so a round trip drops "headers": [] from the
			// output.
			JSONArray jarr = jobj.optJSONArray("headers");
			if (jarr != null) {
				int len = jarr.length();
				for (int i = 0; i < len; i++) {
					alto = jarr.optJSONObject(i);
					if (alto != null) {
						groupDef.addHeader(HeaderDef.parse(alto));
					}
				}
			}
			jarr = jobj.optJSONArray("footers");
			if (jarr != null) {
				int len = jarr.length();
				for (int i = 0; i < len; i++) {
					alto = jarr.optJSONObject(i);
					if (alto != null) {
						groupDef.addFooter(FooterDef.parse(alto));
					}
				}
			}
		}
        return groupDef;
    }

}
