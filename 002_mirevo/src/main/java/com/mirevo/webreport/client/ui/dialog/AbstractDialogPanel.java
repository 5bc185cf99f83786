package com.mirevo.webreport.client.ui.dialog;

import com.mirevo.webreport.Property;
import com.mirevo.webreport.PropertyImpl;
import com.mirevo.webreport.Result;
import com.mirevo.webreport.WRException;
import com.mirevo.webreport.beans.PropertiesDef;
import com.mirevo.webreport.client.ActionEnv;
import com.mirevo.webreport.client.ClientContext;
import com.mirevo.webreport.client.NLSProvider;
import com.mirevo.webreport.client.ui.AnalyseDialogProperties;
import com.mirevo.webreport.client.ui.BaseUIElement;
import com.mirevo.webreport.client.ui.BaseUIModel;
import com.mirevo.webreport.client.ui.Option;
import com.mirevo.webreport.util.ID;
import com.mirevo.webreport.util.json.JSONArray;
import com.mirevo.webreport.util.json.JSONException;
import com.mirevo.webreport.util.json.JSONObject;
import com.mirevo.webreport.util.template.ViewLogic;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Abstract class that encapsulates the base functionality of a <code>Panel</code> 
 * built using MVC model.
 *
 */
public abstract class AbstractDialogPanel extends BaseUIModel {
  /**
   * Holds the id, name, value, attributes and NLS provider that the final accessors below delegate
   * to. It is null after destroy.
   */
  private BaseUIElement element;
  
  public AbstractDialogPanel(String name, String templateName) throws WRException {
    super(templateName);
    // Web id is the dialog prefix plus the name, so "border" gives "dlg_border". The bare name is
    // the widget name.
    element = new BaseUIElement(AbstractDialog.DIALOG_ID_PREFIX + name, name);
  }
  
  /**
   * Returns the id of this element in Web element space.
   * 
   * @return Web id
   */
  public final String getId() {
    return element.getId();
  }
  
  /**
   * Returns the name of this element in widget space.
   * 
   * @return widget name
   */
  public final String getName() {
    return element.getName();
  }
  
  /**
   * Returns the value of this element in widget space.
   * 
   * @return widget value
   */
  public final String getValue() {
    return element.getValue();
  }
  
  /**
   * Returns the description of this element in widget space.
   * 
   * @return widget description
   */
  public final String getDescs() {
    return element.getDescs();
  }
  
  /**
   * Gets the attribute value in widget space.
   * 
   * @param attrName attribute name
   * @return attribute value
   */
  public final String get(String attrName) {
    return element.get(attrName);
  }
  
  /**
   * Sets the attribute value in widget space.
   * 
   * @param attrName attribute name
   * @param attrValue attribute value
   */
  public final void put(String attrName, String attrValue) {
    element.put(attrName, attrValue);
  }
  
  /**
   * Initialize this <code>UIPanel</code>.
   * 
   * @param env Action environment
   */
  public void init(ActionEnv env) {
    // The env must have a report window. Its NLS provider replaces any provider set before.
    this.env = env;
    element.setNLSProvider(env.getReportWindow().getNLSProvider());
  }
  
  /**
   * Returns the NLS provider.
   * 
   * @return NLS provider
   */
  public NLSProvider getNLSProvider() {
    return element.getNLSProvider();
  }
  
  /**
   * Sets the NLS provider.
   * 
   * @param nlsProvider NLS provider
   */
  public void setNLSProvider(NLSProvider nlsProvider) {
    element.setNLSProvider(nlsProvider);
  }

  /**
  * Returns the type of this panel.
  * 
  * @return panel type
  */
  public int getPanelType() {
    return -1;
  }

  /**
   * Destroys this <code>UIPanel</code>.
   */
  public void destroy() {
    // After this the element is null, so the delegating accessors throw NullPointerException.
    super.destroy();
    element.destroy();
    element = null;
  }

  /**
   * Each key of jo names a property group and its value is a component type. Returns one
   * PropertiesDef per key, in key iteration order, or an empty list when jo has no keys.
   */
  public List putValue(String className,
          String methodName,
          JSONObject jo,
          ID terminalId,
          ID channelId,
          Locale locale) throws WRException, JSONException {

    List properties = new ArrayList();
    Result res;

    for (Iterator it = jo.keys(); it.hasNext();) {
      String typeName = (String)it.next();
      String type = jo.getString(typeName);
      // Property names for the group come from the class and method names given. Each becomes an
      // empty PropertyImpl to request.
      JSONArray ja = AnalyseDialogProperties.getPanelProperties(className, methodName, typeName);
      PropertyImpl[] plist = new PropertyImpl[ja.length()];
      for(int i = 0, ll = plist.length; i < ll; i++) {
        String propName = ja.getString(i);
        plist[i] = new PropertyImpl(propName);
      }
      PropertiesDef pDef = new PropertiesDef(type);
      // Sub-report is passed as null. A failed result throws the service exception, and defs
      // already built are not returned.
      res = ClientContext.getWebReportService().getComponentProperties(terminalId, channelId, null, type, plist);
      if(!res.isOK()) {
        throw res.getException();
      }
      Collection c = (Collection) res.getResultObject();
      for (Iterator it1 = c.iterator(); it1.hasNext(); ) {
        Property p = (Property) it1.next();
        Collection ecol = p.getEnumerationSet();
        // Only enumerated properties get options. Every property is added to the def either way.
        if(ecol != null) {
            List options = Option.makeOptions(ecol, getName(), p.getName(),
              locale);
            ViewLogic logic = viewLogic.getViewLogic(p.getName());
            // An empty option list leaves the view logic unchanged.
            if (logic != null && !options.isEmpty()) {
              logic.setIterations(options.size());
              logic.putContextValue(p.getName(), options);
            }
         }
         pDef.addProperty(p);
      }
      // The def is stored under this panel's name on every pass, not under the key.
      viewLogic.putContextValue(getName(), pDef);
      properties.add(pDef);
    }
    return properties;
  }
}
