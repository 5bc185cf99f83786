/*
 * Forwards every WebReportService call unchanged to a RemoteWebReportService object and returns
 * its result, so callers of the report service do not handle RemoteException. Each method catches
 * RemoteException and throws a WRException with code 131074 that keeps the remote exception as its
 * cause; any other exception passes through as thrown. Nothing is checked on this side, so null
 * IDs or parameters reach the remote method unchanged. The remote object must be set through
 * setRemoteManagedService before any call, since every method reads the remoteService field. The
 * lifecycle methods do nothing.
 */
package com.mirevo.webreport.client;

import com.mirevo.webreport.ActionParameter;
import com.mirevo.webreport.ActionResult;
import com.mirevo.webreport.Property;
import com.mirevo.webreport.RemoteWebReportService;
import com.mirevo.webreport.Result;
import com.mirevo.webreport.UserInfo;
import com.mirevo.webreport.WRException;
import com.mirevo.webreport.WebReportService;
import com.mirevo.webreport.beans.DetailDef;
import com.mirevo.webreport.beans.ResourceDef;
import com.mirevo.webreport.util.ID;

import java.rmi.RemoteException;
import java.util.Properties;

import jet.JException;
import jet.dataservice.api.adapter.AdapterInfo;
import jet.server.service.ProxyManagedService;
import jet.server.service.ServiceEnv;
import jet.server.service.ServiceSummary;
import jet.server.service.rmi.RemoteManagedService;

/**
 * This is the proxy interface of the WebReportService which encapsulates the remote methods.
 * 
 */
public final class ProxyWebReportService implements WebReportService, ProxyManagedService {

	/**
	 * Null until setRemoteManagedService runs. Every forwarding method dereferences it, so a call
	 * made earlier fails with a NullPointerException rather than a WRException.
	 */
	private RemoteWebReportService remoteService;
	

	/**
	 * Returns an ActionResult rather than a plain Result. Message adds terminal ID, channel ID and
	 * memory version to its JSON only for results of this type.
	 */
	public ActionResult closeReportChannel(ID terminalID, ID channelID) {
		try {
			return remoteService.closeReportChannel(terminalID, channelID);
		} catch (RemoteException re) {
			throw new WRException(131074, re);
		}
	}


	/**
	 * Takes a terminal ID and user info but no channel ID, like openReport.
	 */
	public ActionResult createReport(ID terminalID, UserInfo userInfo, ActionParameter params) {
		try {
			return remoteService.createReport(terminalID, userInfo, params);
		} catch (RemoteException re) {
			throw new WRException(131074, re);
		}
	}


	public ActionResult doAction(ID terminalID, ID channelID, ActionParameter params) {
		try {
			return remoteService.doAction(terminalID, channelID, params);
		} catch (RemoteException re) {
			throw new WRException(131074, re);
		}
	}


	/**
	 * Returns a plain Result, whose error code and optional ResultObject Message turns into err,
	 * msg, clazz and obj.
	 */
	public Result getChartData(ID terminalID, ID channelID, String path, String imgID, AdapterInfo adapterInfo) {
		try {
			return remoteService.getChartData(terminalID, channelID, path, imgID, adapterInfo);
		} catch (RemoteException re) {
			throw new WRException(131074, re);
		}
	}


	public Result getComponent(ID terminalID, ID channelID, String path, String id) {
		try {
			return remoteService.getComponent(terminalID, channelID, path, id);
		} catch (RemoteException re) {
			throw new WRException(131074, re);
		}
	}


	/**
	 * properties arrives as an array. Calling with no properties passes an empty array, not null,
	 * to the remote method.
	 */
	public Result getComponentProperties(ID terminalID, ID channelID, String srcName, String destName, Property... properties) {
		try {
			return remoteService.getComponentProperties(terminalID, channelID, srcName, destName, properties);
		} catch (RemoteException re) {
			throw new WRException(131074, re);
		}
	}


	/**
	 * getCrosstabData and getComponentUsedResource take con and type in the same positions. Keep
	 * that order when changing either, since both are plain Strings and a swap still compiles.
	 */
	public Result getCrosstabData(ID terminalID, ID channelID, String con, String type, AdapterInfo adapterInfo) {
		try {
			return remoteService.getCrosstabData(terminalID, channelID, con, type, adapterInfo);
		} catch (RemoteException re) {
			throw new WRException(131074, re);
		}
	}


	public Result getDocumentInfos(String search) {
		try {
			return remoteService.getDocumentInfos(search);
		} catch (RemoteException re) {
			throw new WRException(131074, re);
		}
	}
    
    
    public Result getDocumentTag(ID terminalID, String rptURL) {
    	try {
    		return remoteService.getDocumentTag(terminalID, rptURL);
    	} catch (RemoteException re) {
			throw new WRException(131074, re);
		}
    }

    
    public Result getDataContainerInfos(ID terminalID, ID channelID) {
    	try {
			return remoteService.getDataContainerInfos(terminalID, channelID);
		} catch (RemoteException re) {
			throw new WRException(131074, re);
		}
    }
    
   
    public Result getFilterComponents(ID terminalID, ID channelID) {
    	try {
			return remoteService.getFilterComponents(terminalID, channelID);
		} catch (RemoteException re) {
			throw new WRException(131074, re);
		}
    }
    
    
    /**
     * types is forwarded as an int array. getLinkDef(t, c, path) with no types sends an empty int
     * array, while passing (int[]) null explicitly sends null.
     */
    public Result getLinkDef(ID terminalID, ID channelID, String path, int... types) {
    	try {
			return remoteService.getLinkDef(terminalID, channelID, path, types);
		} catch (RemoteException re) {
			throw new WRException(131074, re);
		}
    }
    
    
    public Result getLinkAnchorDef(ID terminalID, ID channelID, String path) {
    	try {
			return remoteService.getLinkAnchorDef(terminalID, channelID, path);
		} catch (RemoteException re) {
			throw new WRException(131074, re);
		}
    }
    
    
    public Result getParameters(ID terminalID, ID channelID, String varName) {
    	try {
			return remoteService.getParameters(terminalID, channelID, varName);
		} catch (RemoteException re) {
			throw new WRException(131074, re);
		}
    }
    
    
    /**
     * Overloaded with the ResourceDef version below, and the compiler picks one by argument types.
     * A call with three bare nulls matches both and does not compile, so callers must cast at
     * least one null.
     */
    public Result getReportInfo(ID terminalID, ID channelID, Properties additionalInfo) {
    	try {
			return remoteService.getReportInfo(terminalID, channelID, additionalInfo);
		} catch (RemoteException re) {
			throw new WRException(131074, re);
		}
    }
    
    
    public Result getReportInfo(ResourceDef rptDef, ResourceDef linkRptDef, UserInfo userInfo) {
    	try {
			return remoteService.getReportInfo(rptDef, linkRptDef, userInfo);
		} catch (RemoteException re) {
			throw new WRException(131074, re);
		}
    }
    
    
    /**
     * getReportResource and getResourceRealPath share the fileName and mode parameters. mode is
     * passed through without any range check here.
     */
    public Result getReportResource(ID terminalID, ID channelID, String fileName, int mode) {
    	try {
			return remoteService.getReportResource(terminalID, channelID, fileName, mode);
		} catch (RemoteException re) {
			throw new WRException(131074, re);
		}
    }
    
	
	public Result getComponentUsedResource(ID terminalID, ID channelID, String con, String type) {
		try {
			return remoteService.getComponentUsedResource(terminalID, channelID, con, type);
		} catch (RemoteException re) {
			throw new WRException(131074, re);
		}
	}
    
	
	/**
	 * dc and server are both Strings, so swapping them compiles silently.
	 */
	public Result getDataContainerInfo(ID terminalID, ID channelID, String dc, String server) {
		try {
			return remoteService.getDataContainerInfo(terminalID, channelID, dc, server);
		} catch (RemoteException re) {
			throw new WRException(131074, re);
		}
	}
    
	
	public Result getResourceRealPath(ID terminalID, ID channelID, String fileName, int mode) {
		try {
			return remoteService.getResourceRealPath(terminalID, channelID, fileName, mode);
		} catch (RemoteException re) {
			throw new WRException(131074, re);
		}
	}
    
    
    public Result getSecurityPolicies(ID terminalID, ID channelID, String con) {
    	try {
			return remoteService.getSecurityPolicies(terminalID, channelID, con);
		} catch (RemoteException re) {
			throw new WRException(131074, re);
		}
    }
    
    
    /**
     * startTime and endTime are passed as Strings with no parsing or format check here.
     */
    public Result getServerResourceTree(String serverID, String startTime, String endTime, boolean isBatched, int mode) {
    	try {
			return remoteService.getServerResourceTree(serverID, startTime, endTime, isBatched, mode);
		} catch (RemoteException re) {
			throw new WRException(131074, re);
		}
    }
	   
	
	public Result getSortableComponents(ID terminalID, ID channelID) {
		try {
			return remoteService.getSortableComponents(terminalID, channelID);
		} catch (RemoteException re) {
			throw new WRException(131074, re);
		}
	}
  
    
    /**
     * This and the other argument-free calls (styles, printers, display mode, hello, all channel
     * info, licence info) need no terminal or channel ID from the caller.
     */
    public Result getSupportedFontNames() {
    	try {
			return remoteService.getSupportedFontNames();
		} catch (RemoteException re) {
			throw new WRException(131074, re);
		}
    }
    
    
    public Result getSupportedReportStyles() {
    	try {
			return remoteService.getSupportedReportStyles();
		} catch (RemoteException re) {
			throw new WRException(131074, re);
		}
    }

	
	public Result getAvailablePrinters() {
		try {
			return remoteService.getAvailablePrinters();
		} catch (RemoteException re) {
			throw new WRException(131074, re);
		}
	}
	
	
	public Result getTableData(ID terminalID, ID channelID, String path, String imgID, AdapterInfo adapterInfo) {
		try {
			return remoteService.getTableData(terminalID, channelID, path, imgID, adapterInfo);
		} catch (RemoteException re) {
			throw new WRException(131074, re);
		}
	}
	
	
	/**
	 * One of exactly five methods here returning ActionResult, together with createReport,
	 * doAction, refresh and closeReportChannel.
	 */
	public ActionResult openReport(ID terminalID, UserInfo userInfo, ActionParameter params) {
		try {
			return remoteService.openReport(terminalID, userInfo, params);
		} catch (RemoteException re) {
			throw new WRException(131074, re);
		}
	}
	
	
	public ActionResult refresh(ID terminalID, ID channelID) {
		try {
			return remoteService.refresh(terminalID, channelID);
		} catch (RemoteException re) {
			throw new WRException(131074, re);
		}
	}

	
	/**
	 * values is a plain array, not varargs, so callers build it themselves; a single value still
	 * needs new String[] { value }.
	 */
	public Result setParameter(ID terminalID, ID channelID, String exp, String dataType, String[] values) {
		try {
			return remoteService.setParameter(terminalID, channelID, exp, dataType, values);
		} catch (RemoteException re) {
			throw new WRException(131074, re);
		}
	}
	
	
	public Result getServerSideDisplayMode() {
		try {
			return remoteService.getServerSideDisplayMode();
		} catch (RemoteException re) {
			throw new WRException(131074, re);
		}
	}
	
	
	/**
	 * init, start and stop are empty. The only state this proxy holds is the remote reference, so
	 * there is nothing to set up or release.
	 */
	public void init(ServiceEnv env) throws JException {
	}

	
	public void start() {
	}

	
	public void stop() {
	}

	
	/**
	 * getSummary and getType return null, so code that lists or sorts managed services must allow
	 * for that.
	 */
	public ServiceSummary getSummary() {
		return null;
	}

	
	public String getType() {
		return null;
	}
	

	/**
	 * The cast throws ClassCastException right here if rs is not a RemoteWebReportService. A null
	 * rs is accepted and makes every later call fail until a real object is set.
	 */
	public void setRemoteManagedService(RemoteManagedService rs) {
		this.remoteService = (RemoteWebReportService)rs;
	}


	@Override
	public Result getDetailDef(ID terminalID, ID channelID, String detailID, DetailDef detailDef) {
		try {
			return remoteService.getDetailDef(terminalID, channelID, detailID, detailDef);
		} catch (RemoteException re) {
			throw new WRException(131074, re);
		}
	}


	@Override
	public Result getColumnValues(ID terminalID, ID channelID, String varName, String dc, AdapterInfo adapterInfo) {
		try {
			return remoteService.getColumnValues(terminalID, channelID, varName, dc, adapterInfo);
		} catch (RemoteException re) {
			throw new WRException(131074, re);
		}
	}
    
    
    public Result getChannelRelations(ID terminalID, ID channelID) {
    	try {
			return remoteService.getChannelRelations(terminalID, channelID);
		} catch (RemoteException re) {
			throw new WRException(131074, re);
		}
    }
    
    
    public Result sayHello() {
    	try {
			return remoteService.sayHello();
		} catch (RemoteException re) {
			throw new WRException(131074, re);
		}
    }
    
    
    /**
     * getSystemFieldValue and getParamFieldValue each take a single name String after the IDs,
     * unvalidated here.
     */
    public Result getSystemFieldValue(ID terminalID, ID channelID, String functionName) {
    	try {
			return remoteService.getSystemFieldValue(terminalID, channelID, functionName);
		} catch (RemoteException re) {
			throw new WRException(131074, re);
		}
	}
    
    
    public Result getParamFieldValue(ID terminalID, ID channelID, String varName) {
    	try {
			return remoteService.getParamFieldValue(terminalID, channelID, varName);
		} catch (RemoteException re) {
			throw new WRException(131074, re);
		}
    }
    
    
    public Result getAllChannelInfo() {
    	try {
			return remoteService.getAllChannelInfo();
		} catch (RemoteException re) {
			throw new WRException(131074, re);
		}
    }
    
    
    public Result getLicenseInfo() {
    	try {
			return remoteService.getLicenseInfo();
		} catch (RemoteException re) {
			throw new WRException(131074, re);
		}
    }


	/**
	 * Shares the path, imgID and AdapterInfo parameters with getChartData and getTableData; only
	 * the remote method reached differs.
	 */
	@Override
	public Result getGoogleMapData(ID terminalID, ID channelID, String path, String imgID, AdapterInfo adapterInfo) {
		try {
			return remoteService.getGoogleMapData(terminalID, channelID, path, imgID, adapterInfo);
		} catch (RemoteException re) {
			throw new WRException(131074, re);
		}
	}	
}
