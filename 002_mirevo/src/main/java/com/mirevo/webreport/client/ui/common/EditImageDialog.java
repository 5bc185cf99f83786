/*
 * Builds the insert-image dialog under the "insertimage_" prefix. Each refresh builds the elements
 * on first use and binds them. It then fills the "image" slot from the image library list stored
 * in env under "imagelib": it hides the slot when the list is empty and otherwise repeats it once
 * per image.
 */
package com.mirevo.webreport.client.ui.common;

import com.mirevo.webreport.WRException;
import com.mirevo.webreport.client.ActionEnv;
import com.mirevo.webreport.client.ui.BaseUIModel;
import com.mirevo.webreport.client.ui.Label;
import com.mirevo.webreport.util.json.JSONObject;
import com.mirevo.webreport.util.template.ViewLogic;

import java.util.List;

public class EditImageDialog extends BaseUIModel {
  private String prefix = "insertimage_";

  private boolean initialized = false;

  public Label labInsert;
  public Label labLocal;
  public Label labUrl;
  public Label labLib;

  public Label labFileName;
  public Label labSupportTypes;
  public Label labFileUrl;

  public Label labMyimg;

  public Label labPreview;
  public Label labBrowse;

  public EditImageDialog(ActionEnv actionEnv) throws WRException{
    super(EditImageDialog.class.getName());
    super.init(actionEnv);

  }

  private void initUIElements() {
    if(initialized)return;

    buildUIElements(prefix, null, true);

    initialized = true;
  }

  public JSONObject getJSONData() {
    return null;
  }

  public void refresh() {
    initUIElements();
    bindsUIElements(true);

    ViewLogic viewLogic = this.viewLogic.getViewLogic("image");
    if(viewLogic != null) {
      // env must hold a List under "imagelib"; a missing entry would make size() throw.
      List images = (List)env.get("imagelib");

      int n = images.size();

      if(n == 0) {
        viewLogic.setVisible(false); // hide this item
      } else {
        // The iteration count is set on the child slot, but the list is put on the parent view
        // logic under "image". With 4 images the slot repeats 4 times and reads from that list.
        viewLogic.setIterations(n);
        this.viewLogic.putContextValue("image", images);
      }
    }
  }
}
