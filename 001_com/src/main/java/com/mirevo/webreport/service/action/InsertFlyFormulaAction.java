/*
 * Adds an on-the-fly formula and returns the completed FormulaDef. The request JSON is parsed, and
 * a business scope is built from its data source, query, business name and source type. The
 * expression is grammar-checked in that scope, and only a passing formula is inserted, through
 * DataKit under a WizardEngine or through the studio engine's addFlyFormula otherwise. The studio
 * path also refreshes the dirty and undo/redo flags. Engine results are copied back into the
 * definition, the group-by flag, default format and ID are derived, and the report's dynamic
 * resources are updated before returning.
 */
package com.mirevo.webreport.service.action;

import com.mirevo.datatypes.DataTypeUtils;
import com.mirevo.webreport.ActionParameter;
import com.mirevo.webreport.ActionResultImpl;
import com.mirevo.webreport.ReportInfoImpl;
import com.mirevo.webreport.WRException;
import com.mirevo.webreport.beans.FormulaDef;
import com.mirevo.webreport.service.StudioEngine;
import com.mirevo.webreport.service.WebReport;
import com.mirevo.webreport.service.WizardEngine;
import com.mirevo.webreport.service.util.DataKit;
import com.mirevo.webreport.service.util.FlyResourceScopeImpl;
import com.mirevo.webreport.service.util.Logger;
import com.mirevo.webreport.util.Tools;
import com.mirevo.webreport.util.json.JSONException;

import java.util.Properties;

import jet.report.onTheFlyFormula.JetRptFlyFormula;
import jet.report.onTheFlyFormula.Scope;
import jet.reportLogic.objectInfo.FlyFormulaInfo;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.structurengine.api.StructureJetEngine;
import jet.rptservice.util.ReportTools;

/**
 * InsertFlyFormulaAction provide the service that allow user to add new on the fly fomula field.
 * 
 */
public class InsertFlyFormulaAction extends AbstractAction
{

	public ActionResultImpl doAction(final ActionParameter parameter)
	{
		Properties parameters = parameter.getAllParameters();

		FormulaDef formulaDefinition;
		try
		{
			formulaDefinition = FormulaDef.parse(parameters.getProperty("jrd_objdef"));
		}
		catch (JSONException e)
		{
			WRException ex = new WRException(196610, e);
			Logger.logE(ex);
			return new ActionResultImpl(ex);
		}

		// The same scope is used for the grammar check, the wizard insert and the node lookup
		// after the insert.
		WebReport webReport = structuredEngine.getWebReport();

		// build scope.
		Scope scope = DataKit.buildBusinessScope(webReport.getCatalog(), webReport.getJetRptSet().getCurReport(), formulaDefinition
		        .getDataSourceName(), formulaDefinition.getQueryName(), formulaDefinition.getBusinessName(), formulaDefinition
		        .getDataSourceType());

		// check grammmer.
		// when the instance name is empty, no qualify name is passed to the grammar check.
		int action = 0;
		// Example: an instance name of "  " trims to empty, so null is checked even when a display
		// name is set.
		String dispName = formulaDefinition.getDispName();
		if (formulaDefinition.getInstName() == null || formulaDefinition.getInstName().trim().length() == 0)
		{
			dispName = null;
		}
		boolean isLegalFormula = true;
		try
		{
			// A WRException from the check is returned as is, while a false result becomes a
			// WRException with code 16711681 below.
			isLegalFormula = DataKit.checkDynamicResourceGrammar(scope, formulaDefinition.getExpression(), dispName);
		}
		catch (WRException e)
		{
			Logger.logE(e);
			return new ActionResultImpl(e);
		}
		if (!isLegalFormula)
		{
			WRException ex = new WRException(16711681, "Check dynamaic resource grammar is failed.");
			Logger.logE(ex);
			return new ActionResultImpl(ex);
		}

		String datasourceName = formulaDefinition.getDataSourceName();
		String queryName = formulaDefinition.getQueryName();
		String bvName = formulaDefinition.getBusinessName();
		int dataSourceType = formulaDefinition.getDataSourceType();
		String reportName = webReport.getCurrentReportSheet();

		FlyFormulaInfo formulaInfo = null;
		// Any engine that is not a WizardEngine is cast to StudioEngine in the other branch, so
		// only these two kinds are handled.
		if (structuredEngine instanceof WizardEngine)
		{
			try
			{
				formulaInfo = DataKit.insertDynamicFormula(scope, formulaDefinition.getDispName(), formulaDefinition.getExpression());
			}
			catch (WRException e)
			{
				Logger.logE(e);
				return new ActionResultImpl(e);
			}
		}
		else
		{
			// The fly resource scope is keyed by DataKit.getFlyResourceKey over data source, query
			// and business name, and tied to the current report sheet.
			FlyResourceScopeImpl flyFormulaResourceScope = new FlyResourceScopeImpl(datasourceName, queryName, DataKit
			        .getFlyResourceKey(datasourceName, queryName, bvName), reportName, dataSourceType);

			FlyFormulaInfo info = new FlyFormulaInfo(bvName, dataSourceType, formulaDefinition.getQualifyDispName(), formulaDefinition
			        .getDispName(), formulaDefinition.getExpression());

			try
			{
				formulaInfo = ((StudioEngine) structuredEngine).getJetEngine().addFlyFormula(flyFormulaResourceScope, info);
				// Status is updated only after addFlyFormula returns; a JRScheduleException skips
				// it and becomes a WRException with code 327682.
				this.updateCurrentStatus();
			}
			catch (JRScheduleException e)
			{
				WRException ex = new WRException(327682, e);
				Logger.logE(ex);
				return new ActionResultImpl(ex);
			}
		}

		// Both dispName and qualifyDispName take the engine's qualified display name, and instName
		// takes the business column name that the node lookup below depends on.
		formulaDefinition.setSqlType(formulaInfo.getSqlType());
		formulaDefinition.setInstName(formulaInfo.getBusinessColumnName());
		formulaDefinition.setDispName(formulaInfo.getBusinessQualifyDisplayName());
		formulaDefinition.setQualifyDispName(formulaInfo.getBusinessQualifyDisplayName());

		// This must follow setInstName, because the node is found by the business column name just
		// written; groupBy is true only when the reported formula type equals 103.
		JetRptFlyFormula flyFormula = (JetRptFlyFormula) scope.getBLNodeByBLQualifyName(formulaDefinition.getInstName());
		formulaDefinition.setGroupBy(ReportTools.getFormulaType(scope.getCatalog(), scope.getDataSourceName(), flyFormula
		        .getJetUFormula()) == 103);

		formulaDefinition.setFormatPattern(DataTypeUtils.getDefaultFormat(formulaInfo.getSqlType()));
		// The ID is built from data source, query, business name and the engine's unqualified
		// display name.
		formulaDefinition.setID(Tools.getUniqueID(new String[] { formulaDefinition.getDataSourceName(),
		        formulaDefinition.getQueryName(), formulaDefinition.getBusinessName(), formulaInfo.getBusinessDisplayName() })
		        .toString());

		// update resource in report information.
		structuredEngine.getWebReport().updateDynamicResource();

		return new ActionResultImpl(formulaDefinition);
	}

	/**
	 * It always marks the report dirty and takes undo and redo
	 * flags from the studio engine.
	 */
	protected void updateCurrentStatus()
	{
		// The cast to StudioEngine means this must run only under a studio engine; doAction calls
		// it only from the non-wizard branch.
		ReportInfoImpl reportInfo = structuredEngine.getWebReport().getReportInfo();
		StructureJetEngine jetEngine = ((StudioEngine) structuredEngine).getJetEngine();
		// set dirty.
		reportInfo.setIsDirtyReport(true);
		// The undo and redo flags are read after the formula was added, so they reflect the engine
		// state that includes it.
		reportInfo.setCanUndo(jetEngine.canUndo());
		reportInfo.setCanRedo(jetEngine.canRedo());
	}
}
