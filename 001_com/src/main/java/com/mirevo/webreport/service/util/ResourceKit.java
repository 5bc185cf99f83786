/*
 * Turns resource definitions into loaded engine objects and report infos. getRealPath maps a
 * resource path to a file, and createReportInfo loads the catalog and report set and builds sheet
 * infos through createSheetInfo. The loaded objects ride on the info until createWebReport uses
 * them or freeAttachedObjects frees them. The class also lists and writes resources of the report
 * server through its resource manager, and keeps a static registry of loaded catalogs guarded by
 * its own lock. Failures surface as WRException codes, and each throw that follows a load frees
 * what was loaded first.
 */
package com.mirevo.webreport.service.util;

import com.mirevo.api.objectmanager.CatalogKey;
import com.mirevo.web.modules.component.service.util.CatalogWrapper;
import com.mirevo.webreport.DContainerInfoImpl;
import com.mirevo.webreport.JNode;
import com.mirevo.webreport.JNodeImpl;
import com.mirevo.webreport.ReportInfoImpl;
import com.mirevo.webreport.ReportTypes;
import com.mirevo.webreport.ResourceTypes;
import com.mirevo.webreport.SheetInfoImpl;
import com.mirevo.webreport.UserInfo;
import com.mirevo.webreport.WRException;
import com.mirevo.webreport.beans.ResourceDef;
import com.mirevo.webreport.beans.SaveAsDef;
import com.mirevo.webreport.service.ServiceContext;
import com.mirevo.webreport.service.WebReport;
import com.mirevo.webreport.util.FileUtil;
import com.mirevo.webreport.util.ID;
import com.mirevo.webreport.util.StringUtil;
import com.mirevo.webreport.util.Tools;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import jet.formula.ParamDesc;
import jet.jetc.WriteFailureException;
import jet.report.JetRptDataContainer;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptservice.api.ReportSetParameterEnv;
import jet.rptservice.api.RptSetDirectInfo;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.ResourceLoader;
import jet.server.api.Permissions;
import jet.server.api.RptServerException;
import jet.server.api.exception.NoPrivilegeException;
import jet.server.api.exception.UnknownResource;
import jet.server.intf.jrs.ExResourceManager;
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
		/**
		 * Equality and hash use both path and version, so one path at two versions gives two
		 * different keys.
		 */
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
			// The path must not be null, since both equals and hashCode dereference it.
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
		// A real path set on the definition wins; otherwise both kinds of slash become the
		// platform separator and leading separators are stripped, so "/rpt/a.cls" on a Unix host
		// becomes "rpt/a.cls", appended to the service home as it is.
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
	 * info per sheet (with the infos of the parameters it uses); the current sheet is active. The
	 * loaded objects are attached to the info as "catWrap" and "rptWrap" for
	 * {@link #createWebReport}. A report set attached to the report definition is used as it is;
	 * a new report (type 0) gets an empty report set with the sheets the definition names.
	 * 
	 * @throws WRException 262152 when the catalog, 262153 when the report set cannot be loaded,
	 *             393218 when its parameters cannot be read
	 */
	public static ReportInfoImpl createReportInfo(ResourceDef reportDef, ResourceDef catalogDef, UserInfo user)
			throws WRException {
		JetUUniverse catalog;
		String catPath = getRealPath(catalogDef);
		try {
			// A missing or non-regular file is turned into FileNotFoundException here, so it is
			// reported as 262152 like a failed load.
			if (!new File(catPath).isFile())
				throw new FileNotFoundException(catalogDef.getPath());
			catalog = ResourceLoader.loadCatalog(catPath);
		} catch (IOException e) {
			throw new WRException(262152, e, catalogDef.getPath());
		}

		JetRptReportSet rptset;
		// An attached report set takes precedence over the type, and a new resource never reads
		// the file system.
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
				// From here on each throw first frees the catalog loaded above, and the report set
				// too once it exists.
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
		Map paramDescs;
		try {
			// The parameter descriptions come back keyed by sheet name; a sheet with no entry gets
			// an empty parameter list.
			paramDescs = new ReportSetParameterEnv(catalog, rptset).getReportParameters();
		} catch (JRScheduleException e) {
			rptset.free();
			catalog.free();
			throw new WRException(393218, e);
		}
		String[] sheets = dirInfo.getReportNames();
		for (int i = 0; i < sheets.length; i++) {
			SheetInfoImpl sheet = createSheetInfo(catalog, dirInfo, reportDef.getPath(), sheets[i], user, null);
			List params = new ArrayList();
			Collection descs = (Collection) paramDescs.get(sheets[i]);
			for (Iterator it = descs == null ? null : descs.iterator(); it != null && it.hasNext();)
				params.add(TemplateKit.extractParameterInfo((ParamDesc) it.next()));
			sheet.setParameterInfos(params);
			info.addSheetInfo(sheet);
			// A sheet whose status is 3 becomes the current sheet; if several have it, the last in
			// directory order wins, and if none has it, no current name is set.
			if (sheet.getStatus() == 3)
				info.setCurrentSheetName(sheets[i]);
		}

		// Available resources are taken for the report set's current sheet only.
		info.setAvailableResource(DataKit.getReportResource(catalog, rptset.getCurReport(), 2, user));

		// The catalog key takes the definition's path and version. From here on the catalog and
		// report set are reachable only through the info, so the caller must either free them with
		// freeAttachedObjects or pass the info to createWebReport.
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
		// The objects are removed before they are freed, so a second call finds nothing and frees
		// nothing twice.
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
		// A file matches when its name without its last suffix equals the style, so "blue" matches
		// "blue.css"; a name whose only dot comes first is compared whole. With no match, the path
		// under styles is returned even though no such file exists.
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
		// Any failure of the upload library, not only an I/O error, is reported as 262155 with the
		// file name.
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
			// The style comes from the sheet's template info; a missing entry leaves the style
			// null.
			Object style = TemplateKit.getReportTemplateName(report).get("style");
			sheet.setStyle(style == null ? null : style.toString());
			List containers = new ArrayList();
			// All descendant data containers of the sheet are gathered, in the order the component
			// logic returns them.
			ObjectLogicFactory.getBasicComponentLogic().getAllPosterityComponentByClass(report,
					JetRptDataContainer.class, containers);
			List infos = new ArrayList();
			for (int i = 0, n = containers.size(); i < n; i++) {
				JetRptDataContainer dc = (JetRptDataContainer) containers.get(i);
				DContainerInfoImpl dinfo = new DContainerInfoImpl(dc.getInstName(), dc.getClass().getName());
				dinfo.setRptSetResourceName(rptName);
				dinfo.setRptSheetInstanceName(sheetName);
				JetRptDataSet ds = dc.getDataSet();
				// Only a container bound to a data set gets its source and query names and is
				// marked filterable and sortable; the others keep the info's defaults.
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
		// A unique suffix makes each registration its own key, so one catalog registered twice is
		// held twice, and each unregister removes only its own entry.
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
	/**
	 * A document tag read from its file.
	 */
	public static final class DocumentTag {
		private final JetRptReportSet rptset;

		DocumentTag(JetRptReportSet rptset) {
			this.rptset = rptset;
		}

		public JetRptReportSet getJetRptReportSet() {
			return rptset;
		}
	}

	/**
	 * Reads the document tag (the id names it; the file is its real path).
	 * 
	 * @throws WRException 262153 when the tag cannot be loaded
	 */
	public static DocumentTag getDocumentTag(ID id, String realPath) throws WRException {
		try {
			// A null path is checked before it is used and reported as a missing file, so the
			// caller sees 262153 named by the id.
			if (realPath == null || !new File(realPath).isFile())
				throw new FileNotFoundException(String.valueOf(realPath));
			return new DocumentTag(ResourceLoader.loadReportSet(realPath));
		} catch (IOException e) {
			throw new WRException(262153, e, String.valueOf(id));
		}
	}

	/**
	 * Gives the tree of a folder of the report server: its sub-folders (their contents too when
	 * recursive) and the files the filter names: "*" every file, else the files whose suffix
	 * (without the dot) it holds, where "wls" names the report files (the suffixes of
	 * ReportTypes). Nodes are sorted by name within a folder; a node's name is its resource path,
	 * its display name the file name. Folders get the type FOLDER, report files REPORT, other
	 * files FILE. The permission bits are not checked: every user may read every resource.
	 * 
	 * @throws WRException 262151 when the folder is not a resource of the server
	 */
	public static JNode getServerResourceTree(String user, String folder, String filter, boolean recursive,
			int permission) throws WRException {
		ExResourceManager rm = ServiceContext.getInstance().getJRRptServer().getResourceManager();
		// A null or empty folder means the root "/".
		String path = folder == null || folder.length() == 0 ? "/" : folder;
		File dir;
		try {
			// The path is resolved as the user sees it; a server error here, or a result that is
			// not a directory, gives 262151.
			dir = new File(rm.getPathInfo(user, path).getRealPath());
		} catch (RptServerException e) {
			throw new WRException(262151, e, path);
		}
		if (!dir.isDirectory())
			throw new WRException(262151, path);
		JNodeImpl root = newNode(ResourceTypes.FOLDER.intType(), path, FileUtil.getFileName(path));
		// Child paths are built by appending names, so the folder path gets a trailing slash
		// first; a null filter becomes empty and then matches only folders.
		fillTree(root, path.endsWith("/") ? path : path + "/", dir, filter == null ? "" : filter, recursive);
		return root;
	}

	private static JNodeImpl newNode(int type, String path, String name) {
		JNodeImpl node = new JNodeImpl(type, path);
		node.setDispName(name);
		node.setDataSourceType(-1);
		return node;
	}

	private static void fillTree(JNodeImpl parent, String path, File dir, String filter, boolean recursive) {
		File[] files = dir.listFiles();
		// listFiles returns null for an unreadable folder, which leaves the node empty.
		if (files == null)
			return;
		// Files are sorted by their abstract path, which within one folder means by name, with
		// folders and files mixed.
		Arrays.sort(files);
		List reportSuffixes = new ArrayList();
		for (Iterator it = ReportTypes.getAllReportTypes().iterator(); it.hasNext();) {
			String type = (String) it.next();
			// Each report type string gives the text after its last dot, minus its last character:
			// "x.abc;" gives "abc".
			reportSuffixes.add(type.substring(type.lastIndexOf('.') + 1, type.length() - 1));
		}
		for (int i = 0; i < files.length; i++) {
			String name = files[i].getName();
			if (files[i].isDirectory()) {
				JNodeImpl node = newNode(ResourceTypes.FOLDER.intType(), path + name + "/", name);
				// Folders are always listed, whatever the filter; without recursion they stay
				// empty.
				if (recursive)
					fillTree(node, path + name + "/", files[i], filter, true);
				parent.insertChild(node);
				continue;
			}
			String suffix = FileUtil.getFileSuffix(name);
			// The suffix loses its first character and is lower-cased before it is compared.
			suffix = suffix.length() == 0 ? "" : suffix.substring(1).toLowerCase();
			boolean report = reportSuffixes.contains(suffix);
			// The filter is searched as plain text, not split into a list, so the filter "png,gif"
			// takes both "png" and "gif" files, and "wls" anywhere in it takes every report file.
			if ("*".equals(filter) || (suffix.length() > 0 && filter.indexOf(suffix) != -1)
					|| (report && filter.indexOf("wls") != -1))
				parent.insertChild(newNode(report ? ResourceTypes.REPORT.intType() : ResourceTypes.FILE.intType(),
						path + name, name));
		}
	}

	/**
	 * Saves the report set of the web report in the report server as the report the save-as
	 * definition names (folder and name), for the creator: over the report of that name when
	 * the definition allows it, else as a new resource. When the catalog is not to be linked, the
	 * catalog is copied into the folder as well. Then the web report stands for the saved report
	 * (and catalog).
	 * 
	 * @throws WRException 262154 when the report exists and is not to be written over, 262150
	 *             when the creator may not write there, 262151 when the folder is not a resource
	 *             of the server, 327692 when the report set cannot be written
	 */
	public static void saveAsReport(String creator, SaveAsDef saveAsDef, WebReport webReport) throws WRException {
		ExResourceManager rm = ServiceContext.getInstance().getJRRptServer().getResourceManager();
		String folder = saveAsDef.getTargetFolder();
		// The folder gets a trailing slash so that folder plus name is a resource path.
		folder = folder.endsWith("/") ? folder : folder + "/";
		ReportInfoImpl info = webReport.getReportInfo();
		File temp = null;
		try {
			// The report set is first written as XML to a temporary file, and that file is what
			// gets deployed; the finally block deletes it whatever happens.
			temp = File.createTempFile("report", ".tmp");
			ReportTools.saveToXml(webReport.getJetRptSet(), temp.getPath());
			String realPath = deploy(rm, creator, folder, saveAsDef.getReportName(), temp.getPath(),
					saveAsDef.isWriteOver(), saveAsDef.getDescription());
			ResourceDef catalog = info.getCatalogResourceDef();
			String catName = FileUtil.getFileName(catalog.getPath());
			// The catalog is copied, writing over any existing one, unless it is linked or already
			// lies at that path in the folder; its definition then points at the copy.
			if (!saveAsDef.isLinkedCatalog() && !(folder + catName).equals(catalog.getPath())) {
				String catPath = deploy(rm, creator, folder, catName, getRealPath(catalog), true, null);
				catalog.setPath(folder + catName);
				catalog.setRealPath(catPath);
			}
			// The report definition is changed only after both deploys succeeded, so a failed
			// deploy leaves the web report standing for the old report.
			ResourceDef report = info.getReportsResourceDef();
			report.setPath(saveAsDef.getReport());
			report.setRealPath(realPath);
			report.setDisplayName(saveAsDef.getReportName());
			report.setDescription(saveAsDef.getDescription());
			report.setLastModify(new File(realPath).lastModified());
		} catch (WriteFailureException e) {
			throw new WRException(327692, e);
		} catch (IOException e) {
			// Other I/O failures, such as creating the temporary file, give 65537.
			throw new WRException(65537, e);
		} finally {
			if (temp != null)
				temp.delete();
		}
	}

	/**
	 * Puts the file into the folder of the report server under the name.
	 * 
	 * @return the real path of the resource
	 */
	private static String deploy(ExResourceManager rm, String user, String folder, String name, String file,
			boolean writeOver, String desc) throws WRException, IOException {
		String path = folder + name;
		try {
			// An existing node passes the write-over and write-permission checks and is then
			// written over in place by copying the file to its real path.
			if (rm.isNodeExist(path, user)) {
				if (!writeOver)
					throw new WRException(262154, path);
				if (!rm.checkPermission(user, path, Permissions.P_WRITE))
					throw new WRException(262150, path);
				String realPath = rm.getPathInfo(user, path).getRealPath();
				FileUtil.copyFile(file, realPath);
				return realPath;
			}
			// A new node is added from the file with node type 0, the name, and the description
			// (empty when null).
			Properties props = new Properties();
			props.setProperty("jrs.node_type", String.valueOf(0));
			props.setProperty("jrs.node_name", name);
			props.setProperty("jrs.deploy_from_file", file);
			props.setProperty("jrs.node_desc", desc == null ? "" : desc);
			return rm.addResource(user, folder, props, null).getRealPath();
		} catch (NoPrivilegeException e) {
			throw new WRException(262150, e, path);
		} catch (UnknownResource e) {
			throw new WRException(262151, e, path);
		} catch (RptServerException e) {
			throw new WRException(262154, e, path);
		}
	}
}
