/*
 * Parses a style sheet into an ordered map from each selector to its ordered declarations. parse
 * reads everything from the reader and strips comments. It then walks each {...} block, taking the
 * text since the previous '}' as that block's selector list. getDeclaration reads the result
 * afterwards, and parseDeclaration is static, so it can be called without a parser.
 */
package com.mirevo.web.util.css;

import java.io.IOException;
import java.io.Reader;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads the rules of a style sheet: for each selector, its declarations (property to value, in
 * the order written). Comments are skipped; a selector list such as "a, b" gives each selector
 * the block's declarations, and a selector found again adds to, or overrides, what it had.
 */
public class CssParser {

	private final Reader reader;

	/**
	 * Keyed by trimmed selector text. Both levels keep insertion order, so the first rule for a
	 * selector fixes its position.
	 */
	private final LinkedHashMap<String, LinkedHashMap<String, String>> rules =
			new LinkedHashMap<String, LinkedHashMap<String, String>>();

	private long version;

	public CssParser(Reader reader) {
		this.reader = reader;
	}

	/**
	 * Reads the whole style sheet from the reader; the caller closes the reader.
	 */
	public void parse() throws IOException {
		StringBuilder buf = new StringBuilder();
		char[] block = new char[1024];
		int n;
		while ((n = reader.read(block)) != -1)
			buf.append(block, 0, n);
		String css = stripComments(buf.toString());
		int start = 0;
		int open;
		// A block with no '}' runs to the end of the text, and start then moves past the end, so
		// the loop stops. Text after the last '}' that has no '{' is ignored.
		while ((open = css.indexOf('{', start)) != -1) {
			int close = css.indexOf('}', open);
			if (close == -1)
				close = css.length();
			Map<String, String> decls = parseDeclaration(css.substring(open + 1, close));
			// E.g. "h1, .x { color: red } h1 { color: blue }" gives h1 with color: blue and .x
			// with color: red.
			String[] selectors = css.substring(start, open).split(",");
			for (int i = 0; i < selectors.length; i++) {
				String sel = selectors[i].trim();
				if (sel.length() == 0)
					continue;
				LinkedHashMap<String, String> d = rules.get(sel);
				if (d == null) {
					d = new LinkedHashMap<String, String>();
					rules.put(sel, d);
				}
				// putAll lets a later value of a property override an earlier one while the
				// property keeps its first position.
				d.putAll(decls);
			}
			start = close + 1;
		}
	}

	/**
	 * Gives the declarations of the selector, or null when the style sheet has no rule for it.
	 */
	public LinkedHashMap getDeclaration(String selector) {
		return rules.get(selector);
	}

	/**
	 * The time stamp of the style sheet that was read, as set by the caller.
	 */
	public long getVersion() {
		return version;
	}

	public void setVersion(long version) {
		this.version = version;
	}

	/**
	 * Reads declarations such as "font-family: Arial; color: red" into a map of property to
	 * value. Property names are lower-cased; a part without ':' is skipped. Null gives an empty
	 * map.
	 */
	public static Map parseDeclaration(String css) {
		LinkedHashMap<String, String> decls = new LinkedHashMap<String, String>();
		if (css == null)
			return decls;
		String[] parts = stripComments(css).split(";");
		for (int i = 0; i < parts.length; i++) {
			int colon = parts[i].indexOf(':');
			if (colon == -1)
				continue;
			String prop = parts[i].substring(0, colon).trim().toLowerCase();
			if (prop.length() > 0)
				decls.put(prop, parts[i].substring(colon + 1).trim());
		}
		return decls;
	}

	private static String stripComments(String css) {
		StringBuilder out = new StringBuilder();
		int i = 0;
		int open;
		while ((open = css.indexOf("/*", i)) != -1) {
			out.append(css, i, open);
			int close = css.indexOf("*/", open + 2);
			// An unclosed comment drops all the text after it.
			i = close == -1 ? css.length() : close + 2;
		}
		return out.append(css.substring(i)).toString();
	}
}
