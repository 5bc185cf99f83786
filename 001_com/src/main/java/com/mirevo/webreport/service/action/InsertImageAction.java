/*
 * Inserts an image into a component of the current report sheet. It builds a parameter table of
 * component, position, size and image name, and passes it to the inherited doAction0 with an
 * insert operation code. The image definition comes from JSON. For image types 0 and 2, the named
 * image is first copied into the catalog's resource folder for the current user. Pixel positions
 * and sizes are converted to report units, and a zero width makes the size come from the target
 * component. Parsing and copying errors are logged and returned as error results.
 */
package com.mirevo.webreport.service.action;

import com.mirevo.webreport.ActionParameter;
import com.mirevo.webreport.ActionResultImpl;
import com.mirevo.webreport.WRException;
import com.mirevo.webreport.beans.ImageDef;
import com.mirevo.webreport.beans.ResourceDef;
import com.mirevo.webreport.service.ServiceContext;
import com.mirevo.webreport.service.WebReport;
import com.mirevo.webreport.service.util.Logger;
import com.mirevo.webreport.service.util.ResourceKit;
import com.mirevo.webreport.util.json.JSONException;

import guitools.toolkit.Unit;

import java.util.Hashtable;
import java.util.Properties;

import jet.report.JetRptObject;

/**
 * <code>InsertImageAction</code> is responsible for the request of Insert Image.
 */
public class InsertImageAction extends AbstractAction {

    /**
     * Perform Insert Image.
     * 
     * @param param <code>ActionParameter</code> includes the parameters information.
     * @return <code>ActionResult</code> is the action process result return by action handler.
     */

    public ActionResultImpl doAction( ActionParameter param )
    {
        Hashtable ht = new Hashtable();
        Properties prop = param.getAllParameters();
        ImageDef imgDef = null;
        
        try
        {
            imgDef = ImageDef.parse( prop.getProperty( "jrd_objdef" ));
        }
        catch ( JSONException e )
        {
            WRException wre = new WRException( 196610, e );    
            Logger.logE( wre );
            return new ActionResultImpl( wre );
        }
        
        WebReport webreport = structuredEngine.getWebReport();
        String component = prop.getProperty( "jrd_component" );
        ht.put( "comp_name", component );
        ht.put( "rpt_name", webreport.getCurrentReportSheet( ));
        // Missing coordinates default to "0". A value that is not an integer makes parseInt throw
        // NumberFormatException, which this method does not catch.
        String sx = prop.getProperty( "jrd_x", "0" );
        String sy = prop.getProperty( "jrd_y", "0" );
        ht.put( "position_x", Integer.toString( Unit.convertPixelToUnit( Integer.parseInt( sx ))));
        ht.put( "position_y", Integer.toString( Unit.convertPixelToUnit( Integer.parseInt( sy ))));
        String imageName = imgDef.getImageName( );
        ht.put( "picture_name", imageName );
        
        // image types 0 and 2 are copied into the catalog folder first
        int type = imgDef.getType();
        if( ( type == 0 ) 
            || ( type == 2 ) ){
            
            ServiceContext serviceContext = env.getServiceContext();
            String currentUserID = env.getReportChannel().getUserInfo( ).getUserID( );
            ResourceDef resourceDef = webreport.getReportInfo( ).getCatalogResourceDef( );
            try{
                ResourceKit.copyResource2CatalogFolder( serviceContext, resourceDef, currentUserID, imageName );
            }
            catch ( WRException e )  {
                Logger.logE( e );
                return new ActionResultImpl( e );
            }
            catch( Exception e ){
                WRException wre = new WRException( 262155, e );
                Logger.logE( wre );
                return new ActionResultImpl( wre );
            }            
        }

        int width = imgDef.getWidth();
        int height = imgDef.getHeight();
        // Only width is tested. When it is 0, both width and height are read from the component's
        // Width and Height properties, even if the definition gave a nonzero height.
        if(width == 0)
        {
            JetRptObject obj = (JetRptObject)webreport.getJetRptSet().getCurReport().nameToObject(component);
            width = ((Integer)obj.nameToProperty("Width").getObject()).intValue();
            height = ((Integer)obj.nameToProperty("Height").getObject()).intValue();
        }
        // Sizes read from the component go through the same pixel-to-unit conversion as sizes from
        // the definition.
        int jwidth = Unit.convertPixelToUnit(width);
        int jheight = Unit.convertPixelToUnit(height);
        ht.put("width", Integer.toString( jwidth ));
        ht.put("height", Integer.toString( jheight ));

        ht.put("is_increase_container", prop.getProperty( "jrd_increase_container", "false" ));
        String offset = prop.getProperty( "jrd_offset" );
        // Offset is passed on only when the request has one. The other layout entries always get a
        // value, with defaults "false" and "0".
        if( offset != null ){
            ht.put( "offset", offset );
        }        
        ht.put( "insert_as_new_line_type", prop.getProperty( "jrd_line_type", Integer.toString( 0 ) ) );

        // Position defaults to "static" and travels in a nested properties table rather than at
        // the top level of the parameter table.
        String position = prop.getProperty( "jrd_position", "static" );
        java.util.Hashtable proper = new Hashtable();
        proper.put( "position", position );
        ht.put( "properties", proper );


        ht.put("OP", new Integer( 105 ) );
        // The insert itself happens in doAction0, which receives the finished table and produces
        // the action's result.
        return super.doAction0( ht );
    }
}
