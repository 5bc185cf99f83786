/*
 * Turns an action outcome (a Result, an ActionResult, a WRException or a bare ResultObject) into a
 * JSON status object and writes it, or an HTML error page, to a servlet response. Every
 * constructor ends in the one that stores a non-null Result. toJSONObject reads the error code and
 * message from that Result, and for an ActionResult also the terminal, channel and memory version.
 * The static write helpers build a Message, turn it into text with toString and pass the text to
 * writeResponse, which reports failures as a status code.
 */
package com.mirevo.webreport.client;

import com.mirevo.webreport.ActionResult;
import com.mirevo.webreport.Result;
import com.mirevo.webreport.ResultImpl;
import com.mirevo.webreport.ResultObject;
import com.mirevo.webreport.WRException;
import com.mirevo.webreport.client.ui.common.ErrorPage;
import com.mirevo.webreport.client.util.Logger;
import com.mirevo.webreport.util.ID;
import com.mirevo.webreport.util.json.JSONException;
import com.mirevo.webreport.util.json.JSONObject;
import com.mirevo.webreport.util.template.TemplateAssembler;
import com.mirevo.webreport.util.template.Templates;
import com.mirevo.webreport.util.template.ViewLogic;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringWriter;
import java.net.SocketException;
import java.util.Locale;

import javax.servlet.ServletResponse;

/**
 * This class is used for reporting the status information of actions.
 *
 */
public final class Message implements Serializable {

	private static final long serialVersionUID = 864120631035918444L;

	/**
	 * May be null; it is used only for the NLS lookup when the result has no exception message.
	 */
	private Locale locale;
	
	
	/**
	 * Never null once constructed: the main constructor rejects null, and the other constructors
	 * pass it either the caller's result or a new ResultImpl.
	 */
	private Result result;


	public Message(Result result, Locale locale) {
		if (result == null) {
			throw new IllegalArgumentException("The result can not be null.");
		}
		
		this.locale = locale;
		this.result = result;
	}
	
	
	public Message(ActionResult result, Locale locale) {
		this((Result)result, locale);
	}
	
	
	/**
	 * The new ResultImpl is never null, so this path cannot trip the null check.
	 */
	public Message(WRException exception, Locale locale) {
		this(new ResultImpl(exception), locale);
	}
	
	
	/**
	 * Starts from an empty ResultImpl and attaches the object only when it is non-null. The cast
	 * holds because the delegated constructor just stored a new ResultImpl in this.result. A null
	 * object yields JSON without clazz or obj.
	 */
	public Message(ResultObject resultObject, Locale locale) {
		this(new ResultImpl(), locale);
		
		if (resultObject != null) {
			((ResultImpl)this.result).setResultObject(resultObject);
		}
	}
	
	
	public String toString() {
		try {
			return toJSONObject().toString();
		} catch (JSONException ex) {
			// The fixed fallback keeps the output JSON text even when building the object fails,
			// so writeMessage always has something to send.
			return "{\"err\":\"C0030001\", \"msg\":\"Message format exception.\"}";
		}
	}
	
	
	/**
	 * Translate the message to a JSONObject
	 * @return the message as a JSONObject
	 * @throws JSONException 
	 */
	public JSONObject toJSONObject() throws JSONException {
		JSONObject message = new JSONObject();
		
		int errorCode = result.getErrorCode();
		WRException exception = result.getException();
		
		String errorMsg = null;
		String[] errorParams = null;
		
		if (exception != null) {
			errorMsg = exception.getMessage();
			errorParams = exception.getErrorParams();
		}
		
		ID terminalID = null;
		ID channelID = null;
		// Integer.MIN_VALUE marks "no version", and the version field is then left out below. An
		// ActionResult whose version really is Integer.MIN_VALUE is treated the same way.
		int memoryVersion = Integer.MIN_VALUE;
		
		ResultObject resultObject = result.getResultObject();
		
		// Only ActionResult supplies terminal, channel and version. For other results these stay
		// null or unset, and their fields are not written.
		if (result instanceof ActionResult) {
			ActionResult ar = (ActionResult)result;
			
			terminalID = ar.getTerminalID();
			channelID = ar.getChannelID();
			memoryVersion = ar.getMemoryVersion();
		}
			
		message.put("err", WRException.intToErrString(errorCode));    //err : [error code]
		// The exception's own message wins. Only when there is no exception, or its message is
		// null, is the text looked up by error code; for example, a result built from a
		// ResultObject always gets its msg from getNLSMessage.
		message.put("msg", (errorMsg != null) ? errorMsg : getNLSMessage(errorCode, errorParams, locale));  //msg : [brief error message]
		
		if (exception != null) {
			StringWriter sw = new StringWriter();
			
			message.put("cause", sw.toString());    //cause : [always empty]
		}
				
		if (terminalID != null) {
			message.put("terminal", terminalID.toString());    //terminal : [Terminal ID]
		}
		
		if (channelID != null) {
			message.put("channel", channelID.toString());    //channel : [Channel ID]
		}
		
		if (memoryVersion != Integer.MIN_VALUE) {
			message.put("version", memoryVersion);    //version : [document memory version]
		}
		
		// Both keys are written only when a result object exists.
		if (resultObject != null) {
			message.put("clazz", resultObject.getObjectClass());    //clazz : [Result object class]
			message.put("obj", resultObject.toJSONObject());    //obj : [Result object]
		}
		
		return message;
	}
	
	
	/**
	 * Builds the key from "MSG_" plus the code's error string and asks the locale's provider for
	 * its text, with errorParams filled in. When the provider has no value, the key itself is
	 * returned, so the result is never null and a missing translation shows up as its key.
	 */
	public static String getNLSMessage(int errorCode, String[] errorParams, Locale locale) {
		NLSProvider np = ClientContext.getNLSProvider(locale);
		
		String key = "MSG_" + WRException.intToErrString(errorCode);
		String message = np.getNLSValue(key, errorParams);
		
		return (message != null) ? message : key;
	}
	
	
	public static int writeErrorMessage(ServletResponse response, WRException ex, Locale locale) {
		
		return writeMessage(response, new Message(ex, locale));
	}
	
	
	/**
	 * Returns 0 when the HTML page was written. If building or writing the page fails, it logs the
	 * failure, falls back to the JSON message through writeErrorMessage and returns that write's
	 * status. A failure after part of the page was written leaves that part in front of the JSON
	 * text.
	 */
	public static int writeErrorPage(ServletResponse response, WRException ex, ActionEnv actionEnv, Locale locale) {
		int ret = 0;
		
		try {
			// Set before the writer is obtained, since a servlet writer's character encoding is
			// fixed from the content type when getWriter is first called.
			response.setContentType("text/html; charset=utf-8");
			
			ErrorPage page = new ErrorPage(actionEnv);
			page.refresh();
			
			Templates templates = page.getTemplate();
			ViewLogic viewLogic = page.getViewLogic();
			JSONObject msg = new Message(ex, locale).toJSONObject();
			
			// Each slot is filled only if the page's view logic defines it, so a template lacking
			// errorCode, errorMsg or cause still renders.
			ViewLogic vl = viewLogic.getViewLogic("errorCode");
			if (vl != null) {
				vl.setValue(msg.optString("err"));
			}
			
			vl = viewLogic.getViewLogic("errorMsg");
			if (vl != null) {
				vl.setValue(msg.optString("msg"));
			}
			
			vl = viewLogic.getViewLogic("cause");
			if (vl != null) {
				vl.setValue(msg.optString("cause"));
			}
			
			PrintWriter writer = response.getWriter();
			TemplateAssembler.write(writer, templates, viewLogic);
		} catch (WRException wre) {
			Logger.logE(wre);
			
			ret = writeErrorMessage(response, wre, locale);
		} catch (IOException ioe) {
			// I/O failures get code 131073, the same code writeResponse gives to socket failures,
			// and then go through the JSON fallback.
			WRException wre = new WRException(131073, ioe);
			
			Logger.logE(wre);
			
			ret = writeErrorMessage(response, wre, locale);
		} catch (JSONException je) {
			WRException wre = new WRException(196610, je);
			
			Logger.logE(wre);
			
			ret = writeErrorMessage(response, wre, locale);
		}
		
		return ret;
	}
	
	
	public static int writeResultMessage(ServletResponse response, Result result, Locale locale) {
		
		return writeMessage(response, new Message(result, locale));
	}
	
	/**
	 * Both overloads build the same Message. toJSONObject adds terminal, channel and version based
	 * on the result's runtime type, not on which overload was called.
	 */
	public static int writeResultMessage(ServletResponse response, ActionResult result, Locale locale) {
		
		return writeMessage(response, new Message(result, locale));
	}
	

	public static int writeMessage(ServletResponse response, Message message) {

		return writeMessage(response, message.toString());
	}

	
	public static int writeMessage(ServletResponse response, String message) {
		response.setContentType("text/html; charset=utf-8");

		return Message.writeResponse(response, message);
	}
	
	
	/**
	 * Write a message to a ServletResponse
	 * @param response
	 * @param responseContent
	 * @return result status code
	 */
	public static int writeResponse(ServletResponse response, String responseContent) {
		// Returns 0 on success. It returns 131073 when the failure is a SocketException or is
		// directly caused by one, and 16711681 for any other exception. Each failure is logged as
		// a WRException wrapping the original instead of propagating.
		PrintWriter writer = null;
		int ret = 0;
		
		try {
			writer = response.getWriter();
			writer.write(responseContent);
		} catch (Exception e) {
			// Check if the exception was caused by "pipe broken".
			if (e instanceof SocketException || e.getCause() instanceof SocketException) {
				// Only the exception and its immediate cause are checked, so a SocketException
				// nested deeper gets the other code.
				ret = 131073;
			} else {
				ret = 16711681;
			}

			Logger.logE(new WRException(ret, e));
		} finally {
			// Flushes even after a failed write so buffered text is pushed out. The writer is null
			// only when getWriter itself threw, and it is never closed here.
			if (writer != null) {
				writer.flush();
			}
		}
		
		return ret;
	}
}
