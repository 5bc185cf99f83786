/*
 * Holds the three names of one link column in public final fields, set once in the constructor.
 */
package com.mirevo.webreport.util;

/**
 * One column of a link: the column name, the name of the condition or parameter it fills, and
 * the alias of the parameter (null for a plain condition).
 */
public class Pair {

	public final String left;

	public final String right;

	public final String alias;

	public Pair(String left, String right, String alias) {
		this.left = left;
		this.right = right;
		this.alias = alias;
	}
}
