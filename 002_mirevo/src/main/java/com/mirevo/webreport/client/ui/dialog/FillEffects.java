/*
 * Models the fill effects dialog with gradient, texture and image labels. The first refresh builds
 * the labels under the filleffect_ prefix. Every refresh rebinds them and builds three option
 * lists from name arrays in EnumerationConstant: texture types, image layouts and gradient styles.
 * Each list goes to its template view logic together with an iteration count.
 */
package com.mirevo.webreport.client.ui.dialog;

import com.mirevo.webreport.WRException;
import com.mirevo.webreport.client.ActionEnv;
import com.mirevo.webreport.client.ui.BaseUIModel;
import com.mirevo.webreport.client.ui.Label;
import com.mirevo.webreport.client.ui.Option;
import com.mirevo.webreport.util.json.JSONObject;
import com.mirevo.webreport.util.template.ViewLogic;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import jet.naming.EnumerationConstant;

public class FillEffects extends BaseUIModel {

  /**
   * Also serves as the prefix of every option id made by buildOptions.
   */
  private String idPrefix = "filleffect_";
  private boolean uiBuilt = false;
  
  public Label labGradient;
  public Label labTexture;
  public Label labImage;
  public Label labFillType;
  public Label labStartColor;
  public Label labEndColor;
  public Label labStartX;
  public Label labStartY;
  public Label labEndX;
  public Label labEndY;
  public Label labTextureType;
  public Label labForeground;
  public Label labBackground;
  public Label labChooseImg;
  public Label labImgLayout;
  public Label labImgX;
  public Label labImgY;
  public Label labWidth;
  public Label labHeight;
  public Label labBrowse;
  
  /**
   * env is passed to super.init before anything else, because buildOptions later reads env to
   * reach the user's locale.
   */
  public FillEffects(ActionEnv env) throws WRException {
    super(FillEffects.class.getName());
    super.init(env);
  }

  private void ensureElements() {
    if (uiBuilt) return;
    
    buildUIElements(idPrefix, null, true);
    uiBuilt = true;
  }

  public JSONObject getJSONData() throws WRException {
    return null;
  }

  public void refresh() throws WRException {
    ensureElements();
    bindsUIElements(true);
    
    List opts = null;
    ViewLogic logic = viewLogic.getViewLogic("textureType");
    // Options are built even when the template has no matching logic. A logic receives them only
    // if it exists and the list is non-empty, and its iteration count equals the list size.
    opts = buildOptions(EnumerationConstant.TEXTURESTYLE_STR_NAMES);
    if (logic != null && opts.size() > 0) {
      logic.setIterations(opts.size());
      logic.putContextValue("textureTypes", opts);
    }
    logic = viewLogic.getViewLogic("imgLayout");
    opts = buildOptions(EnumerationConstant.IMAGELAYOUT_STR_NAMES);
    if (logic != null && opts.size() > 0) {
      logic.setIterations(opts.size());
      logic.putContextValue("ImageLayout", opts);
    }
    logic = viewLogic.getViewLogic("gradientStyle");
    opts = buildOptions(EnumerationConstant.GRADIENTSTYLE_STR_NAMES);
    if (logic != null && opts.size() > 0) {
      logic.setIterations(opts.size());
      logic.putContextValue("GradientStyle", opts);
    }
  }

  /**
   * Indexes start at 0 and follow the array order. Each id replaces every whitespace character
   * with an underscore, so Top Left becomes filleffect_Top_Left, while the original name stays as
   * the option text.
   */
  private List buildOptions(String[] namelist) {
    List optlist = new ArrayList();
    int j = 0;
    Locale locale = env.getReportWindow().getUserInfo().getLocale();
    for (int i = 0; i < namelist.length; i++) {
      String name = namelist[i];
      Option opt = new Option(idPrefix + name.replaceAll("\\s", "_"), name, locale);
      opt.setIndex(j++);
      optlist.add(opt);
    }
    return optlist;
  }
}
