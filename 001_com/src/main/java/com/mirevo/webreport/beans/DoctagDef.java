/*
 * Holds one document template definition: an ID, a display name, a thumbnail and file path, a
 * multi-panel flag, a mask telling whether back and cover pages are used, three LabelDef lists for
 * cover, content and back pages, a page size and a style string. Setters and the add methods build
 * an instance by hand, while parse rebuilds one from the JSON that toJSONObject writes under the
 * keys id, name, thumb, path, multi, mask, cover, content, back, page and style. cloneIt gives a
 * copy that shares the page lists and the page size object with its source.
 */
package com.mirevo.webreport.beans;

import com.mirevo.webreport.DocumentInfo;
import com.mirevo.webreport.PageSizeInfo;
import com.mirevo.webreport.util.ID;
import com.mirevo.webreport.util.Tools;
import com.mirevo.webreport.util.json.JSONArray;
import com.mirevo.webreport.util.json.JSONException;
import com.mirevo.webreport.util.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;

public final class DoctagDef implements DocumentInfo {
	/**
	 * The values act as bits: MARK_BACK is bit 1, MARK_COVER is bit 2, and MARK_ALL is both, so
	 * MARK_BACK | MARK_COVER equals MARK_ALL.
	 */
	public static final transient int MARK_NONE = 0, MARK_BACK = 1, MARK_COVER = 2, MARK_ALL = 3;

	private int mask = MARK_NONE;
	private ID id;
	private String name, thumb, realPath;
	private boolean multiPanels;
	/**
	 * Each list stays null until its first add call, so the getters return null rather than an
	 * empty collection for a page with no elements.
	 */
	private Collection coverPageElements, contentPageElements, backPageElements;
	private PageSizeInfo pageSizeInfo;
	private String reportStyle;

	public DoctagDef(ID id) {
		this.id = id;
	}

	public ID getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRealPath() {
		return this.realPath;
	}

	public void setRealPath(String realPath) {
		this.realPath = realPath;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		// The regex matches one backslash, so every backslash becomes a forward slash; for
		// example, "img\a.png" is stored as "img/a.png".
		this.thumb = ((thumb != null) ? thumb.replaceAll("\\\\", "/") : thumb);
	}

	public boolean isMultiPanels() {
		return multiPanels;
	}

	public void setMultiPanels(boolean multiPanels) {
		this.multiPanels = multiPanels;
	}

	public int getMask() {
		return mask;
	}

	/**
	 * MARK_NONE = 0<br>
	 * MARK_BACK = 1<br>
	 * MARK_COVER = 2<br>
	 * MARK_ALL = 3<br>
	 */
	public void setMask(int mask) {
		// Only the two low bits are kept, so any int maps into MARK_NONE..MARK_ALL: 5 becomes 1, 6
		// becomes 2, and -1 becomes 3.
		this.mask = mask & 3;
	}

	public Collection getCoverPageElements() {
		return coverPageElements;
	}

	public void addCoverPageElement(LabelDef label) {
		if (coverPageElements == null) {
			// The list is created lazily on the first add and then reused, so elements keep the
			// order they were added in.
			coverPageElements = new ArrayList();
		}

		coverPageElements.add(label);
	}

	public Collection getContentPageElements() {
		return contentPageElements;
	}

	public void addContentPageElement(LabelDef label) {
		if (contentPageElements == null) {
			contentPageElements = new ArrayList();
		}

		contentPageElements.add(label);
	}

	public Collection getBackPageElements() {
		return backPageElements;
	}

	public void addBackPageElement(LabelDef label) {
		if (backPageElements == null) {
			backPageElements = new ArrayList();
		}

		backPageElements.add(label);
	}

	public PageSizeInfo getPageSizeInfo() {
		return pageSizeInfo;
	}

	public void setPageSizeInfo(PageSizeInfo pageSizeInfo) {
		this.pageSizeInfo = pageSizeInfo;
	}

	public String getReportStyle() {
		return reportStyle;
	}

	public void setReportStyle(String reportStyle) {
		this.reportStyle = reportStyle;
	}

	public DoctagDef cloneIt() {
		// The copy is shallow: the lists and the page size object are shared, so adding to a list
		// the source already has also shows up in the source, while a list that is still null in
		// the source is created separately on the clone.
		DoctagDef doctag = new DoctagDef(id);

		doctag.name = this.name;
		doctag.realPath = realPath;
		doctag.thumb = this.thumb;
		doctag.multiPanels = this.multiPanels;
		doctag.mask = this.mask;
		doctag.coverPageElements = coverPageElements;
		doctag.contentPageElements = contentPageElements;
		doctag.backPageElements = backPageElements;
		doctag.pageSizeInfo = pageSizeInfo;
		doctag.reportStyle = reportStyle;

		return doctag;
	}

	public String getObjectClass() {
		return getClass().getName();
	}

	public String toString() {
		try {
			return toJSONObject().toString();
		} catch (Exception ex) {
			// Any failure while building the JSON falls back to the class name and the hex hash
			// code, so toString itself does not throw.
			return getClass().getName() + "@" + Integer.toHexString(hashCode());
		}
	}

	public JSONObject toJSONObject() throws JSONException {
		JSONObject jso = new JSONObject();

		jso.put("id", id.toString());
		jso.put("name", getName());
		jso.put("thumb", getThumb());
		jso.put("path", getRealPath());
		jso.put("multi", this.isMultiPanels());
		jso.put("mask", getMask());
		// Each page key is left out when listToJSONArray returns null for its list.
		JSONArray cArr = JSONArray.listToJSONArray(this.coverPageElements);
		if (cArr != null)
			jso.put("cover", cArr);

		JSONArray contentArr = JSONArray.listToJSONArray(this.contentPageElements);
		if (contentArr != null)
			jso.put("content", contentArr);

		JSONArray backArr = JSONArray.listToJSONArray(this.backPageElements);
		if (backArr != null)
			jso.put("back", backArr);

		if (pageSizeInfo != null)
			jso.put("page", pageSizeInfo.toJSONObject());

		if (reportStyle != null)
			jso.put("style", reportStyle);

		return jso;
	}

	public static DoctagDef parse(String jsoStr) throws JSONException {
		return parse(new JSONObject(jsoStr));
	}

	public static DoctagDef parse(JSONObject jso) {
		DoctagDef doctag = null;

		if (jso instanceof JSONObject) {
			// The raw string goes through Tools.parseID, and whatever ID it returns is used as is.
			String id = jso.optString("id", null);
			ID rid = Tools.parseID(id);
			doctag = new DoctagDef(rid);

			doctag.setName(jso.optString("name", null));
			doctag.setRealPath(jso.optString("path", null));
			doctag.setThumb(jso.optString("thumb", null));
			doctag.setMultiPanels(jso.optBoolean("multi"));
			// The value goes through setMask, so an out-of-range mask in the JSON is reduced to
			// its low two bits.
			doctag.setMask(jso.optInt("mask", MARK_NONE));
			// The default is an empty string, so after parse reportStyle is never null and
			// toJSONObject always writes a "style" key, even when the input had none.
			doctag.setReportStyle(jso.optString("style", ""));

			JSONObject page = jso.optJSONObject("page");
			if (page != null) {
				// The page object is parsed as a PageDef and stored as the page size info.
				doctag.setPageSizeInfo(PageDef.parse(page));
			}

			JSONArray cover = jso.optJSONArray("cover");
			if (cover != null) {
				int l = cover.length(), i = 0;
				JSONObject cjso;
				for (; i < l; i++) {
					// Entries that are not JSON objects are skipped and the rest keep their array
					// order; the content and back loops below follow the same rule.
					cjso = cover.optJSONObject(i);
					if (cjso != null) {
						doctag.addCoverPageElement(LabelDef.parse(cjso));
					}
				}
			}

			JSONArray content = jso.optJSONArray("content");
			if (content != null) {
				int l = content.length(), i = 0;
				JSONObject cjso;
				for (; i < l; i++) {
					cjso = content.optJSONObject(i);
					if (cjso != null) {
						doctag.addContentPageElement(LabelDef.parse(cjso));
					}
				}
			}

			JSONArray back = jso.optJSONArray("back");
			if (back != null) {
				int l = back.length(), i = 0;
				JSONObject cjso;
				for (; i < l; i++) {
					cjso = back.optJSONObject(i);
					if (cjso != null) {
						doctag.addBackPageElement(LabelDef.parse(cjso));
					}
				}
			}
		}

		// This is null only when jso is null, since the instanceof test fails for null.
		return doctag;
	}

	private static final long serialVersionUID = -6626435628810794299L;
}
