/*
 * An ordered list of ToolbarItems that can be looked up and removed by id. toolbarItems starts out
 * null, so setToolbarItems must be called before any add, get or remove.
 */
package com.mirevo.webreport.client.ui;

import java.util.Iterator;
import java.util.List;

public class ToolbarRow {

	public List	toolbarItems;

	public List getToolbarItems() {

		return this.toolbarItems;
	}

	public void setToolbarItems(List toolbarItems) {

		this.toolbarItems = toolbarItems;
	}

	public void addToolbarItem(ToolbarItem toolbarItem) {

		// Appending is an insert at the current size.
		addToolbarItem(this.toolbarItems.size(), toolbarItem);
	}

	public void addToolbarItem(int index, ToolbarItem toolbarItem) {

		this.toolbarItems.add(index, toolbarItem);
	}

	public void removeToolbarItem(String toolbarItemId) {

		// For an unknown id, null is passed to List.remove, which removes the first null element
		// if there is one and otherwise leaves the list unchanged.
		this.toolbarItems.remove(getToolbarItem(toolbarItemId));
	}

	public ToolbarItem getToolbarItem(String toolbarItemId) {

		for (Iterator it = this.toolbarItems.iterator(); it.hasNext();) {
			ToolbarItem ti = (ToolbarItem) it.next();
			// The first item whose id matches wins; an item with a null id throws
			// NullPointerException here.
			if (ti.getId().equals(toolbarItemId)) {
				return ti;
			}
		}
		return null;
	}

}
