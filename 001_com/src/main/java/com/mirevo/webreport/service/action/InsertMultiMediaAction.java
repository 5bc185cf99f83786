/*
 * Inserts a multimedia plug-in object into a component of the current sheet. The JSON definition
 * supplies the file name, plug-in page and attributes. Width and height attributes are taken out
 * and converted from pixels to report units; the remaining attributes become string properties of
 * the object. A file name that is not a URL is copied into the catalog's resource folder for the
 * current user before the insert. Component, position, offset and layout entries are then added,
 * and the full table goes to the inherited doAction0 with an insert operation code.
 */
package com.mirevo.webreport.service.action;

import com.mirevo.webreport.ActionParameter;
import com.mirevo.webreport.ActionResultImpl;
import com.mirevo.webreport.Property;
import com.mirevo.webreport.WRException;
import com.mirevo.webreport.beans.MultiMediaDef;
import com.mirevo.webreport.beans.ResourceDef;
import com.mirevo.webreport.service.ServiceContext;
import com.mirevo.webreport.service.WebReport;
import com.mirevo.webreport.service.util.Logger;
import com.mirevo.webreport.service.util.ResourceKit;
import com.mirevo.webreport.util.json.JSONException;
import com.mirevo.webreport.util.json.JSONObject;

import guitools.toolkit.Unit;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

/**
 * <code>InsertMultiMediaAction</code> is responsible for the request of Insert MultiMedia.
 */
public class InsertMultiMediaAction extends AbstractAction {

    /**
     * Perform Insert MultiMedia.
     * 
     * @param param <code>ActionParameter</code> includes the parameters information.
     * @return <code>ActionResult</code> is the action process result return by action handler.
     */

    public ActionResultImpl doAction( ActionParameter param ) {
        Hashtable ht = new Hashtable();
        Properties prop = param.getAllParameters();
        // Zero means no size was given, and a zero dimension is left out of the table at the end.
        int width = 0;
        int height = 0;
        
        try {
            
            // Both the JSONObject constructor and the parse call can throw JSONException, which
            // the outer catch turns into an error result.
            MultiMediaDef plugInDef = MultiMediaDef.parse( new JSONObject( prop.getProperty( "jrd_objdef" )));
            
            //Update Properties For Plug In Object----------------------------------------------------//
            Hashtable plugInProps = new Hashtable();
            Hashtable plugInMarks = new Hashtable();
            Map attributes = plugInDef.getAttributes();
            if( attributes.get( "width" ) != null )
            {
                // Removing width from the attributes keeps it out of the property loop below, so
                // it is sent only as the converted top-level width. For example, an attribute
                // "320" is parsed to 320, converted, and put as "width" later.
                String ww = ((Property)attributes.remove("width")).getStringValue();
                width = Integer.parseInt( ww );
                width = Unit.convertPixelToUnit( width );
            }

            if(attributes.get("height") != null)
            {
                // Height is removed and converted the same way as width, independently of it.
                String hh = ((Property)attributes.remove("height")).getStringValue();
                height = Integer.parseInt( hh );
                height = Unit.convertPixelToUnit( height );
            }

            // Every remaining attribute is copied as its string value under its own name.
            Iterator iter = attributes.keySet().iterator();
            while ( iter.hasNext( ))
            {
                String key = ( String )iter.next( );
                plugInProps.put( key, ( ( Property )attributes.get( key ) ).getStringValue( ) );
            }
            //------------------------------------------------------------------------------------------//
            
            String fileName = plugInDef.getFileName( );
            ht.put( "file_name", fileName );
            
            // URLs are passed on as they are; only local file names are copied. Only a WRException
            // from the copy is caught here.
            if( !ResourceKit.isURL( fileName ) ) {
                
                ServiceContext serviceContext = env.getServiceContext();
                WebReport webreport = structuredEngine.getWebReport();
                String currentUserID = env.getReportChannel().getUserInfo( ).getUserID( );
                ResourceDef resourceDef = webreport.getReportInfo( ).getCatalogResourceDef( );
                try {
                    ResourceKit.copyResource2CatalogFolder( serviceContext, resourceDef, currentUserID, fileName );
                }
                catch ( WRException e )  {
                    Logger.logE( e );
                    return new ActionResultImpl( e );
                }
            }
            
            // This is put after the attribute loop, so it overrides any position attribute from
            // the definition. This action does not read jrd_position.
            plugInProps.put( "position", "static" );
            ht.put( "plug_in_page", plugInDef.getPluginPage( ));
            ht.put( "properties", plugInProps );
            ht.put( "marks", plugInMarks );
            // All entries above are set inside the try, so a parse failure returns before any of
            // the layout entries below are added.
            ht.put( "OP", new Integer( 122 ));        
                 
        }
        catch ( JSONException e ) {
            
            WRException wre = new WRException( 196610, e );    
            Logger.logE( wre );
            return new ActionResultImpl( wre );
        }


        // Component, position and layout entries are added only after the definition parsed and
        // any copy succeeded.
        WebReport webreport = structuredEngine.getWebReport();
        String component = prop.getProperty( "jrd_component" );
        ht.put( "comp_name", component );
        ht.put( "rpt_name", webreport.getCurrentReportSheet( ));
        String sx = prop.getProperty( "jrd_x", "0" );
        String sy = prop.getProperty( "jrd_y", "0" );
        ht.put( "position_x", Integer.toString( Unit.convertPixelToUnit( Integer.parseInt( sx ))));
        ht.put( "position_y", Integer.toString( Unit.convertPixelToUnit( Integer.parseInt( sy ))));
        String offset = prop.getProperty( "jrd_offset" );
        if( offset != null ){
            
            ht.put( "offset", offset );
        }        
        ht.put( "insert_as_new_line_type", prop.getProperty( "jrd_line_type", Integer.toString( 0 ) ) );        
        ht.put("is_increase_container", prop.getProperty( "jrd_increase_container", "false"));
        
        //Support for the width & height properties---------------------------------------------------------------//
        if( width > 0 )
        {
            // Only a positive converted width is sent. With no width attribute it stays 0, and the
            // key is absent.
            ht.put( "width", Integer.toString( width ) );
        }
        if( height > 0 )
        {
            // Height follows the same rule: without a height attribute, no height key is sent.
            ht.put( "height", Integer.toString( height ) );
        }
        //---------------------------------------------------------------------------------------------------------//

        return super.doAction0( ht );
    }
}
