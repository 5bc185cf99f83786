/*
 * Builds a properties panel from component properties that the web report service returns.
 * processProps loads one component's properties. processMultiProps reads a JSON map of group name
 * to component name and loads only the properties that PropertiesLoader lists for each group. Both
 * paths turn each property that has an enumeration set into select options through addSelect. They
 * also add every property to a PropertiesDef stored in the view context under the panel name, then
 * serialize it into jsonObj with four jrd_ keys set to empty strings. select2JsonArray converts
 * option lists to JSON for the page.
 */
package com.mirevo.webreport.client.ui.dialog;

import com.mirevo.webreport.Property;
import com.mirevo.webreport.PropertyImpl;
import com.mirevo.webreport.Result;
import com.mirevo.webreport.WRException;
import com.mirevo.webreport.WebReportService;
import com.mirevo.webreport.beans.PropertiesDef;
import com.mirevo.webreport.client.ClientContext;
import com.mirevo.webreport.client.ui.Option;
import com.mirevo.webreport.util.ID;
import com.mirevo.webreport.util.json.JSONArray;
import com.mirevo.webreport.util.json.JSONException;
import com.mirevo.webreport.util.json.JSONObject;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * This class represents the base for the properties dialog panels.
 *
 */
public abstract class AbstractPropertiesDialogPanel extends AbstractPanel {
  protected String subReport;
  /**
   * The name of the component whose properties this panel shows.
   */
  protected String componentName;

  public AbstractPropertiesDialogPanel(String name, String templateName, Locale locale,
                                       ID terminalId, ID channelId, String subReport, String componentName)
          throws WRException {
    super(name, templateName, locale, terminalId, channelId);
    this.subReport = subReport;
    this.componentName = componentName;
  }

  /**
   * Two options give a three-element array: a leading entry holding only selectedOptionName and
   * selectedOptionValue, then one entry per option with its name, id, value and index, in list
   * order.
   */
  protected JSONArray select2JsonArray(List options) throws JSONException {
    JSONArray list = new JSONArray();
    JSONObject emptyElement = new JSONObject();
    emptyElement.put("selectedOptionName", "");
    emptyElement.put("selectedOptionValue", "");
    list.put(emptyElement);
    for (Iterator iter = options.iterator(); iter.hasNext();) {
      JSONObject element = new JSONObject();
      Option anOption = (Option) iter.next();
      String name = anOption.getName();
      String optionId = anOption.getId();
      String value = anOption.getValue();
      int index = anOption.getIndex();
      element.put("optionName", name);
      element.put("optionId", optionId);
      element.put("optionValue", value);
      element.put("optionIndex", index);
      list.put(element);
    }
    return list;
  }
  
  /**
   * The definition is filled first, so the context value and jsonObj both see the complete
   * property set.
   */
  protected void processProps(PropertiesDef propsDef) throws WRException {
    fillProperties(propsDef);
    viewLogic.putContextValue(getName(), propsDef);
    try {
      jsonObj = propsDef.toJSONObject();
      // The four jrd_ keys are added after serialization, so they appear in the JSON even though
      // the PropertiesDef does not hold them.
      jsonObj.put("jrd_action", "");
      jsonObj.put("jrd_window", "");
      jsonObj.put("jrd_channel", "");
      jsonObj.put("jrd_subreport", "");
    } catch (JSONException ex) {
      throw new WRException(196608, ex);
    }
  }
  
  private void fillProperties(PropertiesDef propsDef) throws WRException {
    WebReportService service = ClientContext.getWebReportService();
    // Unlike fillPropertyGroup, this call passes no property list.
    Result res = service.getComponentProperties(terminalId, channelId, subReport, componentName);
    if (!res.isOK()) {
      throw res.getException();
    }      
    Collection propCol = (Collection) res.getResultObject();
    for (Iterator iter = propCol.iterator(); iter.hasNext();) {
      Property prop = (Property) iter.next();
      Collection optionList = prop.getEnumerationSet();
      if (optionList != null) {
        String propName = prop.getName();
        // removing options that are not offered in the dialog
        if(propName.equals("PaperBackgroundFillPatternType")) {
          // Collection.remove leaves the set unchanged when a value is absent. Removing before
          // makeOptions keeps these values out of the select.
          optionList.remove("Texture");
          optionList.remove("Image");
        } else if(propName.equals("position")) {
          optionList.remove("relative");
        }
        // Options are keyed by panel and property name. addSelect registers them under the
        // property name, so the template's view logic of that name repeats once per option.
        List options = Option.makeOptions(optionList, panelName, prop.getName(), locale);
        addSelect(prop.getName(), options);
      }
      // Every property is added, with or without an enumeration set.
      propsDef.addProperty(prop);
    }
  }
  
  /**
   * For input {"font":"Text1","border":"Text1"}, each key is a group name and each value a
   * component name. Both groups are filled into one PropertiesDef named after this panel, in the
   * order JSONObject.keys returns them.
   */
  protected void processMultiProps(String multProps) throws WRException {
    try {
      JSONObject props = new JSONObject(multProps);
      Iterator iter = props.keys();
      PropertiesDef propsDef = new PropertiesDef(getName());
      while (iter.hasNext()) {
        String name = (String) iter.next();
        // This local shadows the componentName field for the group lookup.
        String componentName = props.getString(name);
        fillPropertyGroup(name, componentName, propsDef);
      }
      viewLogic.putContextValue(getName(), propsDef);
      jsonObj = propsDef.toJSONObject();
      jsonObj.put("jrd_action", "");
      jsonObj.put("jrd_window", "");
      jsonObj.put("jrd_channel", "");
      jsonObj.put("jrd_subreport", "");
    } catch (JSONException ex) {
      // A malformed multProps string or a serialization failure is rethrown as WRException.
      throw new WRException(196608, ex);
    }
  }
  
  private void fillPropertyGroup(String groupName, String componentName, PropertiesDef propsDef) 
    throws WRException {
    WebReportService service = ClientContext.getWebReportService();
    Result res = null;
    PropertyImpl[] propsList = PropertiesLoader.getPropertyList(groupName, componentName);
    // An empty list from PropertiesLoader means no service call; res stays null and the group adds
    // nothing.
    if(propsList.length > 0){
      res = service.getComponentProperties(terminalId, channelId, subReport, componentName, propsList);
    }
    if (res == null) {
      return;
    }
    if (!res.isOK()) {
      throw res.getException();
    }      
    Collection propCol = (Collection) res.getResultObject();
    for (Iterator iter = propCol.iterator(); iter.hasNext();) {
      Property prop = (Property) iter.next();
      Collection optionList = prop.getEnumerationSet();
      if (optionList != null) {
        // This path removes no enumeration values, unlike fillProperties.
        List options = Option.makeOptions(optionList, panelName, prop.getName(), locale);
        addSelect(prop.getName(), options);
      }
      propsDef.addProperty(prop);
    }
  }
}
