/*
 * Builds a fixed tool tree for the dashboard client: a root folder node "/" with one child node
 * for each of the six listed component types, each labelled from the locale's NLS resources. The
 * tree becomes the result object of a new ActionResult, which is written to the response when
 * makeout is set and otherwise stored on the action environment.
 */
package com.mirevo.web.modules.dashboard.client.action;

import com.mirevo.web.ActionResult;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.Types;
import com.mirevo.web.beans.JNodeImpl;
import com.mirevo.web.beans.ResourceTypes;
import com.mirevo.web.client.ActionEnvImpl;
import com.mirevo.web.client.NLSProvider;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public final class GetToolTreeAction extends AbstractAction {

    protected int _doAction(HttpServletRequest request,
            HttpServletResponse response) {

        NLSProvider nls = ctx.getNLSProvider(locale);

        //create root node
        JNodeImpl root = new JNodeImpl(ResourceTypes.FOLDER.intType(), "/");
        // The root and every child get data source type -1.
        root.setDataSourceType(-1);

        //populate component node
        Types.Type[] types = new Types.Type[]{ResourceTypes.TITLE, ResourceTypes.IMAGE,
                ResourceTypes.LABEL, ResourceTypes.SPECIAL,
                ResourceTypes.SLIDER, ResourceTypes.FILTERCTRL};

        StringBuilder sb = new StringBuilder();
        for (Types.Type t : types) {
            JNodeImpl kid = new JNodeImpl(t.intType(), t.strType());
            kid.setDataSourceType(-1);

            // For a type whose strType is X, the NLS key looked up is ds_tooltree_X_value.
            sb.append("ds_tooltree_")
                    .append(t.strType())
                    .append("_value");
            kid.setDispName(nls.getNLSValue(sb.toString()));
            // Empties the shared builder so the next type's key does not carry this type's text.
            sb.delete(0, sb.length());
            root.insertChild(kid);
        }

        ActionResult out = new ActionResultImpl();
        out.setResultObject(root);

        // Unlike the dashboard sub-action calls, which set makeout false, a makeout call writes
        // the tree straight to the response.
        if (makeout) writeResultMessage(response, out, locale);
        else ((ActionEnvImpl) E).setResult(out);

        return out.getErrorCode();
    }
}
