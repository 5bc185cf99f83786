package com.mirevo.webreport.service.action;

/**
 * The client's popup sort (ActionNames.ACTION_POPUP_SORT): the sort of BrowserSortAction, with the
 * same parameters.
 */
public class PopupSortAction extends BrowserSortAction {
}
