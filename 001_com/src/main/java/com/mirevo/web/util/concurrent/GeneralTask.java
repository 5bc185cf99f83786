/*
 * Lets dashboard code give a task a dashboard ID while the webreport task machinery schedules it.
 */
package com.mirevo.web.util.concurrent;

import com.mirevo.web.util.ID;

/**
 * A task of the dashboard with a fixed ID, run by the {@link TaskManager}. Subclasses put their
 * work in {@link #execute()}; this one has nothing to do.
 */
public class GeneralTask extends com.mirevo.webreport.util.concurrent.GeneralTask {

	public GeneralTask(ID id) {
		// The ID is converted through its text.
		super(com.mirevo.webreport.util.Tools.parseID(id.toString()));
	}
}
