package com.mirevo.webreport.service.action;

import com.mirevo.webreport.ActionParameter;
import com.mirevo.webreport.ActionResultImpl;

import java.util.Hashtable;
import java.util.Properties;

/**
 * <code>InsertNavigatorControlAction</code> class is the report implement of
 * handling the insert page navigator action.
 */
public class InsertNavigatorControlAction extends AbstractAction
{

    /**
     * Perform insert page navigator action.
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
        String rptName = structuredEngine.getWebReport().getCurrentReportSheet();
        ht.put( "rpt_name", rptName );
        // The component goes under "parent_container" here, not "comp_name" as in the other insert
        // actions.
        ht.put( "parent_container", prop.getProperty( "jrd_component" ) );
        // The button order is fixed in code and never read from the request.
        ht.put( "navigation_button_order", new int[]{ 3,
                                                      5,
                                                      2});

        String offset = prop.getProperty( "jrd_offset" );
        if( offset != null){
            ht.put( "offset", offset );
        }
        ht.put( "insert_as_new_line_type", prop.getProperty( "jrd_line_type", Integer.toString( 0 )) );
        // Position defaults to "static" and is sent inside a nested properties table, not as a
        // top-level key.
        String position = prop.getProperty( "jrd_position", "static" );
        java.util.Hashtable property = new java.util.Hashtable();
        property.put( "position", position );
        ht.put( "properties", property );
        ht.put( "is_increase_container", prop.getProperty( "jrd_increase_container", "false" ) );

        ht.put( "OP", new Integer( 131 ));
        return super.doAction0( ht );
    }
}
