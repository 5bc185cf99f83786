/*
 * UIModel that holds DialogPanels, counts them, exposes the active one and switches by name.
 */
package com.mirevo.webreport.client.ui.dialog;

import com.mirevo.webreport.client.ui.UIModel;

public interface Dialog extends UIModel{
    public void addDialogPanel(DialogPanel dialogPanel);
    public int size();
    public DialogPanel getActiveDialogPanel();
    public void gotoPanel(String dialogPanelName);
}
