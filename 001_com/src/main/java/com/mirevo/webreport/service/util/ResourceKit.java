package com.mirevo.webreport.service.util;

import com.mirevo.api.objectmanager.CatalogKey;
import com.mirevo.web.modules.component.service.util.CatalogWrapper;
import com.mirevo.webreport.DContainerInfoImpl;
import com.mirevo.webreport.ReportInfoImpl;
import com.mirevo.webreport.SheetInfoImpl;
import com.mirevo.webreport.UserInfo;
import com.mirevo.webreport.WRException;
import com.mirevo.webreport.beans.ResourceDef;
import com.mirevo.webreport.service.ServiceContext;
import com.mirevo.webreport.service.WebReport;
import com.mirevo.webreport.util.StringUtil;
import com.mirevo.webreport.util.Tools;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jet.report.JetRptDataContainer;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptservice.api.RptSetDirectInfo;
import jet.rptservice.util.ResourceLoader;
import jet.server.intf.resource.AdhocResourceManager;
import jet.server.jrc.security.UserDataToolkit;
import jet.universe.JetUUniverse;

/**
 * Loads the catalogs and report sets of the report home and builds the report info and web
 * report of an opened report.
 */
public final class ResourceKit {

	/**
	 * The key of a catalog resource: its path and version.
	 */
	public static final class CatalogKeyImpl implements CatalogKey, Serializable {
		private final String path;
		private final int version;

		public CatalogKeyImpl(String path, int version) {
			this.path = path;
			this.version = version;
		}

		public String getPath() {
			return path;
		}

		public int getVersion() {
			return version;
		}

		public boolean equals(Object o) {
			return o instanceof CatalogKeyImpl && ((CatalogKeyImpl) o).path.equals(path)
					&& ((CatalogKeyImpl) o).version == version;
		}

		public int hashCode() {
			return path.hashCode() * 31 + version;
		}

		public String toString() {
			return path + ":" + version;
		}

		private static final long serialVersionUID = -2351164406683113432L;
	}

	/** registered catalogs by registration key */
	private static final Map registry = new HashMap();

	private ResourceKit() {
	}

	/**
	 * @return the file of a resource: its path when that is a real path, else its path under the
	 *         report home
	 */
	static String getRealPath(ResourceDef def) {
		String path = def.getRealPath();
		if (path != null)
			return path;
		path = def.getPath().replace('/', File.separatorChar).replace('\\', File.separatorChar);
		while (path.startsWith(File.separator))
			path = path.substring(1);
		return ServiceContext.getInstance().getServiceHome() + path;
	}

	/**
	 * Loads the catalog and the report set of a report and makes its report info, with one sheet
	 * info per sheet; the current sheet is active. The loaded objects are attached to the info as
	 * "catWrap" and "rptWrap" for {@link #createWebReport}. A report set attached to the report
	 * definition is used as it is; a new report (type 0) gets an empty report set with the sheets
	 * the definition names.
	 * 
	 * @throws WRException 262152 when the catalog, 262153 when the report set cannot be loaded
	 */
	public static ReportInfoImpl createReportInfo(ResourceDef reportDef, ResourceDef catalogDef, UserInfo user)
			throws WRException {
		JetUUniverse catalog;
		String catPath = getRealPath(catalogDef);
		try {
			if (!new File(catPath).isFile())
				throw new FileNotFoundException(catalogDef.getPath());
			catalog = ResourceLoader.loadCatalog(catPath);
		} catch (IOException e) {
			throw new WRException(262152, e, catalogDef.getPath());
		}

		JetRptReportSet rptset;
		if (reportDef.getAttachedObject() instanceof JetRptReportSet) {
			rptset = (JetRptReportSet) reportDef.getAttachedObject();
		} else if (reportDef.getType() == ResourceDef.TYPE_NEWRES) {
			rptset = new JetRptReportSet(reportDef.getPath());
			List sheets = reportDef.getReportSheets();
			for (int i = 0, n = sheets == null ? 0 : sheets.size(); i < n; i++)
				rptset.add(new JetRptReport((String) sheets.get(i)));
		} else {
			String rptPath = getRealPath(reportDef);
			try {
				if (!new File(rptPath).isFile())
					throw new FileNotFoundException(reportDef.getPath());
				rptset = ResourceLoader.loadReportSet(rptPath);
			} catch (IOException e) {
				catalog.free();
				throw new WRException(262153, e, reportDef.getPath());
			}
		}
		RptSetDirectInfo dirInfo = TemplateKit.getRptSetDirectInfo(rptset);

		ReportInfoImpl info = new ReportInfoImpl();
		info.setReportsResourceDef(reportDef);
		info.setCatalogResourceDef(catalogDef);
		info.setOwner(user);
		info.clearSheetInfos();
		String[] sheets = dirInfo.getReportNames();
		for (int i = 0; i < sheets.length; i++) {
			SheetInfoImpl sheet = createSheetInfo(catalog, dirInfo, reportDef.getPath(), sheets[i], user, null);
			info.addSheetInfo(sheet);
			if (sheet.getStatus() == 3)
				info.setCurrentSheetName(sheets[i]);
		}

		info.setAvailableResource(DataKit.getReportResource(catalog, rptset.getCurReport(), 2, user));

		CatalogWrapper catWrap = new CatalogWrapper(new CatalogKeyImpl(catalogDef.getPath(), catalogDef.getVersion()), catalog);
		info.putAttachedObject("catWrap", catWrap);
		info.putAttachedObject("rptWrap", new ReportsWrapper(info.getReportID(), rptset, dirInfo));
		return info;
	}

	/**
	 * Frees the catalog and report set createReportInfo attached to the info, for an info that
	 * is only read.
	 */
	public static void freeAttachedObjects(ReportInfoImpl info) {
		CatalogWrapper catWrap = (CatalogWrapper) info.rmvAttachedObject("catWrap");
		ReportsWrapper rptWrap = (ReportsWrapper) info.rmvAttachedObject("rptWrap");
		if (rptWrap != null)
			rptWrap.rptset.free();
		if (catWrap != null)
			catWrap.catalog.free();
	}

	/**
	 * @return the real path of a file in the folder of the catalog (or other resource)
	 */
	public static String getCatalogRealPath(ResourceDef catalog, String file) {
		File dir = new File(getRealPath(catalog)).getParentFile();
		return new File(dir, file).getPath();
	}

	public static boolean isURL(String path) {
		return StringUtil.isURL(path);
	}

	/**
	 * @param style a style name
	 * @return the file of that name (without its suffix) in the styles folder of the report home
	 */
	public static String getStyleFilePath(String style) {
		File dir = new File(ServiceContext.getInstance().getServiceHome() + "styles");
		File[] files = dir.listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			String name = files[i].getName();
			int dot = name.lastIndexOf('.');
			if (files[i].isFile() && (dot > 0 ? name.substring(0, dot) : name).equals(style))
				return files[i].getPath();
		}
		return new File(dir, style).getPath();
	}

	/**
	 * Copies a file of the user's upload library into the folder of the catalog, where reports
	 * find their images and media.
	 * 
	 * @throws WRException 262155 when the copy fails
	 */
	public static void copyResource2CatalogFolder(ServiceContext sc, ResourceDef catalog, String user, String file)
			throws WRException {
		AdhocResourceManager res = UserDataToolkit.getAdhocResourceManager(sc.getJRRptServer());
		try {
			res.copyTo(user, "", file, getCatalogRealPath(catalog, ""));
		} catch (Exception e) {
			throw new WRException(262155, e, file);
		}
	}

	/**
	 * @param info a report info made by createReportInfo
	 */
	public static WebReport createWebReport(ReportInfoImpl info) {
		return new WebReport(info);
	}

	/**
	 * Makes the info of one sheet: active when it is the report set's current sheet, else
	 * opened; with the data containers of the sheet.
	 * 
	 * @param compExp the expressions of the sheet's components by name, or null
	 */
	public static SheetInfoImpl createSheetInfo(JetUUniverse catalog, RptSetDirectInfo dirInfo, String rptName,
			String sheetName, UserInfo user, Map compExp) {
		SheetInfoImpl sheet = new SheetInfoImpl(sheetName);
		if (sheetName.equals(dirInfo.getCurReportName()))
			sheet.setActive();
		else
			sheet.setOpened();
		JetRptReport report = dirInfo.getReportSet().getReport(sheetName);
		if (report != null) {
			List containers = new ArrayList();
			ObjectLogicFactory.getBasicComponentLogic().getAllPosterityComponentByClass(report,
					JetRptDataContainer.class, containers);
			List infos = new ArrayList();
			for (int i = 0, n = containers.size(); i < n; i++) {
				JetRptDataContainer dc = (JetRptDataContainer) containers.get(i);
				DContainerInfoImpl dinfo = new DContainerInfoImpl(dc.getInstName(), dc.getClass().getName());
				dinfo.setRptSetResourceName(rptName);
				dinfo.setRptSheetInstanceName(sheetName);
				JetRptDataSet ds = dc.getDataSet();
				if (ds != null) {
					dinfo.setDataSourceName(ds.getDataSourceName());
					dinfo.setQueryName(ds.getQueryName());
					dinfo.setIsFilterable(true);
					dinfo.setIsSortable(true);
				}
				infos.add(dinfo);
			}
			sheet.setDataContainerInfos(infos);
		}
		return sheet;
	}

	/**
	 * Registers a loaded catalog for the reports that use it.
	 * 
	 * @return the registration key, to be given back to unregisterCatalog
	 */
	public static CatalogKey registerCatalog(CatalogKey rkey, JetUUniverse catalog) {
		CatalogKey regID = new CatalogKeyImpl(rkey.toString() + "#" + Tools.getUniqueID(), 0);
		synchronized (registry) {
			registry.put(regID, catalog);
		}
		return regID;
	}

	public static void unregisterCatalog(CatalogKey rkey, CatalogKey regID) {
		synchronized (registry) {
			registry.remove(regID);
		}
	}
}
