/*
 * Joins the UIContainer and UIModel contracts and adds a name accessor.
 */
package com.mirevo.webreport.client.ui.dialog;

import com.mirevo.webreport.client.ui.UIModel;

public interface Panel extends UIContainer, UIModel {

    String getName();
}
