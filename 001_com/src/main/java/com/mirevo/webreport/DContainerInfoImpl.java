/*
 * Extends a container definition with the data resource it uses, filterable and sortable flags,
 * and filter, sort, business filter, drill and screen expressions. toJSONObject adds these to the
 * parent's JSON, and toString reuses that JSON text. destroy releases the data resource and the
 * filter, sort, business filter and drill expressions, then clears those references, so their
 * getters return null afterwards.
 */
package com.mirevo.webreport;

import com.mirevo.webreport.beans.DContainerDef;
import com.mirevo.webreport.beans.Expression;
import com.mirevo.webreport.util.Discardable;
import com.mirevo.webreport.util.json.JSONException;
import com.mirevo.webreport.util.json.JSONObject;

public final class DContainerInfoImpl extends DContainerDef
		implements DContainerInfo, Discardable {
	public DContainerInfoImpl(String name, String compName) {
        super(name);
        this.compName = compName;
    }

    public final JNode getUsedDataResource() {
        return usedDataResource;
    }

    public final void setUsedDataResource(JNode usedDataResource) {
        this.usedDataResource = usedDataResource;
    }

	public boolean isFilterable() {
		return filterable;
	}

	public void setIsFilterable(boolean filterable) {
		this.filterable = filterable;
	}

	public Expression getFilterExpression() {
		return filterExpression;
	}

	public void setFilterExpression(Expression filterExpression) {
		this.filterExpression = filterExpression;
	}

	public Expression getDrillExpression() {
		return drillExpression;
	}

	public void setDrillExpression(Expression drillExpression) {
		this.drillExpression = drillExpression;
	}

	public boolean isSortable() {
		return sortable;
	}

	public void setIsSortable(boolean sortable) {
		this.sortable = sortable;
	}

	public Expression getSortExpression() {
		return sortExpression;
	}

	public void setSortExpression(Expression sortExpression) {
		this.sortExpression = sortExpression;
	}

	public Expression getBusinessFilterExpression() {
		return businessFilterExpression;
	}

	public void setBusinessFilterExpression(Expression businessFilterExpression) {
		this.businessFilterExpression = businessFilterExpression;
	}

	public Expression getScreenExpression() {
        return screenExpression;
    }

    public void setScreenExpression(Expression screenExpression) {
        this.screenExpression = screenExpression;
    }

	public String getObjectClass() {
		// Because the class is final, this is always this class's fully qualified name.
		return getClass().getName();
	}

	/**
	 * Returns the JSON text from toJSONObject; if building it throws, the stack trace is printed
	 * and the parent's toString result is returned instead.
	 */
	public String toString() {
		try {
			return toJSONObject().toString();
		} catch (Exception e) {
			e.printStackTrace();
			return super.toString();
		}
	}

	/**
	 * Starts from the parent's JSON and writes "filterable" and "sortable" on every call, while
	 * "res", "fexp", "sexp", "dexp", "drillexp" and "screenexp" are written only when set, so
	 * readers must treat those keys as optional.
	 */
	public JSONObject toJSONObject() throws JSONException {
		JSONObject obj = super.toJSONObject();
		if (usedDataResource != null)
			obj.put("res", usedDataResource.toJSONObject());
		obj.put("filterable", filterable);
		obj.put("sortable", sortable);
		if (filterExpression != null)
			obj.put("fexp", filterExpression.toJSONObject());
		if (sortExpression != null)
			obj.put("sexp", sortExpression.toJSONObject());
		if (businessFilterExpression != null)
			obj.put("dexp", businessFilterExpression.toJSONObject());
		if (drillExpression != null)
			obj.put("drillexp", drillExpression.toJSONObject());
		if (screenExpression != null)
		    obj.put("screenexp", screenExpression.toJSONObject());

		return obj;
	}
	
	/**
	 * Each released member is set to null, so a second call skips it instead of destroying it
	 * again.
	 */
	public void destroy() {
		if (usedDataResource != null) {
			usedDataResource.destroy();
			usedDataResource = null;
		}
		
		if (filterExpression != null) {
			filterExpression.destroy();
			filterExpression = null;
		}
		
		if (sortExpression != null) {
			sortExpression.destroy();
			sortExpression = null;
		}
		
		if (businessFilterExpression != null) {
			businessFilterExpression.destroy();
			businessFilterExpression = null;
		}
		
		if (drillExpression != null) {
			drillExpression.destroy();
			drillExpression = null;
		}
	}

	/**
	 * Whatever is set here through the setter is destroyed by destroy, so this container releases
	 * it.
	 */
	private JNode usedDataResource;
	private boolean filterable;
	private boolean sortable;
	private Expression filterExpression;
	private Expression sortExpression;
	private Expression businessFilterExpression;
	private Expression drillExpression;
	private Expression screenExpression;

	private static final long serialVersionUID = 1057880440563400955L;
}
