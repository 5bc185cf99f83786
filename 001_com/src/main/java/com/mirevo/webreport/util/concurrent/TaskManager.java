/*
 * Keeps one scheduler per process, with daemon threads and a map from task ID to pending future.
 * Scheduling under an ID already in use cancels the old future, a one-shot run removes its own
 * entry when done, and destroy drops the instance and stops the threads.
 */
package com.mirevo.webreport.util.concurrent;

import com.mirevo.webreport.util.ID;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Runs tasks later, once or again and again, on daemon threads. A task is kept under its ID: a
 * task scheduled under the ID of a waiting one replaces it, and {@link #cancelTask(ID)} stops it.
 */
public final class TaskManager {

	private static TaskManager instance;

	private final ScheduledExecutorService executor;

	private final Map<ID, ScheduledFuture<?>> tasks = new ConcurrentHashMap<ID, ScheduledFuture<?>>();

	private TaskManager() {
		// Two threads allow at most two runs at once; as daemon threads they do not keep the JVM
		// alive.
		executor = Executors.newScheduledThreadPool(2, new ThreadFactory() {
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "TaskManager");
				t.setDaemon(true);
				return t;
			}
		});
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
	public void scheduleTask(final Task task, long delay, long period) {
		final ID id = task.getID();
		final boolean once = period <= 0;
		// The array lets the runnable reach its own future, which exists only after scheduling
		// returns.
		final ScheduledFuture<?>[] self = new ScheduledFuture<?>[1];
		Runnable run = new Runnable() {
			public void run() {
				try {
					task.execute();
				} catch (Throwable e) {
					// A failing run must not stop the later runs of a periodic task.
					e.printStackTrace();
				} finally {
					if (once) {
						synchronized (tasks) {
							// The two-argument remove drops the entry only if it still holds this
							// future, so a task scheduled later under the same ID is kept.
							tasks.remove(id, self[0]);
						}
					}
				}
			}
		};
		// Holding the lock while scheduling and storing makes a zero-delay run wait in its finally
		// block until self[0] is set.
		synchronized (tasks) {
			self[0] = once ? executor.schedule(run, delay, TimeUnit.MILLISECONDS)
					: executor.scheduleWithFixedDelay(run, delay, period, TimeUnit.MILLISECONDS);
			ScheduledFuture<?> old = tasks.put(id, self[0]);
			if (old != null)
				old.cancel(false);
		}
	}

	/**
	 * Stops the task kept under the ID, if any; a run that has begun is finished.
	 */
	public void cancelTask(ID id) {
		ScheduledFuture<?> f = tasks.remove(id);
		if (f != null)
			f.cancel(false);
	}

	/**
	 * Stops all tasks and the threads of this manager.
	 */
	public void destroy() {
		synchronized (TaskManager.class) {
			// This takes the same class lock as getInstance, so the next getInstance call makes a
			// new manager.
			if (instance == this)
				instance = null;
		}
		tasks.clear();
		// shutdownNow also interrupts runs in progress.
		executor.shutdownNow();
	}
}
