/*
 * Gives a task a fixed ID and no work: it ignores any context or listener, and execute returns at
 * once unless a subclass overrides it.
 */
package com.mirevo.webreport.util.concurrent;

import com.mirevo.webreport.util.ID;

/**
 * A task with a fixed ID. Subclasses put their work in {@link #execute()}; this one has nothing
 * to do.
 */
public class GeneralTask implements Task {

	private final ID id;

	public GeneralTask(ID id) {
		this.id = id;
	}

	public ID getID() {
		return id;
	}

	public void setTaskContext(TaskContext context) {
	}

	public void setTaskListener(TaskListener listener) {
	}

	public void execute() {
	}
}
