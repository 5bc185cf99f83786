/*
 * Inserts a text label reading "Label" into a component of the current sheet at the requested
 * position. It hands the parameter table to doAction0 and then synchronizes the report mode. If
 * that synchronization fails, the insert's result is replaced by an error result.
 */
package com.mirevo.webreport.service.action;

import com.mirevo.webreport.ActionParameter;
import com.mirevo.webreport.ActionResultImpl;
import com.mirevo.webreport.WRException;
import com.mirevo.webreport.service.WebReport;
import com.mirevo.webreport.service.util.Logger;
import com.mirevo.webreport.service.util.ReportSynTool;

import guitools.toolkit.Unit;

import java.util.Hashtable;
import java.util.Properties;

import jet.reportLogic.objectInfo.DisplayFieldInfo;

/**
 * <code>InsertLabelAction</code> class is the report implement of
 * handling the insert label action.
 */

public class InsertLabelAction extends AbstractAction
{
    /**
     * Perform Insert Label.
     * 
     * @param param <code>ActionParameter</code> includes the 
     * parameters information.
     * @return <code>ActionResult</code> is the action process
     * result return by action handler.
     */

    public ActionResultImpl doAction( ActionParameter param )
    {
        Hashtable ht = new Hashtable( );
        Properties prop = param.getAllParameters();

        WebReport webreport = structuredEngine.getWebReport();
        ht.put( "rpt_name", webreport.getCurrentReportSheet());
        // Missing coordinates default to "0". They are pixel values and are converted to report
        // units in the field info below.
        int xi = Integer.parseInt( prop.getProperty( "jrd_x", "0" ));
        int yi = Integer.parseInt( prop.getProperty( "jrd_y", "0" ));
        
        // The label has a fixed size and no name or data source, so only its position comes from
        // the request.
        DisplayFieldInfo def = new DisplayFieldInfo( 
                                                    null, 
                                                    null, 
                                                    "Label", 
                                                    null, 
                                                    6000, 1037, 
                                                    Unit.convertPixelToUnit( xi ),   
                                                    Unit.convertPixelToUnit( yi ) );
        def.setFieldType( 9 );
        String position = prop.getProperty( "jrd_position", "static" );
        def.setProperty( "position", position );
        // The field list holds exactly one entry, this label.
        ht.put( "field_ifno", new DisplayFieldInfo[]{ def });
        ht.put( "comp_name", prop.getProperty( "jrd_component" ) );
        ht.put( "is_increase_container", prop.getProperty( "jrd_increase_container", "false" ) );
        String offset = prop.getProperty( "jrd_offset" );
        if( offset != null){
            ht.put( "offset", offset );
        }
        ht.put( "insert_as_new_line_type", prop.getProperty( "jrd_line_type", Integer.toString( 0 )) );
        ht.put( "OP", new Integer( 104 ));        
        
        // The insert runs first, so the synchronization below works on the report as changed by
        // it.
        ActionResultImpl result = super.doAction0( ht );
        try {
            ReportSynTool.synReportMode( webreport );
        } catch (Exception e) {
            // If synchronization fails, the insert's result is dropped and this error is returned
            // instead, even though the insert has already run.
            WRException wre 
                = new WRException( 16711681, e );
            Logger.logE( wre );
            return new ActionResultImpl( wre );
        }
        
        return result;
        
    }
}
