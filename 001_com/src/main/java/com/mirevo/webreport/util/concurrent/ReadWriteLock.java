/*
 * Hands out one reentrant read-write lock per name from a static map shared by the whole process.
 */
package com.mirevo.webreport.util.concurrent;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * A read-write lock shared by name, for example by the name of a file: all who ask for the same
 * name get the same lock.
 */
public final class ReadWriteLock {

	private static final Map<String, ReadWriteLock> locks = new ConcurrentHashMap<String, ReadWriteLock>();

	private final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

	private ReadWriteLock() {
	}

	public static ReadWriteLock getReadWriteLock(String key) {
		// computeIfAbsent makes at most one lock per key, even when several threads ask for a new
		// name at the same time.
		return locks.computeIfAbsent(key, k -> new ReadWriteLock());
	}

	/**
	 * Waits until no one else reads or writes, then takes the lock for writing.
	 * 
	 * @return true once the lock is taken
	 */
	public boolean tryLockForWriting() {
		lock.writeLock().lock();
		return true;
	}

	/**
	 * Gives back the lock the current thread holds.
	 */
	public void unlock() {
		// A thread that holds the write lock releases it; otherwise a read lock is released, which
		// throws IllegalMonitorStateException if the thread holds none.
		if (lock.isWriteLockedByCurrentThread())
			lock.writeLock().unlock();
		else
			lock.readLock().unlock();
	}
}
