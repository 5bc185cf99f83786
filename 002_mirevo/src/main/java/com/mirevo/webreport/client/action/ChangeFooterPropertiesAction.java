/*
 * Of all properties, only Width and Height are handled, by the inherited resize handling, and they
 * are reported as WH. Every other property returns NONE.
 */
package com.mirevo.webreport.client.action;

import com.mirevo.webreport.Property;

public final class ChangeFooterPropertiesAction extends ChangeTablePropertiesAction {
  String resizeTableActionName = "ResizeTableCRAction";

  @Override
  int handleProperty(Property item) {
    String id = item.getName();
    if (id.equals("Width") || id.equals("Height")) {
      handleResizeDef(item);
      return WH;
    }

    return NONE;
  }
}
