package com.mirevo.webreport.client.ui.common;

import com.mirevo.webreport.ChartTypes;
import com.mirevo.webreport.WRException;
import com.mirevo.webreport.client.ActionEnv;
import com.mirevo.webreport.client.ui.BaseUIModel;
import com.mirevo.webreport.client.ui.Label;
import com.mirevo.webreport.util.json.JSONArray;
import com.mirevo.webreport.util.json.JSONObject;
import com.mirevo.webreport.util.template.ViewLogic;

/**
 * Builds the crosstab-to-chart dialog under the "wz_data_" prefix, with a font panel and
 * chart-type data. The first refresh builds the elements, creates a FontSetting for "data", and
 * gathers chart types from ChartTypes into one JSON object. Each refresh binds the elements,
 * renders the font panel into "font", and writes the chart-type JSON as a string into
 * "chartTypes".
 */
public class Crosstab2ChartDialog extends BaseUIModel {
  private boolean initialized = false;

  public Label labResource;
  public Label labShowValue;
  public Label labAxis1;
  public Label labAxis2;
  public Label labCategory;
  public Label labSeries;
  public Label labCompTitle;

  private FontSetting fontSetting;

  /**
   * Filled once by loadChartTypes with keys "primary", "typeList" and "combo"; refresh serializes
   * it on every call.
   */
  private JSONObject chartTypeData;

  public Crosstab2ChartDialog(ActionEnv actionEnv) throws WRException {
    super(Crosstab2ChartDialog.class.getName());
    this.env = actionEnv;
  }

  private void initUIElements() throws WRException {
    if(initialized)return;

    buildUIElements("wz_data_", null, true);
    fontSetting = new FontSetting(env, "data");

    loadChartTypes();
    initialized = true;
  }

  /**
   * Walks every primary type. It maps each name to its combo types under "combo" and to its own
   * item under "typeList", and it keeps the raw array under "primary". A primary item named X
   * yields combo.X and typeList.X. Any exception is discarded, and chartTypeData keeps only the
   * keys put before the failure. If the loop fails, it stays an empty object.
   */
  private void loadChartTypes() {
    chartTypeData = new JSONObject();

    try {
      JSONArray prims = ChartTypes.getAllPrimaryTypes();

      JSONObject combos = new JSONObject();
      JSONObject itemMaps = new JSONObject();
      for (int i = 0; i < prims.length(); i++) {
        JSONObject primaryItem = prims.getJSONObject(i);
        String name = primaryItem.getString("name");
        combos.put(name, ChartTypes.getAllComboTypes(name));

        itemMaps.put(name, primaryItem);
      }
      chartTypeData.put("primary", prims);
      chartTypeData.put("typeList", itemMaps);
      chartTypeData.put("combo", combos);
    } catch (Exception e) {
    }

  }

  public JSONObject getJSONData() {
    return null;
  }

  public void refresh() throws WRException {
    initUIElements();
    bindsUIElements(true);

    ViewLogic viewLogic = this.viewLogic.getViewLogic("font");
    if (viewLogic != null) {
      fontSetting.refresh();
      viewLogic.setValue(fontSetting.getHtmlString());
    }


    // chartTypeData is always non-null after initUIElements, so toString is safe to call here,
    // though the result may be "{}".
    viewLogic = this.viewLogic.getViewLogic("chartTypes");
    if (viewLogic != null) {
      viewLogic.setValue(chartTypeData.toString());
    }
  }
}
