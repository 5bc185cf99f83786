/*
 * Inserts a parameter control, with a text title attached, into a component of the current sheet.
 * The JSON definition yields a ParameterInfo whose name, prompt text and data source configure the
 * control field; the title shows the prompt, or a fallback name when the prompt is blank. Both
 * fields are laid out inline with the requested position. The single control goes to the inherited
 * doAction0 with an insert operation code, and its result is returned unchanged.
 */
package com.mirevo.webreport.service.action;

import com.mirevo.webreport.ActionParameter;
import com.mirevo.webreport.ActionResultImpl;
import com.mirevo.webreport.ParameterInfo;
import com.mirevo.webreport.WRException;
import com.mirevo.webreport.beans.ParamControlDef;
import com.mirevo.webreport.service.WebReport;
import com.mirevo.webreport.service.util.Logger;
import com.mirevo.webreport.util.json.JSONException;

import java.util.Hashtable;
import java.util.Properties;

import jet.reportLogic.objectInfo.DisplayFieldInfo;

/**
 * <code>InsertParamControlAction</code> class is the report implement of
 * handling the Parameter Control action.
 */

public class InsertParamControlAction extends AbstractAction
{
    /**
     * Perform Insert Parameter Control.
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
        // The definition is read with get and a cast, so a missing definition gives null rather
        // than a default.
        String objDef = ( String )prop.get( "jrd_objdef" );
        ParamControlDef paramControlDef = null;
        try
        {
            paramControlDef = ParamControlDef.parse( objDef );
        }
        catch ( JSONException e )
        {
            // The error carries the raw definition text rather than the parse exception.
            WRException wre = new WRException( 196610, objDef );
            Logger.logE( wre );
            return new ActionResultImpl( wre );
        }
        
        ParameterInfo paramInfo = paramControlDef.getParameterInfo( );
        // The control takes the parameter's name and prompt text; its data source is set just
        // below.
        DisplayFieldInfo fieldInfo = new DisplayFieldInfo( 
                                null,
                                paramInfo.getName( ),
                                paramInfo.getPromptText(),
                                                        null );
        
        fieldInfo.setFieldType( 344 );
        fieldInfo.setDataSourceName( paramInfo.getDataSource( ) );
        fieldInfo.setProperty( "Display", "inline" );
        String position = prop.getProperty( "jrd_position", "static" );
        fieldInfo.setProperty( "position", position );
        // The size is fixed and independent of the request: width 8986 and height 16*72, which is
        // 1152.
        int parameterWidth = 8986;
        int parameterHeight = 16*72;
        fieldInfo.setWidth( parameterWidth );
        fieldInfo.setHeight( parameterHeight );
        
        // label text falls back to the bound column or parameter name
        String forLabel = paramInfo.getPromptText( );
        // The fallback applies to null and to whitespace-only text: "  " trims to length 0.
        // isAnonymous decides which of the two names replaces it.
        if ( forLabel == null || forLabel.trim( ).length( ) == 0 )
        {
            if ( paramInfo.isAnonymous( ) )
            {
                forLabel = paramInfo.getBindColName( );
            }
            else
            {
                forLabel = paramInfo.getName( );
            }
        }
        DisplayFieldInfo title = new DisplayFieldInfo( 
                                            null, 
                                                       null, 
                                                       forLabel, 
                                                       null );
        // The title uses field type 9, the same type InsertLabelAction gives its label, and shares
        // the control's inline display and position.
        title.setFieldType( 9 );
        title.setProperty( "Display", "inline" );
        title.setProperty( "position", position );
        // The title is attached to the control rather than added as a second entry in the field
        // list.
        fieldInfo.setTitle( title );
        ht.put( "field_ifno", new DisplayFieldInfo[]{ fieldInfo } );      
        // The parameter's data source is also passed as the table's view entry.
        ht.put( "dhtml_view", paramInfo.getDataSource( ) );
        WebReport webreport = structuredEngine.getWebReport();
        ht.put( "rpt_name", webreport.getCurrentReportSheet());
        ht.put( "comp_name", prop.getProperty( "jrd_component" ) );
        ht.put( "is_increase_container", prop.getProperty( "jrd_increase_container", "false" ) );
        String offset = prop.getProperty( "jrd_offset" );
        if( offset != null){
            ht.put( "offset", offset );
        }
        ht.put( "insert_as_new_line_type", prop.getProperty( "jrd_line_type", Integer.toString( 0 )) );
        ht.put( "OP", new Integer( 129 ) );        
        
        // The insert's result is returned as is; unlike the label insert, no report-mode
        // synchronization follows.
        ActionResultImpl result = super.doAction0( ht );
        return result;      
    }
}
