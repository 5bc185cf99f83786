/*
 * Adds an on-the-fly measure to the current report from a JSON measure definition, then returns
 * that definition completed with what the engine created. The definition is parsed first. A wizard
 * engine inserts the measure through DataKit against a business scope. Any other engine is treated
 * as a StudioEngine: its jet engine adds the measure inside a fly-resource scope, and the report's
 * dirty and undo state is refreshed. Both paths yield a FlyMeasureInfo that supplies the SQL type,
 * names, format and ID, after which the web report's dynamic resources are refreshed. Each failure
 * is logged and returned as an error result rather than thrown.
 */
package com.mirevo.webreport.service.action;

import com.mirevo.datatypes.DataTypeUtils;
import com.mirevo.webreport.ActionParameter;
import com.mirevo.webreport.ActionResultImpl;
import com.mirevo.webreport.ReportInfoImpl;
import com.mirevo.webreport.WRException;
import com.mirevo.webreport.beans.MeasureDef;
import com.mirevo.webreport.service.StudioEngine;
import com.mirevo.webreport.service.WebReport;
import com.mirevo.webreport.service.WizardEngine;
import com.mirevo.webreport.service.util.DataKit;
import com.mirevo.webreport.service.util.FlyResourceScopeImpl;
import com.mirevo.webreport.service.util.Logger;
import com.mirevo.webreport.util.Tools;
import com.mirevo.webreport.util.json.JSONException;

import java.util.Properties;

import jet.report.onTheFlyFormula.Scope;
import jet.reportLogic.objectInfo.FlyMeasureInfo;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.structurengine.api.StructureJetEngine;

/**
 * <code>InsertFlyMeasureAction</code> class is the report implement of
 * handling the insert on-the-fly measure action.
 */
public class InsertFlyMeasureAction extends AbstractAction
{
    /**
     * Perform insert on-the-fly measure action.
     * 
     * @param param <code>ActionParameter</code> includes the 
     * parameters information.
     * @return <code>ActionResult</code> is the action process
     * result return by action handler.
     */
    public ActionResultImpl doAction( ActionParameter param )
    {
        Properties prop = param.getAllParameters();
        String defStr = prop.getProperty( "jrd_objdef" );
        MeasureDef measureDef;
        try
        {
            // A malformed definition ends the action here with an error result, before any engine
            // is touched.
            measureDef = MeasureDef.parse( defStr ); 
        }
        catch ( JSONException ex )
        {
            WRException e = new WRException( 196610, ex );
            Logger.logE( e );
            return new ActionResultImpl( e );
        }

        WebReport webreport = structuredEngine.getWebReport();
        // The business scope is built from the catalog, the report currently open, and the data
        // source, query, business view and source type named in the definition.
        Scope theScope = DataKit.buildBusinessScope(
                          webreport.getCatalog(), 
                          webreport.getJetRptSet().getCurReport(), 
                          measureDef.getDataSourceName(), 
                          measureDef.getQueryName(), 
                          measureDef.getBusinessName(),
                          measureDef.getDataSourceType() );
        
        String dataSource = measureDef.getDataSourceName();
        String query = measureDef.getQueryName();
        String business = measureDef.getBusinessName();
        int type = measureDef.getDataSourceType(); 
        String sheet = webreport.getCurrentReportSheet();

        FlyMeasureInfo retInfo = null;
        // The else branch casts the engine to StudioEngine, so any engine that is not a
        // WizardEngine must be a StudioEngine for this action to work.
        if( structuredEngine instanceof WizardEngine ){
            
            try {
                retInfo =  DataKit.insertDynamicMeasure( 
                                                theScope,
                                                measureDef.getDispName(),
                                                measureDef.getBasedName(), 
                                                measureDef.getAggFunction() );
            } catch ( WRException e )  {
                Logger.logE( e );
                return new ActionResultImpl( e );
            }
        }
        else{
    
            // The fly resource is keyed by data source, query and business view together, and it
            // is tied to the current sheet and the source type.
            FlyResourceScopeImpl scope = new FlyResourceScopeImpl( 
                                                dataSource, query, 
                                DataKit.getFlyResourceKey( dataSource, query, business ), 
                                                sheet, type ); 
            FlyMeasureInfo fmi = new FlyMeasureInfo( 
                                                business,
                                                2,
                                                measureDef.getQualifyDispName(),
                                                measureDef.getDispName(), 
                                                measureDef.getAggFunction() );
            // The new measure is based on the column named by the definition's based name, given
            // as a qualified display name.
            fmi.setBasedQualifyDisplayName( measureDef.getBasedName() );
            try
            {
                StructureJetEngine jetEngine = ((StudioEngine)structuredEngine).getJetEngine();
                retInfo =  jetEngine.addFlyMeasure( scope, fmi );   
                // This runs only after addFlyMeasure returns, so a JRScheduleException leaves the
                // dirty flag and the undo/redo state as they were.
                updateCurrentStatus();
            }
            catch ( JRScheduleException e )
            {
                WRException wre = new WRException( 327682, e );
                Logger.logE( wre );
                return new ActionResultImpl( wre );
            }
        }       

        // From here the returned info replaces the client's values, so the result reflects what
        // the engine created. Both display name fields get the qualified display name, and the
        // format pattern is the default for the returned SQL type.
        measureDef.setSqlType( retInfo.getSqlType() );
        measureDef.setInstName( retInfo.getBusinessColumnName() );
        measureDef.setDispName( retInfo.getBusinessQualifyDisplayName() );
        measureDef.setQualifyDispName( retInfo.getBusinessQualifyDisplayName() );
        measureDef.setFormatPattern( DataTypeUtils.getDefaultFormat( retInfo.getSqlType() ) );
        // The ID combines data source, query and business view from the definition with the
        // display name returned by the engine, so all four values feed it.
        measureDef.setID( Tools.getUniqueID(new String[]{ measureDef.getDataSourceName(),
                                                          measureDef.getQueryName(),
                                                          measureDef.getBusinessName(),
                                                          retInfo.getBusinessDisplayName()
                                                          }).toString());
        // The refresh comes after the definition is complete and before returning, on both engine
        // paths.
        structuredEngine.getWebReport().updateDynamicResource( );
        return new ActionResultImpl( measureDef );
    }
    
    /**
     * Mark the report dirty and get undo or redo status.
     */
    protected void updateCurrentStatus() {
        ReportInfoImpl reportInfo = structuredEngine.getWebReport().getReportInfo();
        StructureJetEngine jetEngine = ((StudioEngine)structuredEngine).getJetEngine();
        reportInfo.setIsDirtyReport( true);
        reportInfo.setCanUndo( jetEngine.canUndo());
        reportInfo.setCanRedo( jetEngine.canRedo());
    }
}
