/*
 * Builds a whole report from one wizard definition by replaying a fixed series of other actions
 * through the WebReportService on the same window and channel. After the inherited environment
 * check, jrd_objdef is parsed as a WizardDef. The document tag and page setup are applied when
 * present, a tabular is created, one component is created per cell, a style is applied, and
 * finally the defined properties are applied together with the component titles. The first step
 * whose result is not OK stops the series, and its exception is sent back.
 */
package com.mirevo.webreport.client.action;

import com.mirevo.webreport.ActionParameter;
import com.mirevo.webreport.ActionParameterImpl;
import com.mirevo.webreport.ActionResult;
import com.mirevo.webreport.ResultImpl;
import com.mirevo.webreport.WRException;
import com.mirevo.webreport.WebReportService;
import com.mirevo.webreport.beans.ComponentDef;
import com.mirevo.webreport.beans.DoctagDef;
import com.mirevo.webreport.beans.LabelDef;
import com.mirevo.webreport.beans.PageDef;
import com.mirevo.webreport.beans.TabularCellDef;
import com.mirevo.webreport.beans.TabularDef;
import com.mirevo.webreport.beans.WizardDef;
import com.mirevo.webreport.client.Message;
import com.mirevo.webreport.client.util.Logger;
import com.mirevo.webreport.util.ID;
import com.mirevo.webreport.util.json.JSONException;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public final class SubmitWizardAction extends AbstractAction {

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.mirevo.webreport.client.action.AbstractAction#doAction(javax.servlet
     * .ServletRequest, javax.servlet.ServletResponse)
     */
    public int doAction(ServletRequest req, ServletResponse res) {
        try {
            checkActionEnv(req);
        } catch (WRException e) {
            return super.writeErrorMessage(res, e, locale);
        }
        String _objdef = (String) reqParams.get("jrd_objdef");
        // Unlike the save action, a missing definition is an error here, reported with code 524293
        // and the parameter name.
        if (_objdef == null) {
            WRException e = new WRException(524293,
                    "jrd_objdef");
            Logger.logE(e);
            return super.writeErrorMessage(res, e, locale);
        }
        WizardDef wizardDef = null;
        try {
            wizardDef = WizardDef.parse(_objdef);
        } catch (JSONException e) {
            WRException e2 = new WRException(196610, e);
            Logger.logE(e2);
            return super.writeErrorMessage(res, e2, locale);
        }
        // result holds the latest step's ActionResult; each step throws its exception when not OK,
        // so later steps run only after the earlier ones succeeded.
        ActionResult result = null;
        try {
            DoctagDef _docDef = wizardDef.getDoctagDef();
            // Document tag and page setup are optional and skipped when the wizard has none.
            if (_docDef != null) {
                result = applyDocumentTag(WRS, tid,
                        channel_id, _docDef);
                if (!result.isOK())
                    throw result.getException();
            }
            PageDef _pageDef = wizardDef.getPageDef();
            if (_pageDef != null) {
                result = applyPageSetup(WRS, tid, channel_id,
                        _pageDef);
                if (!result.isOK())
                    throw result.getException();
            }
            TabularDef _tDef = wizardDef.getTabularDef();
            // The tabular step always runs; its result object is the created TabularDef, whose
            // cells receive the components below.
            result = createTabular(WRS, tid, channel_id,
                    _tDef);
            if (!result.isOK())
                throw result.getException();
            List _labelList = new ArrayList();
            List compDefList = wizardDef.getComponents();
            // Components are matched to cells by position. With three components where the second
            // is null, cells 0 and 2 get components and cell 1 stays empty.
            List cells = ((TabularDef) result.getResultObject())
                    .getCells();
            int size = compDefList.size();
            for (int i = 0; i < size; i++) {
                TabularCellDef _cellDef = (TabularCellDef) cells
                        .get(i);
                ComponentDef _compDef = (ComponentDef) compDefList
                        .get(i);
                if (_compDef != null) {
                    // The cell's instance name tells the create action which cell receives the
                    // component.
                    result = createComponent(WRS, tid,
                            channel_id, _cellDef.getInstanceName(),
                            _compDef);
                    // Only components with a title add their result object, taken as a LabelDef,
                    // to the list passed to the defined-props step.
                    if (_compDef.getTitle() != null)
                        _labelList.add((LabelDef) result
                                .getResultObject());
                    if (!result.isOK())
                        throw result.getException();
                }
            }
            result = applyStyle(WRS, tid, channel_id,
                    wizardDef.getReportStyle());
            if (!result.isOK())
                throw result.getException();
            // _docDef may be null here; applyDefinedProps then sends no jrd_objdef.
            result = applyDefinedProps(WRS, tid, channel_id,
                    _docDef, _labelList);
            if (!result.isOK())
                throw result.getException();
        } catch (WRException e) {
            Logger.logE(e);
            return super.writeErrorMessage(res, e, locale);
        }
        return super.writeMessage(res, new Message(
                new ResultImpl(), locale));
    }

    /**
     * Each helper names its target action in an ActionParameterImpl, puts the serialized
     * definition under jrd_objdef and runs it through the private checkActionEnv below.
     */
    private ActionResult applyDocumentTag(WebReportService service,
            ID tid, ID channelId, DoctagDef docDef) throws WRException {
        ActionParameterImpl _para = new ActionParameterImpl(
                "WApplyDocumentTagAction");
        _para.setParameter("jrd_objdef", docDef.toString());
        return this.checkActionEnv(service, tid, channelId, _para);
    }

    private ActionResult applyPageSetup(WebReportService service,
            ID tid, ID channelId, PageDef pageDef) throws WRException {
        ActionParameterImpl _para = new ActionParameterImpl(
                "WApplyPageSetupAction");
        _para.setParameter("jrd_objdef", pageDef.toString());
        return this.checkActionEnv(service, tid, channelId, _para);
    }

    private ActionResult createTabular(WebReportService service,
            ID tid, ID channelId, TabularDef tDef) throws WRException {
        ActionParameterImpl _para = new ActionParameterImpl(
                "WCreateTabularAction");
        _para.setParameter("jrd_objdef", tDef.toString());
        return this.checkActionEnv(service, tid, channelId, _para);
    }

    private ActionResult createComponent(WebReportService service,
            ID tid, ID channelId, String cellName,
            ComponentDef compDef) throws WRException {
        ActionParameterImpl _para = null;
        // The action is chosen by substring match, tested in the order chart, table, crosstab, so
        // any type string containing "TableDef" selects WCreateTableAction. Any other type fails
        // with code 524301 before the service is called.
        String compType = compDef.getComponentType();
        if (compType.indexOf("ChartDef") != -1)
            _para = new ActionParameterImpl("WCreateChartAction");
        else if (compType.indexOf("TableDef") != -1)
            _para = new ActionParameterImpl("WCreateTableAction");
        else if (compType.indexOf("CrosstabDef") != -1)
            _para = new ActionParameterImpl("WCreateCrosstabAction");
        else
            throw new WRException(524301,
                    "Unsupported component type: " + compType);
        _para.setParameter("jrd_component", cellName);
        _para.setParameter("jrd_objdef", compDef.toString());
        return this.checkActionEnv(service, tid, channelId, _para);
    }

    private ActionResult applyStyle(WebReportService service, ID tid,
            ID channelId, String styleName) throws WRException {
        ActionParameterImpl _para = new ActionParameterImpl(
                "WApplyStyleAction");
        // Without a style name the string "None" is sent, so the style step is never skipped.
        _para.setParameter("jrd_sn", (styleName != null) ? styleName : "None");
        return this.checkActionEnv(service, tid, channelId, _para);
    }

    private ActionResult applyDefinedProps(WebReportService service,
            ID tid, ID channelId, DoctagDef docDef, List components)
            throws WRException {
        ActionParameterImpl _para = new ActionParameterImpl(
                "WApplyDefinedPropsAction");
        if (docDef != null)
            _para.setParameter("jrd_objdef", docDef
                    .toString());
        // With two titles the parameters are jrd_idsz=2, jrd_comp_title0 and jrd_comp_title1; with
        // none, none of these keys are set.
        int size = components.size();
        if (size > 0) {
            _para.setParameter("jrd_idsz", size);
            for (int i = 0; i < size; i++)
                _para.setParameter("jrd_comp_title" + i,
                        components.get(i));
        }
        return this.checkActionEnv(service, tid, channelId, _para);
    }

    /**
     * This private overload only runs one action on the service. Runtime exceptions become a
     * WRException with code 131074, so the caller's single catch handles every failure.
     */
    private ActionResult checkActionEnv(WebReportService service, ID tid,
            ID channelId, ActionParameter parameter) throws WRException {
        ActionResult result = null;
        try {
            result = service.doAction(tid, channelId, parameter);
        } catch (RuntimeException re) {
            throw new WRException(131074, re);
        }
        return result;
    }

}
