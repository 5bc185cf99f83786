/*
 * Creates a dataset from the catalog, data source, query and business-view parameters, and adds it
 * to the open report set under a name not yet used there.
 */
package com.mirevo.webreport.service.action;

import com.mirevo.webreport.ActionParameter;
import com.mirevo.webreport.ActionResultImpl;

import java.util.Vector;

import jet.reportLogic.builder.AddDataSetActionBuilder;
import jet.reportLogic.builder.CreateDataSetActionBuilder;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReportSet;

public class WBindDataAction extends AbstractAction {

    @Override
    public ActionResultImpl doAction(ActionParameter parameter) {
        // get the JetRptReportSet instance.
        JetRptReportSet jetRptSet = structuredEngine.getWebReport().getJetRptSet();
        // generate an unique dataset name within the jetRptSet scope.
        String dataSetName = "dataset1";
        // Candidate names are tried in sequence. If dataset1 and dataset2 exist, the loop checks
        // both and settles on dataset3.
        int cnt = 1;
        while (jetRptSet.getDataSet(dataSetName) != null) {
            ++cnt;
            dataSetName = "dataset" + cnt;
        }
        // extract the parameters.
        String catalog = (String) parameter.getParameter("jrd_catalog");
        String dataSourceName = (String) parameter.getParameter("jrd_datasource_name");
        String queryName = (String) parameter.getParameter("jrd_query_name");
        String bvName = (String) parameter.getParameter("jrd_bv_name");
        String datasetTypeAlias = (String) parameter.getParameter("jrd_dataset_type");
        // A missing jrd_dataset_type defaults to 1. Non-numeric text makes parseInt throw
        // NumberFormatException, which is not caught here.
        int datasetType = (datasetTypeAlias == null) ? 1 : Integer.parseInt((String) parameter.getParameter("jrd_dataset_type"));
        // create a dataset accordingly.
        CreateDataSetActionBuilder actionBuilder = new CreateDataSetActionBuilder(
                datasetType, new String[]{catalog, dataSourceName, queryName, bvName, String.valueOf(2)}
        );
        // The first element of the returned vector is taken as the new dataset. When it is null
        // nothing is added, yet the result still reports success.
        Vector bonds = actionBuilder.build().doAction();
        JetRptDataSet dataSet = (JetRptDataSet) bonds.get(0);
        if (dataSet != null) {
            dataSet.setInstName(dataSetName);
            // associate the dataSet to the jetRptSet
            AddDataSetActionBuilder addDataSetActionBuilder = new AddDataSetActionBuilder(jetRptSet, dataSet);
            addDataSetActionBuilder.build().doAction();
        }
        return new ActionResultImpl();
    }

}
