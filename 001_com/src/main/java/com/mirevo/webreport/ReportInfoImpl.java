/*
 * Holds the state of one open report: boolean states packed into one int, resource definitions for
 * the report and its catalog, the list of sheets, the available resource tree with a lookup map
 * built from it, an owner and a lazily created map of attached objects. Each sheet added here is
 * also recorded by name in the report definition, and clearing the sheets empties both lists.
 * toJSONObject turns this state into the object sent to clients, and adds the resource tree only
 * in full-info mode. destroy releases the sheets and resources, after which the object is not
 * meant to be used again.
 */
package com.mirevo.webreport;

import com.mirevo.webreport.beans.ResourceDef;
import com.mirevo.webreport.util.Discardable;
import com.mirevo.webreport.util.ID;
import com.mirevo.webreport.util.json.JSONArray;
import com.mirevo.webreport.util.json.JSONException;
import com.mirevo.webreport.util.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class ReportInfoImpl implements ReportInfo, Discardable {

	/**
	 * Each flag is a distinct bit, so any mix of them fits in flags and each one is tested with a
	 * bitwise AND.
	 */
	public static final transient int FLAG_NEW   = 1;
	public static final transient int FLAG_DIRTY = 2;

	public static final transient int FLAG_LINKED = 4;
	public static final transient int FLAG_DETAIL = 8;

	public static final transient int FLAG_UNDO = 16;
	public static final transient int FLAG_REDO = 32;

	public static final transient int FLAG_FORWARD      = 64;
	public static final transient int FLAG_BCKWARD      = 128;
	public static final transient int FLAG_FORWARD_BUILDIN = 256;
	public static final transient int FLAG_BCKWARD_BUILDIN = 512;

	/**
	 * A new instance starts as new and dirty, so flags is 3 and every other state reads false.
	 */
	private int flags = (FLAG_NEW | FLAG_DIRTY);

	private ID           reportId;
	private ResourceDef  reportDef;
	private ResourceDef  catalogDef ;

	private String       currentSheetName;
	/**
	 * Kept in step with the sheet names in reportDef by addSheetInfo and clearSheetInfos.
	 */
	private List         sheetInfos;
	private JNode        availableResource;

	private UserInfo     owner;

	// transient members
	private transient Map attachedObjects;
	/**
	 * Built from availableResource by setAvailableResource and rebuilt whenever that tree is
	 * replaced.
	 */
	private transient JNodeImpl.ResourceMap resourceMap;

	/**
	 * 构造方法
	 */
	public ReportInfoImpl() {
		super();
		reportDef = new ResourceDef();
		// The report ID is taken from the definition's own resource ID; setReportsResourceDef
		// repeats this so the two stay matched.
		reportId =  reportDef.getResourceID();
		catalogDef  = new ResourceDef();
		sheetInfos = new ArrayList();
	}

	/**
	 * @return String
	 */
	public String getObjectClass() {
		return this.getClass().getName();
	}

	/**
	 * @return ID
	 */
	public ID getReportID() {
		return reportId;
	}

	/**
	 * @return int
	 */
	public int getReportType() {
		return reportDef.getType(); 
	}
	
	public void setReportType( int type ) {
	  reportDef.setType( type );
	}

	/**
	 * @param flag
	 * @param on
	 * 功能说明：更新状态
	 */
	private void updateFlag(int flag, boolean on) {
		if ( on ) {
			this.flags |= flag;
		} else {
			// Clearing ANDs with the inverted bit limited to the low 24 bits; for flags 3 and
			// FLAG_DIRTY the mask is 0xFFFFFD and the result is 1, leaving only FLAG_NEW set.
			this.flags &= (~flag & 0xFFFFFF);
		}
	}

	/**
	 * @return boolean
	 */
	public boolean isNewReport() {
		return (flags & FLAG_NEW) != 0;
	}

	/**
	 * @param value
	 */
	public void setIsNewReport(boolean value) {
		updateFlag(FLAG_NEW, value);
	}

	/**
	 * @return boolean
	 */
	public boolean isDirtyReport() {
		return (flags & FLAG_DIRTY) != 0;
	}

	/**
	 * @param value
	 */
	public void setIsDirtyReport(boolean value) {
		updateFlag(FLAG_DIRTY, value);
	}

	/**
	 * @return boolean
	 */
	public boolean isDetailReport() {
		return (flags & FLAG_DETAIL) != 0;
	}

	/**
	 * @param value
	 */
	public void setIsDetailReport(boolean value) {
		updateFlag(FLAG_DETAIL, value);
	}

	/**
	 * @return boolean
	 */
	public boolean isLinkedReport() {
		return (flags & FLAG_LINKED) != 0;
	}

	/**
	 * @param value
	 */
	public void setIsLinkedReport(boolean value) {
		updateFlag(FLAG_LINKED, value);
	}

	/**
	 * @return boolean
	 */
	public boolean canUndo() {
		return (flags & FLAG_UNDO) != 0;
	}

	/**
	 * @param value
	 */
	public void setCanUndo(boolean value) {
		updateFlag(FLAG_UNDO, value);
	}

	/**
	 * @return boolean
	 */
	public boolean canRedo() {
		return (flags & FLAG_REDO) != 0;
	}

	/**
	 * @param value
	 */
	public void setCanRedo(boolean value) {
		updateFlag(FLAG_REDO, value);
	}

	/**
	 * @return boolean
	 */
	public boolean canForward() {
		return (flags & FLAG_FORWARD) != 0;
	}

	/**
	 * @param value
	 */
	public void setCanForward(boolean value) {
		updateFlag(FLAG_FORWARD, value);
	}

	/**
	 * @return boolean
	 */
	public boolean canBckward() {
		return (flags & FLAG_BCKWARD) != 0;
	}

	/**
	 * @param value
	 */
	public void setCanBckward(boolean value) {
		updateFlag(FLAG_BCKWARD, value);
	}
	
	/**
	 * @return boolean
	 */
	public boolean canBckwardBIn() {
		return (flags & FLAG_BCKWARD_BUILDIN) != 0;
	}

	/**
	 * @param value
	 */
	public void setCanBackwardBIn(boolean value) {
		updateFlag(FLAG_BCKWARD_BUILDIN, value);
	}
	
	/**
	 * @return boolean
	 */
	public boolean canForwardBIn() {
		return (flags & FLAG_FORWARD_BUILDIN) != 0;
	}

	/**
	 * @param value
	 */
	public void setCanForwardBIn(boolean value) {
		updateFlag(FLAG_FORWARD_BUILDIN, value);
	}
	
	/**
	 * @return String
	 */
	public String getDisplayName() {
		return reportDef.getDisplayName();
	}

	/**
	 * @param displayName
	 */
	public void setDisplayName(String displayName) {
		reportDef.setDisplayName(displayName);
	}

	/**
	 * @return String
	 */
	public String getDescription() {
		return reportDef.getDescription();
	}

	/**
	 * @param description
	 */
	public void setDescription(String description) {
		reportDef.setDescription( description );
	}

	/**
	 * @return String
	 */
	public String getReportName() {
		return reportDef.getPath();
	}

	/**
	 * @return boolean
	 */
	public boolean isRealPathReports() {
		return reportDef.isRealPath();
	}

	/**
	 * @return int
	 */
	public int getReportVersion() {
		return reportDef.getVersion();
	}

	/**
	 * @param path
	 * @param version
	 * @param realPath
	 * @param lastModify
	 */
	public void setReportsResourceDef(
		String path,
		int version,
		boolean realPath,
		long lastModify ) {
			// Writes into the current definition in place, then passes it to the setter so
			// reportId is refreshed from it.
			reportDef.setPath( path );
			reportDef.setVersion( version );
			reportDef.setIsRealPath( realPath );
			reportDef.setLastModify( lastModify );
		setReportsResourceDef( reportDef );
	}

	/**
	 * @param ReportsResourceDef
	 */
	public void setReportsResourceDef( ResourceDef ReportsResourceDef ) {
		this.reportDef = ReportsResourceDef;
		this.reportId = ReportsResourceDef.getResourceID();
	}

	/**
	 * @return ResourceDef
	 */
	public ResourceDef getReportsResourceDef() {
		return reportDef;
	}

	/**
	 * @return String
	 */
	public String getCatalogName() {
		return catalogDef.getPath();
	}

	/**
	 * @return boolean
	 */
	public boolean isRealPathCatalog() {
		return catalogDef.isRealPath();
	}

	/**
	 * @return int
	 */
	public int getCatalogVersion() {
		return catalogDef.getVersion();
	}

	/**
	 * @param path
	 * @param version
	 * @param realPath
	 * @param lastModify
	 */
	public void setCatalogResourceDef(
		String path,
		int version,
		boolean realPath,
		long lastModify ) {
			catalogDef.setPath( path );
			catalogDef.setVersion( version );
			catalogDef.setIsRealPath( realPath );
			catalogDef.setLastModify( lastModify );	
		// The catalog setter only swaps the reference, so this reassigns the same object and there
		// is no ID to refresh.
		setCatalogResourceDef( catalogDef );
	}

	/**
	 * @param catalogResourceDef
	 */
	public void setCatalogResourceDef( ResourceDef catalogResourceDef ) {
		catalogDef = catalogResourceDef;
	}

	/**
	 * @return ResourceDef
	 */
	public ResourceDef getCatalogResourceDef() {
		return catalogDef;
	}

	/**
	 * @return Collection
	 */
	public Collection getSheetInfos() {
		return sheetInfos;
	}

	/**
	 * @param sheetName
	 * @return SheetInfo
	 */
	public SheetInfo getSheetInfo( String sheetName ) {
		// Linear search by exact name; if names repeat the first match wins, and null is returned
		// when nothing matches.
		SheetInfo retValue = null;
		for ( Iterator itr = sheetInfos.iterator(); itr.hasNext(); ) {
			SheetInfo sheetInfo = ( SheetInfo )itr.next();
			if (sheetInfo.getSheetName().equals( sheetName )) {
				retValue = sheetInfo;
				break;
			}
		}
		return retValue;
	}

	/**
	 * 功能说明：清除所有sheet info
	 */
	public void clearSheetInfos() {
		// Removing through the iterator lets the list be emptied while it is walked; Discardable
		// sheets are destroyed first so they free their own resources.
		for (Iterator itr = sheetInfos.iterator(); itr.hasNext();) {
			SheetInfo sheetInfo = ((SheetInfo) itr.next());
			if ( sheetInfo instanceof Discardable ) {
				((Discardable)sheetInfo).destroy();
			}
			itr.remove();
		}

		// The null check matters because destroy clears reportDef before calling this method, in
		// which case only the sheet list is emptied.
		if ( reportDef != null ) {
			if ( reportDef.getReportSheets() != null )
				reportDef.getReportSheets().clear();
		}
	}

	/**
	 * @param sheetInfo
	 * 功能说明：加入sheet info
	 */
	public void addSheetInfo( SheetInfo sheetInfo ) {
		sheetInfos.add(sheetInfo);
		// The name is also recorded in the report definition; no duplicate check is made, so
		// adding the same name twice leaves two entries in both places.
		reportDef.addSheet( sheetInfo.getSheetName() );
	}

	/**
	 * 功能说明：getAvailableResource(获得可用的资源)
	 */
	public JNode getAvailableResource() {
		return availableResource;
	}

	/**
	 * @param availableResource
	 * 功能说明：setAvailableResource(设置可用的资源)
	 */
	public void setAvailableResource(JNode availableResource) {
		this.availableResource = availableResource;
		// The previous map is cleared before a new one is built from the new tree, so nothing from
		// the old tree stays reachable through getResourceMap.
		if ( resourceMap != null ) {
			resourceMap.clear();
			resourceMap = null;
		}
		this.resourceMap = JNodeImpl.toMap(availableResource);
	}

	/**
	 * 功能说明：getResourceMap
	 */
	public JNodeImpl.ResourceMap getResourceMap() {
		return resourceMap;
	}

	/**
	 * @param cat
	 * @return Object
	 * 功能说明：getAttachedObject(获得附加的对象)
	 */
	public Object getAttachedObject( String cat) {
		return attachedObjects != null ? attachedObjects.get( cat ) : null;
	}

	/**
	 * @param cat
	 * @return Object
	 * 功能说明：rmvAttachedObject(删除附加的对象)
	 */
	public Object rmvAttachedObject( String cat) {
		return attachedObjects != null ? attachedObjects.remove( cat ) : null;
	}

	/**
	 * @param cat
	 * @param object
	 * 功能说明：putAttachedObject(存储附加的对象)
	 */
	public void putAttachedObject( String cat, Object object ) {
		if ( attachedObjects == null )
			attachedObjects = new HashMap();
		attachedObjects.put( cat, object );
	}

	/**
	 * 功能说明：getCurrentSheetName(获得当前的sheet name)
	 */
	public String getCurrentSheetName() {
		return currentSheetName;
	}

	/**
	 * @param currentSheetName
	 * 功能说明：setCurrentSheetName(设置当前的sheet name)
	 */
	public void setCurrentSheetName(String currentSheetName) {
		this.currentSheetName = currentSheetName;
	}

	/**
	 * 功能说明：getAllSheetsName(获得所有的sheets name)
	 */
	public String[] getAllSheetsName() {
		// Names come back in the order the sheets were added; with no sheets the array is empty.
		int listSize = this.sheetInfos.size();
		String[] allSheetsName = new String[listSize];
		for ( int i = 0; i < listSize; i++ ) {
			allSheetsName[i] = ((SheetInfo)( this.sheetInfos.get(i))).getSheetName();
		}
		return allSheetsName;
	}


	public UserInfo getOwner() {
	  return this.owner;
	}

	public void setOwner( UserInfo owner ) {
	  this.owner = owner;
	}

	// for json serialization
	private boolean clearSheetInfos = false;

	/**
	 * Sets the full-info switch that toJSONObject reads to decide whether the resource tree is
	 * included; it stays set until changed again.
	 */
	public void setFullInfo( boolean fullInfo ) {
		clearSheetInfos = fullInfo ;
	}


	/**
	 * @return String
	 */
	public String toFullInfoString() {
		// The switch is on only for this one serialization and reset afterwards; toString catches
		// its own exceptions, so the reset always runs.
		clearSheetInfos = true;
		String retValue = toString();
		clearSheetInfos = false;
		return retValue;
	}

	/**
	 * @return String
	 */
	public String toPartInfoString() {
		// Forces partial mode, so the result leaves out the resource tree even after
		// setFullInfo(true).
		clearSheetInfos = false;
		return toString();
	}

	/**
	 * @return String
	 */
	public String toString() {
		// On any serialization error the stack trace is printed and the default Object string is
		// returned instead of JSON.
		try {
			return toJSONObject().toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return super.toString();
	}

	/**
	 * @return JSONObject
	 * @throws JSONException
	 */
	public JSONObject toJSONObject() throws JSONException {
		JSONObject reportInfo = new JSONObject();
		
		// reportId must be non-null here; the constructor and setReportsResourceDef set it from
		// the report definition.
		reportInfo.put( "id", reportId.toString() );
		// is flags
		reportInfo.put( "isnew", isNewReport() );
		reportInfo.put( "dirty", isDirtyReport() );
		reportInfo.put( "detail", isDetailReport() );
		reportInfo.put( "linked", isLinkedReport() );
		// operation flags
		reportInfo.put( "undo", canUndo() );
		reportInfo.put( "redo", canRedo() );
		reportInfo.put( "forward", canForward() );
		reportInfo.put( "bckward", canBckward() );
		reportInfo.put( "forwardbIn", canForwardBIn() );
		reportInfo.put( "bckwardbIn", canBckwardBIn() );
		// report def
		reportInfo.put( "rptdef", reportDef.toJSONObject() );
		// catalog def
		reportInfo.put( "catdef", catalogDef.toJSONObject() );

		// active sheet name
		reportInfo.put( "active",  currentSheetName );

		// sheets
		JSONArray jsonSheets = JSONArray.listToJSONArray( this.sheetInfos );
		// The sheets key is written only when the helper returns an array.
		if ( jsonSheets != null ) {
		  reportInfo.put( "sheets", jsonSheets );
		}

		// full info only
		if ( clearSheetInfos ) {
	    	// available resource
	    	if ( availableResource != null ) {
	    		// Written only in full-info mode, and only once a resource tree has been set.
	    		reportInfo.put( "res", availableResource.toJSONObject() );
	    	}
		}

    // user
    if ( this.owner != null ) {
      // The owner is added only when one has been set.
      reportInfo.put( "user", this.owner.toJSONObject() );
    }

		return reportInfo;
	}

	/**
	 * 功能说明：free resource
	 */
	public void destroy(){
		// Both definitions are dropped before clearSheetInfos runs, so its reportDef branch is
		// skipped here.
		catalogDef = null;
		reportDef = null;
		// sheets
		clearSheetInfos();
		// Afterwards any method that walks sheetInfos or reads a definition throws
		// NullPointerException.
		sheetInfos = null;
		// available resource
		if ( availableResource != null ) {
			// The tree is destroyed as well as dropped so it can release what it holds.
			availableResource.destroy();
			availableResource = null;
		}
		// resourceMap
		if ( resourceMap != null ) {
			// The lookup map is emptied too, since it was built from the tree just released.
			resourceMap.clear();
			resourceMap = null;
		}
	}
	
	private static final long serialVersionUID = -8294777252419785216L;

}
