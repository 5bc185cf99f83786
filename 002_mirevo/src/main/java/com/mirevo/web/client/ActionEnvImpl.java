/*
 * Holds the state of one HTTP request for the action layer. The constructor stores the context,
 * request and response as attributes, then init reads the user, module, action, parameters and
 * process id from the request. Module and action come from a "jrd_input" JSON array, or from the
 * URI: a ".vt" path names a process and, for multipart bodies, picks the upload action, while a
 * "/vt" prefix picks the download action. setPID binds the environment to a VFS process and takes
 * its temp directory, and destroy drops the state.
 */
package com.mirevo.web.client;

import com.mirevo.web.ActionEnv;
import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionParameterImpl;
import com.mirevo.web.Result;
import com.mirevo.web.UserInfo;
import com.mirevo.web.WRException;
import com.mirevo.web.util.ID;
import com.mirevo.web.util.StringUtil;
import com.mirevo.web.util.Tools;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Environment of processing a HTTP request  
 */
public final class ActionEnvImpl implements ActionEnv {
	private HashMap attributes = new HashMap();
	private String moduleName;
	private String actionName;
	private ActionParameter actionParameter;
	private Result result;
	private UserInfo userInfo;
	private ID pid;
	private File tempDir;

	public ActionEnvImpl(ClientContext context, HttpServletRequest request, HttpServletResponse response) {
		// These attributes must be stored before init runs, because setPID reads "ClientContext"
		// and "HttpServletRequest" back from this map.
		setAttribute("ClientContext", context);
		setAttribute("HttpServletRequest", request);
		setAttribute("HttpServletResponse", response);
		init(context, request);
	}

	/**
	 * @param key
	 * @return
	 * @see com.mirevo.web.ActionEnv#getAttribute(java.lang.String)
	 */
	public Object getAttribute(String key) {
		return attributes.get(key);
	}

	public void setAttribute(String key, Object value) {
		attributes.put(key, value);
	}

	/**
	 * @return
	 * @see com.mirevo.web.ActionEnv#getModuleName()
	 */
	public String getModuleName() {
		return moduleName;
	}

	public void setModuleName(String moduleName) {
		this.moduleName = moduleName;
	}

	/**
	 * @return
	 * @see com.mirevo.web.ActionEnv#getActionName()
	 */
	public String getActionName() {
		return actionName;
	}

	public void setActionName(String actionName) {
		this.actionName = actionName;
	}

	/**
	 * @return
	 * @see com.mirevo.web.ActionEnv#getActionParameter()
	 */
	public ActionParameter getActionParameter() {
		// When no parameter was parsed or set, callers get a fresh placeholder instead of null.
		return actionParameter == null ? new ActionParameterImpl("UNKNOWNAction") : actionParameter;
	}

	public void setParameter(ActionParameter parameter) {
		this.actionParameter = parameter;
	}

	/**
	 * @return
	 * @see com.mirevo.web.ActionEnv#getResult()
	 */
	public Result getResult() {
		return result;
	}

	public void setResult(Result result) {
		this.result = result;
	}

	/**
	 * @return
	 * @see com.mirevo.web.ActionEnv#getUserInfo()
	 */
	public UserInfo getUserInfo() {
		return userInfo;
	}

	/**
	 * @return
	 * @see com.mirevo.web.ActionEnv#getPID()
	 */
	public ID getPID() {
		return pid;
	}

	public void setPID(ID pid) {
		this.pid = pid;
		// A null pid leaves tempDir as it was.
		if (pid == null) return;
		ClientContext context = (ClientContext) attributes.get("ClientContext");
		com.mirevo.web.vfs.Process process = (com.mirevo.web.vfs.Process) context.getVFS().getProc().getFile(pid.toString());

		if (process == null) {
			// A missing process is built with the current user; an existing one only has its
			// "user" attribute refreshed when someone is logged in.
			process = new com.mirevo.web.vfs.Process(pid, userInfo, context.getTempDir());
			process.setAttribute("webos", context.getWebOSService((HttpServletRequest) attributes.get("HttpServletRequest")));
		} else if (userInfo != null) {
			process.setAttribute("user", userInfo);
		}
		if (userInfo != null) {
			// The dictionary is cached on the process once per locale, for example under
			// "dict@en_US", so later setPID calls with the same locale skip getDict.
			String dictKey = "dict@" + userInfo.getLocale().toString();
			if (process.getAttribute(dictKey) == null) {
				process.setAttribute(dictKey, context.getDict(userInfo.getLocale()));
			}
		}
		tempDir = process.getRealFile();
	}

	/**
	 * @return
	 * @see com.mirevo.web.ActionEnv#getTempDir()
	 */
	public File getTempDir() {
		return tempDir;
	}

	//------------------------
	// private implemenatation
	//------------------------

	public static String FILE_SUFFIX = ".vt";
	public static String PATH_PREFIX = "/vt";
	/**
	 * Lengths are precomputed for the substring calls in init.
	 */
	public static int FILE_SUFFIX_LENGTH = FILE_SUFFIX.length();
	public static int PATH_PREFIX_LENGTH = PATH_PREFIX.length();

	private void init(ClientContext context, HttpServletRequest request) {
		userInfo = context.getUserInfo(request);

		String inputJSON = request.getParameter("jrd_input");
		if (inputJSON != null) {
			try {
				actionParameter = parseActionParameter(inputJSON);
			} catch (JSONException e) {
				// On a parse failure the error is logged, module and action stay as they were, and
				// getActionParameter falls back to its placeholder unless the URI branch below
				// sets them.
				Logger.logE(new WRException(196610, e));
			}
		}

		String requestURI = StringUtil.decode(request.getRequestURI());
		String ctxPath = request.getContextPath();
		// Strips the context path, e.g. "/app/vt/docs/a.txt" with context "/app" becomes
		// "/vt/docs/a.txt".
		requestURI = requestURI.substring(ctxPath.length());
		if (!requestURI.startsWith("/")) {
			requestURI = "/" + requestURI;
		}

		int pos = requestURI.indexOf("?");
		if (pos != -1) {
			requestURI = requestURI.substring(0, pos);
		}
		// Takes the last path segment without the suffix as the process id, e.g. "/x/abc.vt" gives
		// "abc". This branch wins over the "/vt" prefix when both match.
		if (requestURI.endsWith(FILE_SUFFIX)) {
			String idStr = requestURI.substring(requestURI.lastIndexOf("/") + 1);
			setPID(Tools.parseID(idStr.substring(0, idStr.length() - FILE_SUFFIX_LENGTH)));
			String contentType = request.getContentType();
			// A multipart body overrides any module and action taken from jrd_input.
			if (contentType != null && contentType.indexOf("multipart/form-data") != -1) {
				setModuleName("wbos");
				setActionName("UpLoadFileAction");
				setParameter(new ActionParameterImpl(actionName));
			}
		} else if (requestURI.startsWith(PATH_PREFIX)) {
			setModuleName("wbos");
			setActionName("DnLoadFileAction");
			// The remainder after the prefix becomes "jrd_path", e.g. "/vt/docs/a.txt" gives
			// "/docs/a.txt".
			String path = requestURI.substring(PATH_PREFIX_LENGTH);
			ActionParameterImpl ap = new ActionParameterImpl(actionName);
			ap.setParameter("jrd_path", path);
			setParameter(ap);
		}
	}

	/**
	 * parse action parameter
	 * @param paramJSON
	 * @return
	 * @throws JSONException 
	 */
	private ActionParameter parseActionParameter(String paramJSON) throws JSONException {
		if (paramJSON == null) return null;
		paramJSON = paramJSON.trim();
		// Input not wrapped in brackets is treated as base64 and decoded first.
		if (!(paramJSON.startsWith("[") && paramJSON.endsWith("]"))) {
			paramJSON = StringUtil.base64Decode(paramJSON);
		}
		JSONArray jsonMsg = new JSONArray(paramJSON);
		// The array is read as [module, action, params]; the parameter object is created after
		// setActionName so it carries the new action name.
		setModuleName(jsonMsg.optString(0));
		setActionName(jsonMsg.optString(1));
		ActionParameterImpl params = new ActionParameterImpl(actionName);
		JSONObject jsonParams = jsonMsg.optJSONObject(2);
		if (jsonParams != null) {
			Iterator iter = jsonParams.keys();
			while (iter.hasNext()) {
				String key = (String) iter.next();
				params.setParameter(key, jsonParams.opt(key));
			}
		}
		return params;
	}

	/**
	 * release the resources
	 */
	public void destroy() {
		attributes.clear();
		// The environment must not be used after destroy, because attribute calls would then hit a
		// null map.
		attributes = null;
		actionParameter = null;
		result = null;
	}
}
