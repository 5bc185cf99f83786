/*
 * Keeps the process-wide dashboard scheduler and the set of IDs it scheduled. destroy cancels
 * exactly those tasks through the webreport TaskManager and leaves the others running there.
 */
package com.mirevo.web.util.concurrent;

import com.mirevo.webreport.util.ID;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Runs the dashboard's tasks later, once or again and again, on the threads of the webreport
 * TaskManager. {@link #destroy()} stops only the tasks scheduled through this manager.
 */
public final class TaskManager {

	private static TaskManager instance;

	/**
	 * IDs of the tasks scheduled here; guarded by its own lock and emptied by destroy.
	 */
	private final Set<ID> ids = new HashSet<ID>();

	private TaskManager() {
	}

	/**
	 * Gives the manager of this process; after {@link #destroy()} a new one is made.
	 */
	public static synchronized TaskManager getInstance() {
		if (instance == null)
			instance = new TaskManager();
		return instance;
	}

	/**
	 * Runs the task after <code>delay</code> milliseconds, and then every <code>period</code>
	 * milliseconds; a period of 0 runs it once.
	 */
	public void scheduleTask(GeneralTask task, long delay, long period) {
		synchronized (ids) {
			// Recorded so destroy can cancel the task later; an ID scheduled more than once is
			// kept only once.
			ids.add(task.getID());
		}
		com.mirevo.webreport.util.concurrent.TaskManager.getInstance().scheduleTask(task, delay, period);
	}

	/**
	 * Stops the tasks scheduled through this manager; a run that has begun is finished.
	 */
	public void destroy() {
		// Takes the class lock, the same one static synchronized getInstance uses, so the two
		// never interleave. After this, getInstance makes a fresh manager with an empty set.
		synchronized (TaskManager.class) {
			if (instance == this)
				instance = null;
		}
		synchronized (ids) {
			for (Iterator<ID> it = ids.iterator(); it.hasNext();)
				com.mirevo.webreport.util.concurrent.TaskManager.getInstance().cancelTask(it.next());
			ids.clear();
		}
	}
}
