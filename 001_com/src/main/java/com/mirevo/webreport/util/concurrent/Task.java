/*
 * Declares the ID, context, listener and work that TaskManager needs; TaskManager keys its
 * schedule by getID and runs execute.
 */
package com.mirevo.webreport.util.concurrent;

import com.mirevo.webreport.util.ID;

/**
 * A piece of work that can be run by the {@link TaskManager}, which keeps it under its ID.
 */
public interface Task {

	public ID getID();

	public void setTaskContext(TaskContext context);

	public void setTaskListener(TaskListener listener);

	/**
	 * Does the work.
	 */
	public void execute();
}
