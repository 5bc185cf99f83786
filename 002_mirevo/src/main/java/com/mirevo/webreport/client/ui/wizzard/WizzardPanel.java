package com.mirevo.webreport.client.ui.wizzard;

import com.mirevo.webreport.client.ui.Label;
import com.mirevo.webreport.client.ui.UIElement;
import com.mirevo.webreport.client.ui.UIModel;

/**
 * getPanelType returns one of these codes, 0 to 6. Both table panels return TYPE_TABLE.
 */
public interface WizzardPanel extends UIModel, UIElement
{
	static final int TYPE_PAGE = 0;
	static final int TYPE_LAYOUT = 1;
	static final int TYPE_DATA = 2;
	static final int TYPE_STYLE = 3;
	static final int TYPE_CHART = 4;
	static final int TYPE_TABLE = 5;
	static final int TYPE_CROSS = 6;

	// string to display as the title for this panel 
	public Label getPanelTitle();

	// one of TYPE_* fields should be returned by the panel implementor
	public int getPanelType();
}
