/*
 * Shows the table detail properties page as UTF-8 HTML. After the action environment check,
 * doAction gathers the window and channel IDs, the "jrd_component" request parameter and the
 * user's locale, and builds a TableFooterProperties dialog from them. The title and help slots are
 * then filled using the literal TableDetailProperties class name. The page is therefore labelled
 * and linked as the detail page while its form comes from the footer dialog. Errors produce an
 * error page; success returns 0.
 */
package com.mirevo.webreport.client.action;

import com.mirevo.webreport.WRException;
import com.mirevo.webreport.client.ClientContext;
import com.mirevo.webreport.client.ui.dialog.TableFooterProperties;
import com.mirevo.webreport.client.util.Logger;
import com.mirevo.webreport.util.ID;
import com.mirevo.webreport.util.template.TemplateAssembler;
import com.mirevo.webreport.util.template.Templates;
import com.mirevo.webreport.util.template.ViewLogic;

import java.io.IOException;
import java.util.Locale;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public final class OpenTableDetailPropertiesAction extends AbstractAction {

    @Override
    public int doAction(ServletRequest req, ServletResponse resp) {
                
        // The inherited reqParams used below is read only after this check passes.
        try {
			checkActionEnv(req);
		} catch (WRException e) {
			return writeErrorPage(resp, e);
		}
		
        ID win_id = getWindowID();        	
        ID channel_id = getChannelID();
        
        // The component name picks which component the footer dialog edits. The cast assumes a
        // String value.
        String comp_name = (String)reqParams.get("jrd_component");
                        
        // The locale comes from the window that the window manager holds for win_id, and the
        // dialog is built with it.
        Locale locale = getWindowManager().getWindow(win_id).getUserInfo().getLocale();
        
        // Set response content type
        resp.setContentType("text/html; charset=utf-8");
        
        // The charset was set before getWriter is called in this block, so the writer uses UTF-8.
        try {    		
    		// The detail section is edited with the footer properties dialog
    		TableFooterProperties tfp = 
    			new TableFooterProperties(locale, win_id, channel_id, null, comp_name);

        	// The template and view logic are read immediately after construction, with no
        	// refresh.
        	Templates temp = tfp.getTemplate();        	
        	ViewLogic vl = tfp.getViewLogic();
        	
            ViewLogic pageTitleVl = (ViewLogic) vl.getViewLogic("title");
            if (pageTitleVl != null) {
            	// The title is looked up under the TableDetailProperties name, not under
            	// TableFooterProperties. Renaming or moving that class would not update this
            	// string.
            	pageTitleVl.setValue(
    				ClientContext.getPageTitle(
    					"com.mirevo.webreport.client.ui.dialog.TableDetailProperties", win.getNLSProvider()
    				)
				);
            }
            // The help path is keyed by the same literal detail-properties name. The slot is set
            // only when the template provides it.
            ViewLogic pageHelpVl = (ViewLogic) vl.getViewLogic("help");
            if (pageHelpVl != null) {
            	pageHelpVl.setValue(
    				ClientContext.getHelpPath("com.mirevo.webreport.client.ui.dialog.TableDetailProperties")
				);
            }

            // Write merged output
        	TemplateAssembler.write(resp.getWriter(), temp, vl);
		} catch (IOException e) {		
            // An IOException is wrapped with code 131073 so it is logged and reported through
            // writeErrorPage like the WRException path.
            WRException exc = new WRException(131073, e);
            Logger.logE(exc);
            return writeErrorPage(resp, exc);
		} catch (WRException e) {
            Logger.logE(e);
            return writeErrorPage(resp, e);
        }
		// Returned only when the page was written without an exception.
		return 0;
    }	
}
