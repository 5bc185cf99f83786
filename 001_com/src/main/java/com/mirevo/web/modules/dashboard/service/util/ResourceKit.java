/*
 * Bridges dashboards to the report server's resource manager: it builds resource trees, resolves a
 * ResourceDef to a file on disk, saves dashboards into the server catalog, copies resources into
 * dashboard folders, stores a user's open-dashboard list as a preference, and reads alias tables
 * and permissions. Server objects are fetched from the ServiceContext singleton on each call
 * rather than kept in fields. Server exceptions become WRException codes, except in
 * checkPermission, which turns an unknown user or resource into false.
 */
package com.mirevo.web.modules.dashboard.service.util;

import com.mirevo.web.WRException;
import com.mirevo.web.beans.JNode;
import com.mirevo.web.beans.JNodeImpl;
import com.mirevo.web.beans.KVMapDef;
import com.mirevo.web.beans.ResourceDef;
import com.mirevo.web.beans.ResourceExt;
import com.mirevo.web.beans.ResourceTypes;
import com.mirevo.web.beans.SaveAsDef;
import com.mirevo.web.modules.dashboard.Dashboard;
import com.mirevo.web.service.ServiceContext;
import com.mirevo.web.util.FileUtil;
import com.mirevo.web.util.Tools;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.vfs.VFile;

import java.io.File;
import java.io.IOException;
import jet.server.api.Permission;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;

import jet.cs.util.APIUtil;
import jet.server.api.PathInfo;
import jet.server.api.RptServerException;
import jet.server.api.UserPreferenceManager;
import jet.server.api.VersionRecord;
import jet.server.api.exception.NoPrivilegeException;
import jet.server.api.exception.NoSuchUserException;
import jet.server.api.exception.UnknownResource;
import jet.server.api.lc.AliasMappingManager;
import jet.server.api.lc.FieldInfo;
import jet.server.intf.jrs.ExResourceManager;
import jet.server.intf.resource.AdhocResourceManager;
import jet.server.jrc.security.UserDataToolkit;
import jet.server.jrserver.JRRptServer;
import jet.server.schedule.jrtasks.JRTUtil;

public final class ResourceKit {
	
	/**
	 * Upper bound on a saved node name; saveAsDashboard cuts longer names so name plus extension
	 * fits this length.
	 */
	static int MAX_NAME_LENGTH = 255;
	
	public static JNode getDashboardTree(String username, String folder, boolean fetchOption, int fileOption) throws WRException {
		return SvrResourceKit.getServerResourceTree(username, folder, "dsh", fetchOption, 7, fileOption);
	}

	public static JNode getLCTree(String username, String folder, boolean fetchOption, int fileOption) throws WRException {
		return SvrResourceKit.getServerResourceTree(username, folder, "lc", fetchOption, 3, fileOption);
	}

	/**
	 * Additional parameters description:
	 * dashboardDir - directory the dashboard file is written to when the target folder is not dynamic.
	 */
	public static void saveAsDashboard(String username, SaveAsDef saveAsDef, Dashboard dashboard,
									   String dashboardDir, String targetDir)
			throws WRException {
		JRRptServer svr = ServiceContext.getInstance().getJRRptServer();
		ExResourceManager rm = (ExResourceManager)svr.getResourceManager();

		String realPath = null; // resource path in archive
		String rPath = null; // resource path in resource manager
		boolean saveTo = false; // if set taken as Save to instead of Save

		ResourceDef rDef = dashboard.getResourceDef();
		// A missing ResourceDef or one typed NEWDASHBD marks a first save, so its type is switched
		// to DASHBOARD after the catalog write succeeds.
		if (rDef == null || (rDef.getType() == ResourceTypes.NEWDASHBD.intType())) {
			saveTo = true;
		}

		String dsbDesc = saveAsDef.getDescription();
		String dsbName = saveAsDef.getName();
		String folder = saveAsDef.getTargetFolder();
		
		// Example: a 300-char name is cut to its first 251 chars (255 minus the 4 chars of
		// ".dsh"), the dashboard is renamed to that, and the node name becomes those chars plus
		// ".dsh", 255 in all.
		if (dsbName.length() > MAX_NAME_LENGTH) {
			String tmpName = dsbName.substring(0, MAX_NAME_LENGTH - DashboardPreserver.EXTENSION.length());
			dashboard.setName(tmpName);
			dsbName = tmpName + DashboardPreserver.EXTENSION;
		}
		// The node name must pass the server's naming rule, and the dashboard name, which becomes
		// a file name below, may not hold separators or be "." or "..", so the written file stays
		// in the chosen directory.
		if (!APIUtil.isValidNodeName(dsbName)) {
			throw new WRException(262160, dsbName + " is invalid.");
		}
		if (!isPlainFileName(dashboard.getName())) {
			throw new WRException(262160, dashboard.getName() + " is invalid.");
		}
		
		// record dsh resource catalog
		if (rDef == null) {
			rDef = new ResourceDef();
			dashboard.setResourceDef(rDef);
		}

		Properties props = null;
		PathInfo pInfo = null;
		boolean isDynamic = false;
		try {
			pInfo = rm.getPathInfo(username, folder);
			isDynamic = pInfo.isDynamic();
		} catch (RptServerException e) {
			throw new WRException(262154, e);
		}

		File file;
		String fileName;
		// A dynamic folder has a real directory, so the file is written straight there; otherwise
		// it is staged in dashboardDir and registered with the catalog below.
		if (isDynamic) {
			try {
				fileName = pInfo.getRealPath() + File.separator + dashboard.getName()
						+ DashboardPreserver.EXTENSION;
			} catch (RptServerException e) {
				throw new WRException(262154, e);
			}
		} else {
			fileName = dashboardDir + File.separator + dashboard.getName()
					+ DashboardPreserver.EXTENSION;
		}

		try {
			DashboardPreserver.save(dashboard, fileName);
		} catch (WRException e) {
			throw e;
		}

		// Only a staged file is registered: an existing node gets its current real file
		// overwritten by a copy, while a new node is added through addResource with
		// deploy_from_file naming the staged file.
		if (!isDynamic) {
			VersionRecord vRec = null;
			rPath = folder + dsbName;
			boolean isNodeExist = rm.isNodeExist(rPath, username);
			if (isNodeExist) {
				PathInfo nodeInfo = null;
				try {
					nodeInfo = rm.getPathInfo(username, rPath);
					realPath = nodeInfo.getRealPath();
				} catch (RptServerException e) {
					throw new WRException(262154, e);
				}
				try {
					FileUtil.copyFile(fileName, realPath);
				} catch (IOException e) {
					throw new WRException(65537, e);
				}
				// Refreshes the ResourceDef from the node so later loads resolve to its real file
				// and latest version.
				rDef.setRealPath(realPath);
				rDef.setLastModify(new File(realPath).lastModified());
				rDef.setVersion(nodeInfo.getLatestVersionNumber());
			} else {
				props = new Properties();
				props.setProperty("jrs.node_type", String.valueOf(0));
				props.setProperty("jrs.node_name", dsbName);
				props.setProperty("jrs.deploy_from_file", fileName);
				props.setProperty("jrs.node_desc", dsbDesc == null ? "" : dsbDesc);

				try {
					vRec = rm .addResource(username, folder, props, null);
					// A null record is thrown as a WRException, which the catch below rethrows
					// unchanged instead of wrapping it as a generic failure.
					if (vRec == null)
						throw new WRException(262161);

					rDef.setRealPath(vRec.getRealPath());
					rDef.setLastModify(vRec.getCreatedTime().getTime());
					rDef.setVersion(vRec.getVersionNumber());
					realPath = vRec.getRealPath();

				} catch (NoPrivilegeException me) {
					throw new WRException(262150, me);

				} catch (UnknownResource ue) {
					throw new WRException(262151, ue);

				} catch (WRException we) {
					throw we;

				} catch (Exception e) {
					throw new WRException(16711681, e);
				}
			}

			if (saveTo)
				rDef.setType(ResourceTypes.DASHBOARD.intType());

			rDef.setPath(folder + dsbName);
			rDef.setDisplayName(dsbName);

			// The staged file is deleted once it has been copied or handed to addResource.
			file = new File(fileName);
			if (file.exists())
				file.delete();

			if (isNodeExist && realPath != null) {
				String realDir = FileUtil.getFilePath(realPath);
				String nPath = FileUtil.getFilePath(fileName);
				try {
					FileUtil.copyPath(nPath, realDir, null);
				} catch (IOException e) {
					throw new WRException(65537, e);
				}
			}

			// set history file
			if (isNodeExist && svr.isClusterEnable()) {
				try {
					JRTUtil.updateHistFile(realPath);
				} catch (IOException e) {
					throw new WRException(65538, e);
				}
			}
		}

	}

	/**
	 * Null counts as plain, so only a non-null name containing '/', '\\' or the platform
	 * separator, or equal to "." or "..", is rejected.
	 */
	private static boolean isPlainFileName(String name) {
		if (name == null) {
			return true;
		}
		return name.indexOf('/') < 0 && name.indexOf('\\') < 0
				&& name.indexOf(File.separatorChar) < 0
				&& !".".equals(name) && !"..".equals(name);
	}

	/**
	 * Sorts the virtual dashboard files by their integer "__order__" attribute, then records each
	 * ResourceDef in that order and the position of the active dashboard; if several are active
	 * the last one wins, and if none is, no active index is set here. The result is stored as the
	 * user's "jrd_resext" preference string.
	 */
	public static void saveUserProfile(String username, VFile vdFile) throws WRException {
		List dashboards = vdFile.listFiles(null);
		Tools.sort(dashboards, 0, new Comparator() {
			public int compare(Object o1, Object o2) {
				VFile f1 = (VFile)o1, f2 = (VFile)o2;
				int i1 = ((Integer)f1.getAttribute("__order__")).intValue();
				int i2 = ((Integer)f2.getAttribute("__order__")).intValue();
				return (i1 < i2) ? -1 : ((i1 == i2) ? 0 : 1);
			}
		});
		ResourceExt resExt = new ResourceExt();
		
		int size = dashboards.size();
		for (int i = 0; i < size; i++) {
			VFile f = (VFile)dashboards.get(i);
			Dashboard dsh = (Dashboard)f.getAttribute("dsbObject");
			resExt.addResource(dsh.getResourceDef());
			if (dsh.isActive()) resExt.setActiveIndex(i);
		}
		
		JRRptServer rptServer = ServiceContext.getInstance().getJRRptServer();
		UserPreferenceManager pmgr = rptServer.getUserPreferenceManager();

		try {
			pmgr.set(username, "jrd_resext",
					resExt.toString());

		} catch (IOException e) {
			throw new WRException(262158, e);
		}
	}

	/**
	 * Resolves the resource to its real file, which may query the server, and passes that file's
	 * directory to copyTo on the owner's behalf; any failure becomes one WRException code.
	 */
	public static void copyResource2DashboardFolder(ResourceDef resDef, String owner, String dstDir)
			throws WRException {
		AdhocResourceManager res = UserDataToolkit.getAdhocResourceManager(ServiceContext.getInstance().getJRRptServer());
		String srcDir = FileUtil.getFilePath(ResourceKit.getDashboardRealPath(resDef, owner));
		try {
			res.copyTo(owner, "", srcDir, dstDir);
		} catch (Exception e) {
			throw new WRException(262155, e);
		}
	}

	/**
	 * A ResourceDef already marked as a real path is returned as is; otherwise the server looks up
	 * the requested version, and its real path is written back into the ResourceDef. In a cluster
	 * the history file for that path is fetched as well.
	 */
	public static String getDashboardRealPath(ResourceDef resDef, String username) throws WRException {
		String filePath = null;
		if (resDef.isRealPath()) {
			filePath = resDef.getRealPath();
		} else {
			JRRptServer svr = ServiceContext.getInstance().getJRRptServer();
			ExResourceManager resm = (ExResourceManager) svr
					.getResourceManager();
			try {
				VersionRecord vr = resm.getReportVersion(username, resDef.getPath(),
						resDef.getVersion());
				filePath = vr.getRealPath();
				resDef.setRealPath(filePath);

				if (svr.isClusterEnable()) {
					resm.getHistFile(filePath);
				}

			} catch (NoPrivilegeException me) {
				throw new WRException(262150, me);
			} catch (UnknownResource ue) {
				throw new WRException(262151, ue);
			}
		}

		return filePath;
	}
	
	/**
	 * Builds tempDir/username/browserId, creating missing directories, and returns the path
	 * whether or not it existed before.
	 */
	public static String getDTempPath(String username, String browserId) {
		ServiceContext cxt = ServiceContext.getInstance();
		String tmpPath = cxt.getTempDir() + File.separator + username + File.separator + browserId;
		File tmpDir = new File(tmpPath);
		if (!tmpDir.exists()) tmpDir.mkdirs();
		return tmpPath;
	}

	public static void copyResource2DashboardFolder(String username, String src,
			String dstDir) throws WRException {
		copyResource2DashboardFolder(username, src, dstDir,
				UserDataToolkit.getAdhocResourceManager(ServiceContext
						.getInstance().getJRRptServer()));
	}

	public static void copyResource2DashboardFolder(String username, String src,
			String dstDir, AdhocResourceManager res) throws WRException {
		try {
			res.copyTo(username, "", src, dstDir);
		} catch (Exception e) {
			throw new WRException(262155, e);
		}
	}
	
	/**
	 * Each alias maps to a list of FieldInfo that is turned into JNodes; a server error while
	 * listing becomes a WRException.
	 */
	public static KVMapDef getGlobalAliasTable() {
		KVMapDef aliasTables = new KVMapDef();
		JRRptServer svr = ServiceContext.getInstance().getJRRptServer();
		AliasMappingManager amm = svr.getAliasMappingManager();
		try {
			Map mapping = amm.getAllAlisasMappings(); //value - field list
			Set entrySet = mapping.entrySet();
			for (Iterator it = entrySet.iterator(); it.hasNext();) {
				Map.Entry entry = (Map.Entry)it.next();
				aliasTables.put(entry.getKey(), toJNodes((List)entry.getValue()));
			}
		} catch (RptServerException e) {
			throw new WRException(262151, e);
		}
		
		return aliasTables;
	}
	
	private static List toJNodes(List flds) {
		List ret = new ArrayList();
		for (Iterator it = flds.iterator(); it.hasNext();) {
			FieldInfo fi = (FieldInfo)it.next();
			JNodeImpl jn = new JNodeImpl(ResourceTypes.GROUP.intType(), fi.getFieldName());
			jn.setDataSourceName(fi.getDataSource());
			jn.setQueryName(fi.getQuery());
			jn.setAttribute("catalog", fi.getCatalog());
			String[] details = fi.getFieldDetails();
			jn.setBusinessName(details[0]);
			JSONArray cats = new JSONArray();
			// details[0] is the business name and details[1] through details[length-2] are
			// categories, so the last element is skipped; with four details, indices 1 and 2
			// become categories.
			for (int i=0; i<details.length-2; i++) {
				cats.put(details[i + 1]);
			}
			if (cats.length() > 0) jn.setAttribute("categories", cats.toString());
			String fullPath = fi.getFullPath();
			jn.setDescription(fullPath);
			// The folder part is the full path up to the first occurrence of the catalog name,
			// split on '/'; "/a/b/cat.cat" with catalog "cat.cat" gives folders ["a","b"].
			String folder = fullPath.substring(0, fullPath.indexOf(fi.getCatalog()));
			JSONArray fldSeg = new JSONArray();
			for (StringTokenizer st = new StringTokenizer(folder, "/");st.hasMoreTokens();) {
				fldSeg.put(st.nextToken());
			}
			if (fldSeg.length() > 0) {
				jn.setAttribute("folders", fldSeg.toString());
			}
			ret.add(jn);
		}
		return ret;
	}
	
	/**
	 * Starts as true but is replaced by the manager's answer; an unknown user or resource gives
	 * false instead of an exception.
	 */
	public static boolean checkPermission(String username, String dsh,
			Permission p) {
		boolean isHavePermission = true;
		ServiceContext cxt = ServiceContext.getInstance();
		JRRptServer svr = cxt.getJRRptServer();
		ExResourceManager resm = (ExResourceManager) svr.getResourceManager();
		try {
			isHavePermission = resm.checkPermission(dsh, username, p);
		} catch (NoSuchUserException e) {
			isHavePermission = false;
		} catch (UnknownResource e) {
			isHavePermission = false;
		}
		
		return isHavePermission;
	}

	public static JNode getReportTree(String username, String folder, boolean fetchPermission, int fileOption) throws WRException {
		return SvrResourceKit.getServerResourceTree(username, folder, "clswls", fetchPermission, 3, fileOption);
	}
}
