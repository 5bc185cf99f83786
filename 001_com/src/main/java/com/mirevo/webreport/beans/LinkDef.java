/*
 * Describes one link from a source field. It holds the kind of target (the report, URL, detail or
 * email constants), the destination catalog, report set, sheet and component, condition
 * definitions, parameter and relation expressions, naming parts and a chart axis. toJSONObject
 * starts from the TargetDef JSON and adds its own keys, most only when non-null. parse mirrors it:
 * TargetDef.parse fills the inherited part first, then each key is read back with null or -1 as
 * the default. Nested conditions, expressions and the linked report definition are delegated to
 * LinkConditionDef, Expression and ResourceDef.
 */
package com.mirevo.webreport.beans;

import com.mirevo.webreport.ResultObject;
import com.mirevo.webreport.util.json.JSONArray;
import com.mirevo.webreport.util.json.JSONException;
import com.mirevo.webreport.util.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;

public final class LinkDef extends TargetDef implements ResultObject {

    /**
     * Values for type; parse stores whatever int it reads without checking it against these.
     */
    public static final transient int LINK_REPORT = 0;
    public static final transient int LINK_URL = 1;
    public static final transient int LINK_DETAIL = 2;
    public static final transient int LINK_EMAIL = 3;

    /**
     * New instances default to LINK_REPORT, while parse sets -1 when the "type" key is absent.
     */
    private int type = LINK_REPORT;
    private String fieldName;
    private String blColumnName;
    private String func;
    private String srcDataContainer;
    private String linkedReportName;
    private String linkedSheetName;
    private String defaultLinkedComponent; //<< the default linked component name
    private String linkedCatalogName;
    /**
     * -1 means no axis; toJSONObject writes only values 0 to 2.
     */
    private int chartAxis= -1;
    private Collection linkedConditions;  //<< a collection of LinkConditionDef
    private Expression parameterExpression;
    private Expression relationExpression;
    private String prefix;
    private String qName;
    private String mName;
    private String suffix;

    private ResourceDef linkReportDef;

    private static final long serialVersionUID = 4616668126861994201L;

    /**
     * The field name is required, and a null argument throws IllegalArgumentException. It has no
     * setter, so it is fixed for the life of the object.
     */
    public LinkDef(String f) {
        if(f == null) {
            throw new IllegalArgumentException("field can not be null.");
        }
        fieldName = f;
    }

    /**
     * Returns the field name passed to the constructor, which is the value written under "field".
     */
    public String getFieldInstName() {
        return fieldName;
    }

    public String getBlColumnName() {
        return blColumnName;
    }

    public void setBlColumnName(String blColumnName) {
        this.blColumnName = blColumnName;
    }

    public String getFunc() {
        return func;
    }

    public void setFunc(String func) {
        this.func = func;
    }

    public int getType() {
        return type;
    }

    public void setType(int t) {
        type = t;
    }

    public String getLinkedReportName() {
        return linkedReportName;
    }

    public void setLinkedReportName(String lr) {
        linkedReportName = lr;
    }

	public String getLinkedCatalogName() {
		return linkedCatalogName;
	}
	
	public void setLinkedCatalogName(String lc) {
		linkedCatalogName = lc;
	}

    public String getLinkedSheetName() {
        return linkedSheetName;
    }
    
    public void setLinkedSheetName(String l) {
        linkedSheetName = l;
    }
	
    public String getDefaultLinkedComponent() {
        return defaultLinkedComponent;
    }
    
    public void setDefaultLinkedComponent(String comp) {
        defaultLinkedComponent = comp;
    }
    
    public Expression getParameterExpression() {
        return this.parameterExpression;
    }
    
    public void setParameterExpression(Expression paramExp) {
        this.parameterExpression = paramExp;
    }
    
    public Expression getRelationExpression() {
        return this.relationExpression;
    }
    
    public void setRelationExpression(Expression relationExp) {
        this.relationExpression = relationExp;
    }
    
    /**
     * Returns the stored collection itself, which is null unless it was set or parsed from
     * "condDefs".
     */
    public Collection getLinkedContditions() {
        return linkedConditions;
    }
    
    public void setLinkedConditions(Collection cond) {
        linkedConditions = cond;
    }
    
    public String getSrcDataContainter() {
        return srcDataContainer;
    }

    public void setSrcDataContainer(String lt) {
        srcDataContainer = lt;
    }

    public final String getPrefix() {
        return prefix;
    }
    
    public final void setPrefix(String p) {
        prefix = p;
    }

    public String getQName() {
        return qName;
    }

    public void setQName(String qn) {
        qName = qn;
    }

    public String getMName() {
        return mName;
    }

    public void setMName(String mn) {
        mName = mn;
    }

    
    public final String getSuffix() {
        return suffix;
    }
    
    public final void setSuffix(String s) {
        suffix = s;
    }

    public final int getChartAxis() {
        return chartAxis;
    }
    
    public final void setChartAxis(int a) {
        chartAxis = a;
    }
    
    /**
     * The linked report definition, written under "linkrpt" as nested JSON.
     */
    public ResourceDef getLinkReportDef() {
        return linkReportDef;
    }
    public void setLinkReportDef(ResourceDef lrd) {
        linkReportDef = lrd;
    }
	
	/**
	 * Falls back to the same class@hash text as Object.toString if building the JSON throws.
	 */
	public String toString() {
		try {
			return toJSONObject().toString();
		} catch(Exception e) {
			return getClass().getName() + '@' + Integer.toHexString(hashCode());
		}
	}

    /**
     * Returns a JSON structure representing this link.
     */
    public JSONObject toJSONObject() throws JSONException {
		// Starts from the TargetDef JSON, so inherited keys and link keys share one object.
		JSONObject obj = super.toJSONObject();

        // field, srcComp and type are put unconditionally; the keys below are guarded by null or
        // range checks.
        obj.put("field",fieldName);
        obj.put("srcComp",srcDataContainer);
        obj.put("type",type);
        if(linkedCatalogName != null) {
            obj.put("desCatalog",linkedCatalogName);
        }
        if(linkedReportName != null) {
            obj.put("desRptset",linkedReportName);
        }
        if(linkedSheetName != null) {
            obj.put("desRptsheet",linkedSheetName);
        }
        if(defaultLinkedComponent != null) {
            obj.put("desComp",defaultLinkedComponent);
        }
        if(blColumnName != null) {
            obj.put("blColumnName",blColumnName);
        }
        if(func != null) {
            obj.put("func",func);
        }
        JSONArray ja = JSONArray.listToJSONArray(linkedConditions);
        if(ja != null) {
            obj.put("condDefs",ja);
        }
        if(parameterExpression != null) {
            obj.put("paramExp",parameterExpression.toJSONObject());
        }
        if(relationExpression != null) {
            obj.put("relation",relationExpression.toJSONObject());
        }
        if(prefix != null) {
            obj.put("prefix",prefix);
        }
        if(qName != null) {
            obj.put("qName",qName);
        }
        if(mName != null) {
            obj.put("mName",mName);
        }
        if(suffix != null) {
            obj.put("suffix",suffix);
        }
        // Example: axis 1 is written as "axis":1, while -1 or 3 is left out, and parse then reads
        // the missing key back as -1.
        if(chartAxis >= 0
           && chartAxis <= 2) {
            obj.put("axis",chartAxis);
        }
        if(linkReportDef != null) {
            obj.put("linkrpt",linkReportDef.toJSONObject());
        }
		return obj;
    }

	public static LinkDef parse(final String string) throws JSONException {
		return parse(new JSONObject(string));
	}
	
    public static LinkDef parse(final JSONObject object) throws JSONException {
        LinkDef ld = null;
        if(object instanceof JSONObject) {
            // A missing "field" yields null, which makes the constructor throw
            // IllegalArgumentException, so "field" is required input.
            String field = object.optString("field",null);
            ld = new LinkDef(field);
            // Inherited TargetDef state is filled before the link's own keys are read.
            TargetDef.parse(object,ld);
    		ld.type = object.optInt("type",-1);
    		ld.srcDataContainer = object.optString("srcComp",null);
    		ld.linkedReportName = object.optString("desRptset",null);
    		ld.linkedSheetName = object.optString("desRptsheet",null);
    		ld.defaultLinkedComponent = object.optString("desComp",null);
    		ld.linkedCatalogName = object.optString("desCatalog",null);
    		ld.blColumnName = object.optString("blColumnName",null);
    		ld.func = object.optString("func",null);
    		// Each entry goes through LinkConditionDef.parse, which returns null for a null
    		// argument, so a position where optJSONObject yields null becomes a null element.
    		JSONArray ja = object.optJSONArray("condDefs");
    		if(ja != null) {
    		    Collection c = new ArrayList();
    		    for(int i = 0, len = ja.length(); i < len; i++) {
    		        c.add(LinkConditionDef.parse(ja.optJSONObject(i)));
    		    }
    		    ld.linkedConditions = c;
    		}
    		// Both expression keys are read with opt rather than a typed getter and handed to
    		// Expression.parse as a plain Object.
    		Object exp = object.opt("paramExp");
    		if(exp != null) {
    		    ld.parameterExpression = Expression.parse(exp);
    		}
    		exp = object.opt("relation");
    		if(exp != null) {
    		    ld.relationExpression = Expression.parse(exp);
    		}
    		ld.prefix = object.optString("prefix",null);
    		ld.qName = object.optString("qName",null);
    		ld.mName = object.optString("mName",null);
    		ld.suffix = object.optString("suffix",null);
    		ld.chartAxis = object.optInt("axis",-1);
    		// toJSONObject writes "linkrpt" as a JSON object, but here it is read with optString
    		// and the resulting text is handed to ResourceDef.parse.
    		String linkrpt = object.optString("linkrpt",null);
    		if(linkrpt != null) {
    		    ld.linkReportDef = ResourceDef.parse(linkrpt);
    		}
        }
        return ld;
    }

    public String getObjectClass() {
        return getClass().getName();
    }
}
