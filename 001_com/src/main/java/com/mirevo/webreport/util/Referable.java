/*
 * Shares one object among several users, each holding a counted reference that count reports.
 */
package com.mirevo.webreport.util;

/**
 * An object shared by several users, which count their references to it.
 */
public interface Referable {

	public void addRef();

	public void release();

	/**
	 * Gives the number of references held.
	 */
	public int count();
}
