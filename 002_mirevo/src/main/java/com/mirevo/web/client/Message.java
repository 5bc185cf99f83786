package com.mirevo.web.client;

import com.mirevo.web.ActionEnv;
import com.mirevo.web.ActionResult;
import com.mirevo.web.Result;
import com.mirevo.web.ResultImpl;
import com.mirevo.web.ResultObject;
import com.mirevo.web.WRException;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringWriter;
import java.net.SocketException;
import java.util.Locale;

import javax.servlet.ServletResponse;

/**
 * Message is a wrapper of a JSON object
 * contains an action result and/or an error
 */
public final class Message implements Serializable {
	private Result result;
	private Locale locale;
	private static final long serialVersionUID = 864120631035918444L;

    /**
     * Constructor of Message
     */
	public Message (Result res, Locale loc) {
		// Every other method dereferences result without a check, so null is refused here. The
		// locale may be null.
		if (res == null)
			throw new IllegalArgumentException("The result can not be null.");
		locale = loc;
		result = res;
	}
    
	/**
	 * Constructor of Message
	 */
	public Message (ActionResult res, Locale loc) {
		this((Result) res, loc);
	}

	/**
	 * Constructor of Message
	 */
	public Message (WRException err, Locale loc) {
		this(new ResultImpl(err), loc);
	}
    
	/**
	 * Constructor of Message
	 */
	public Message (ResultObject obj, Locale loc) {
		// this.result is the ResultImpl built by the delegated constructor, so the cast always
		// holds. A null obj leaves a result with no result object.
		this(new ResultImpl(), loc);
		if (obj != null) {
			((ResultImpl) this.result).setResultObject(obj);
		}
	}
    
	/**
	 * Translates the result into a JSON string
	 */
	public String toString() {
        try {
            return toJSONObject().toString();
        } catch(JSONException e) {
            // A hand-written literal, so toString never throws and never needs the NLS provider,
            // even when the JSON cannot be built.
            return "{\"err\":\"C0030001\", \"msg\":\"Message format exception.\"}";
        }
	}
	
	/**
	 * Translates the result into a JSON object
	 */
	public JSONObject toJSONObject() throws JSONException {
		JSONObject obj = new JSONObject();
		int errCode = result.getErrorCode();
		String msg = null;
		WRException ex = result.getException();
		if (ex != null) {
			msg = getNLSMessage(errCode, ex.getErrorParams(), locale);
			// With no localized entry for the error code, the exception's own message is used
			// instead.
			if (msg == null) {
				msg = ex.getMessage();
			}
		}
		
		String pid = null;
		String module = null;
		ResultObject res = result.getResultObject();
		if (result instanceof ActionResult) {
			ActionResult actionResult  = (ActionResult) result;
			pid    = actionResult.getPID();
			module = actionResult.getModuleName();
		}
		
		obj.put("err", WRException.intToErrString(errCode));
		obj.put("msg", msg);
		
		if (ex != null) {
			StringWriter strWriter = new StringWriter();
			String cause = strWriter.toString();
			obj.put("cause", cause);
		}
		if (pid != null) {
			obj.put("pid", pid);
		}
		if (module != null) {
			obj.put("module", module);
		}
		// "clazz" and "obj" are written together, and only when there is a result object.
		if (res != null) {
			obj.put("clazz", res.getObjectClass());
			obj.put("obj", res.toJSONObject());
		}
		
		return obj;
	}
	
	/**
	 * Gets National Language Support message.
	 */
	public static String getNLSMessage(int errCode, String[] errParams, Locale loc) {
		NLSProvider nls = ClientContext.getInstance().getNLSProvider(loc);
		if (nls == null) return null;
		// The lookup key is "MSG_" followed by the error string form of the code.
		String msg = nls.getNLSValue("MSG_" + WRException.intToErrString(errCode), errParams);
		// A value starting with "??" counts as a missing entry, the same as null, so the caller
		// falls back to its own text.
		if (msg == null || msg.startsWith("??")) {
			return null;
		} else {
			return msg;
		}
	}
	
	/**
	 * Writes an error message to response page
	 * @return error code, 0 on success
	 */
	public static int writeErrorMessage(ServletResponse response, WRException err, Locale loc) {
		return writeMessage(response, new Message(err, loc));
	}
	
	/**
	 * Writes nothing.
	 * @return always 0
	 */
	public static int writeErrorPage(ServletResponse response, WRException err, ActionEnv env, Locale loc) {
		return 0;
	}

	/**
	 * Writes a message to response page
	 * @return error code, 0 on success
	 */
	public static int writeResultMessage(ServletResponse response, Result result, Locale loc) {
		return writeMessage(response, new Message(result, loc));
	}

	/**
	 * Writes a message to response page
	 * @return error code, 0 on success
	 */
	public static int writeResultMessage(ServletResponse response, ActionResult result, Locale loc) {
		return writeMessage(response, new Message(result, loc));
	}

	/**
	 * Writes a message to response page
	 * @return error code, 0 on success
	 */
	public static int writeMessage(ServletResponse response, Message msg) {
		return writeMessage(response, msg.toString());
	}

	/**
	 * Writes a message to response page
	 * @return error code, 0 on success
	 */
	public static int writeMessage(ServletResponse response, String msg) {
		// Set before writeResponse calls getWriter, because under the servlet API the charset
		// applies only if set before the writer is obtained.
		response.setContentType("text/html; charset=utf-8");
		return writeResponse(response, msg);
	}
	
	/**
	 * Writes a message to response page
	 * @return error code, 0 on success
	 */
	public static int writeResponse(ServletResponse response, String msg) {
		int errCode = 0;
		PrintWriter out = null;
		try {
			out = response.getWriter();
			out.write(msg);
		} catch (Exception e) {
			// A SocketException, on its own or as the direct cause, maps to 131073. Anything else
			// maps to 16711681. Both are logged with the full stack.
			if (e instanceof SocketException ||
				e.getCause() instanceof SocketException) {
				// the client is gone
				errCode = 131073;
			} else {
				errCode = 16711681;
			}
			Logger.logE(new WRException(errCode, e));
		} finally {
			// out is null only when getWriter itself threw. Otherwise whatever was written is
			// flushed, even after a failed write.
			if (out != null) {
				out.flush();
			}
		}
		return errCode;
	}
}
