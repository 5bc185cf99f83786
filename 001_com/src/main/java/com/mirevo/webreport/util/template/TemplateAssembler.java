/*
 * Turns HTML templates into Templates trees and renders them. load reads and caches a file, and
 * parse splits its text at each MARKER match into text strings, Expr value references and nested
 * Slot blocks. createViewLogic builds a ViewLogic tree that mirrors the Slot tree, and callers
 * fill it with values. write then walks the nodes together with that tree, passing down the index
 * of the current iteration. The expected order of calls is load, then createViewLogic, then
 * setting values, then write.
 */
package com.mirevo.webreport.util.template;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Loads HTML templates (UTF-8) and writes them with the values of a ViewLogic. The markers are:
 * <ul>
 * <li><code>&lt;!--@name--&gt;...&lt;!--/@name--&gt;</code>: a named block (slot). Blocks nest;
 * the name is any text without blanks or '&gt;', e.g. "title", "page.name", "panel/page". Without a
 * value the content is written; setValue replaces it, setIterations repeats it, setVisible(false)
 * drops it.</li>
 * <li><code>${name}</code>, <code>${name.member.member}</code>: a value put with putContextValue in
 * this block or an enclosing one, then its members (map entry, public field, getter). Inside an
 * iterated block the first list met gives its element of the current iteration. Unknown names and
 * null write nothing; nothing is escaped.</li>
 * </ul>
 * Parsed templates are cached by path and parsed again when the file changes.
 */
public final class TemplateAssembler {

	private static final Pattern	MARKER	= Pattern.compile("<!--(/?)@([^\\s>]+?)-->|\\$\\{([A-Za-z_]\\w*(?:\\.[A-Za-z_]\\w*)*)\\}");

	/**
	 * Keyed by the path string as it was given, so two spellings of the same file are cached
	 * separately.
	 */
	private static final Map		CACHE	= new ConcurrentHashMap();

	private TemplateAssembler() {

	}

	/**
	 * @throws ParseException when a block is not closed or closed under another name; the offset is
	 *             the character position in the file
	 */
	public static Templates load(String realPath) throws IOException, ParseException {

		if (realPath == null) {
			throw new FileNotFoundException("The template path is null.");
		}
		File file = new File(realPath);
		if (!file.isFile()) {
			throw new FileNotFoundException(realPath);
		}
		long modified = file.lastModified();
		Templates t = (Templates) CACHE.get(realPath);
		// Any change of the file time, whether earlier or later, causes a new parse.
		if (t == null || t.lastModified != modified) {
			t = parse(realPath, modified, new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
			CACHE.put(realPath, t);
		}
		return t;
	}

	static Templates parse(String path, long modified, String text) throws ParseException {

		Templates t = new Templates(path, modified);
		// open is the stack of unclosed blocks with the innermost first, and nodes is the list
		// that new nodes are added to.
		LinkedList open = new LinkedList();
		List nodes = t.nodes;
		Matcher m = MARKER.matcher(text);
		int pos = 0;
		while (m.find()) {
			// Text between two markers is kept as a String node; an empty stretch adds nothing.
			if (m.start() > pos) {
				nodes.add(text.substring(pos, m.start()));
			}
			pos = m.end();
			if (m.group(3) != null) {
				// The name "btn.value" becomes the path {"btn", "value"}.
				nodes.add(new Templates.Expr(m.group(3).split("\\.")));
			} else if (m.group(1).length() == 0) {
				Templates.Slot slot = new Templates.Slot(m.group(2));
				nodes.add(slot);
				open.addFirst(slot);
				nodes = slot.nodes;
			} else {
				// A closing marker must match the innermost open block; for example,
				// "<!--@a--><!--@b--><!--/@a-->" fails at the offset of "/@a".
				if (open.isEmpty() || !((Templates.Slot) open.getFirst()).name.equals(m.group(2))) {
					throw new ParseException(path + ": unexpected end of block " + m.group(2), m.start());
				}
				open.removeFirst();
				// After a block closes, nodes go back into the list of its parent block, or into
				// the root list.
				nodes = open.isEmpty() ? t.nodes : ((Templates.Slot) open.getFirst()).nodes;
			}
		}
		if (!open.isEmpty()) {
			throw new ParseException(path + ": block " + ((Templates.Slot) open.getFirst()).name + " is not closed", text.length());
		}
		// The stack is empty at this point, so nodes is the root list.
		if (pos < text.length()) {
			nodes.add(text.substring(pos));
		}
		return t;
	}

	/**
	 * Makes an empty view for the template: one ViewLogic per block name and nesting.
	 */
	public static ViewLogic createViewLogic(Templates templates) {

		// The root stands for the whole template; it has no parent and no name.
		ViewLogic root = new ViewLogic(null);
		build(root, templates.nodes);
		return root;
	}

	private static void build(ViewLogic vl, List nodes) {

		for (int i = 0; i < nodes.size(); i++) {
			Object n = nodes.get(i);
			if (n instanceof Templates.Slot) {
				Templates.Slot slot = (Templates.Slot) n;
				// child reuses an existing entry, so two blocks with the same name under one
				// parent share a single ViewLogic.
				build(vl.child(slot.name), slot.nodes);
			}
		}
	}

	/**
	 * Writes the template with the values of viewLogic. The writer is neither flushed nor closed.
	 */
	public static void write(Writer writer, Templates templates, ViewLogic viewLogic) throws IOException {

		// An index of -1 means that no enclosing block is being iterated.
		write(writer, templates.nodes, viewLogic, -1);
	}

	private static void write(Writer writer, List nodes, ViewLogic vl, int index) throws IOException {

		for (int i = 0; i < nodes.size(); i++) {
			Object n = nodes.get(i);
			if (n instanceof String) {
				writer.write((String) n);
			} else if (n instanceof Templates.Expr) {
				Object v = vl.resolve(((Templates.Expr) n).path, index);
				if (v != null) {
					writer.write(v.toString());
				}
			} else {
				Templates.Slot slot = (Templates.Slot) n;
				ViewLogic child = vl.getChild(slot.name);
				// The child is null when the ViewLogic was built from a different template.
				if (child == null) {
					// a view made from another template: the block keeps its content
					write(writer, slot.nodes, vl, index);
				} else if (child.isVisible()) {
					// -1 means setIterations was never called, because that setter stores only
					// values of 0 or more.
					int count = child.getIterations();
					if (count < 0 && !child.hasValue()) {
						// a block no one counted, named after a list of the context: once per element
						Object list = child.resolve(new String[] { slot.name }, -1);
						if (list instanceof Collection) {
							count = ((Collection) list).size();
						}
					}
					for (int k = 0; k < (count < 0 ? 1 : count); k++) {
						if (child.hasValue()) {
							// A value takes the place of the content in each repetition, so 2
							// iterations with the value "x" write "xx".
							Object v = child.getValue();
							if (v != null) {
								writer.write(v.toString());
							}
						} else {
							// An iterated block passes its own index k; a block that is not
							// iterated keeps the index of the enclosing block.
							write(writer, slot.nodes, child, count < 0 ? index : k);
						}
					}
				}
			}
		}
	}

}
