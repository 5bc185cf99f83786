package com.mirevo.webreport.client.ui.dialog;

/**
 * A page model that holds UI elements, option lists and sub-models (see AbstractUIContainer).
 */
public interface UIContainer {
}
