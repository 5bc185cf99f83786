/*
 * Parsed form of a template: a tree of text, value references and named blocks, together with the
 * file path and the file time that load compares for its cache.
 */
package com.mirevo.webreport.util.template;

import java.util.ArrayList;
import java.util.List;

/**
 * A parsed template. It is read only after parsing, so one instance may be shared by all requests;
 * the values of a page go into a ViewLogic made from it.
 */
public final class Templates {

	/** Text as String, context values as Expr and named blocks as Slot. */
	final List		nodes	= new ArrayList();

	final String	path;

	/**
	 * load compares this with the file's current time and parses again when the two differ.
	 */
	final long		lastModified;

	Templates(String path, long lastModified) {

		this.path = path;
		this.lastModified = lastModified;
	}

	/** A context value: a name and the members read from it, e.g. {"btnOK", "value"}. */
	static final class Expr {

		final String[]	path;

		Expr(String[] path) {

			this.path = path;
		}
	}

	/** A named block of the template. */
	static final class Slot {

		final String	name;

		final List		nodes	= new ArrayList();

		Slot(String name) {

			this.name = name;
		}
	}

}
