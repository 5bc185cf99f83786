package com.mirevo.webreport.client.ui.dialog;

import com.mirevo.webreport.WRException;
import com.mirevo.webreport.client.ui.BaseUIModel;
import com.mirevo.webreport.client.ui.UIElement;
import com.mirevo.webreport.client.ui.UIModel;
import com.mirevo.webreport.util.template.ViewLogic;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base class for all UI Container of UI Elements.
 *
 */
public abstract class AbstractUIContainer extends BaseUIModel 
  implements UIContainer {
  protected Map uiElements;
  /**
   * selects maps a selector to its option list. The list is kept even when the view has no
   * matching logic.
   */
  protected Map uiModels, selects;
  
  public AbstractUIContainer(String templateName) throws WRException {
    super(templateName);
    uiElements = new HashMap();
    uiModels = new HashMap();
    selects = new HashMap();
  }
  
  /**
   * Gets the options for the given select object.
   * 
   * @param selectName select object name
   * 
   * @return select options
   */
  public List getSelect(String selectName) {
    return (List) selects.get(selectName);
  }
  
  /**
   * Gets the <code>UIElement</code> object for the given selector.
   * 
   * @param selector selector
   * 
   * @return UIElement object
   */
  public UIElement getUIElement(String selector) {
    return (UIElement) uiElements.get(selector);
  }
  
  /**
   * Sets <code>UISelect</code> options for the given selector.
   * 
   * @param selector selector
   * @param options options
   */
  public void addSelect(String selector, List options) {
    selects.put(selector, options);
    ViewLogic logic = viewLogic.getViewLogic(selector);
    // An empty list is stored but not pushed to the view. Otherwise iterations equal the option
    // count.
    if (logic != null && !options.isEmpty()) {
      logic.setIterations(options.size());
      logic.putContextValue(selector, options);
    }
  }
  
  /**
   * Sets <code>UIElement</code> object for the given selector.
   * 
   * @param selector selector
   * @param elem UI element
   */
  public void addUIElement(String selector, UIElement elem) {
    uiElements.put(selector, elem);
    viewLogic.putContextValue(selector, elem);
  }

  /**
   * Each call puts this model's HTML into the generic "panel" logic as well as the logic named by
   * the selector.
   */
  public void addUIModels(String selector, UIModel uiModel) {
    uiModels.put(selector, uiModel);
    ViewLogic logic = viewLogic.getViewLogic("panel");
    if (logic != null) {
      logic.setValue(uiModel.getHtmlString());
    }
    logic = viewLogic.getViewLogic(selector);
    if (logic != null) {
      logic.setValue(uiModel.getHtmlString());
    }
  }
}
