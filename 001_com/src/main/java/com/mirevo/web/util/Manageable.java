/*
 * Lets a manager store and find each kept object by its ID.
 */
package com.mirevo.web.util;

/**
 * An object kept by a manager under its ID.
 */
public interface Manageable {

	public ID getID();
}
