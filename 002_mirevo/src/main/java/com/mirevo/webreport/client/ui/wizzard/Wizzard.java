/*
 * Contract for a wizard with an ordered set of panels and one active panel, moved by step or by
 * panel name; implementations are also discardable UI models.
 */
package com.mirevo.webreport.client.ui.wizzard;

import com.mirevo.webreport.client.ui.UIModel;
import com.mirevo.webreport.util.Discardable;

public interface Wizzard extends UIModel, Discardable
{
	public void addWizzardPanel(WizzardPanel panel);

	public WizzardPanel getWizzardPanel(int index);

	public int size();

	public WizzardPanel getActiveWizzardPanel();

	public void nextPanel();

	public void previousPanel();

	public void gotoPanel(String panelName);
}
