package com.mirevo.webreport.client.ui.dialog;

import com.mirevo.webreport.client.ui.UIElement;
import com.mirevo.webreport.client.ui.UIModel;

/**
 * 对话框（窗口）面板
 *
 */
public interface DialogPanel extends UIModel,UIElement{
}
