package jet.util;

import java.util.ArrayList;
import java.util.List;

import jet.controls.JetObject;

/**
 * Plain stand-in for the report engine: walks a component tree depth first; next gives each
 * node once (the root too unless skipped) and null at the end.
 */
public class TreeIterater {
	private final List nodes = new ArrayList();
	private int pos;

	public TreeIterater(JetObject root, boolean skipRoot) {
		if (!skipRoot)
			nodes.add(root);
		collect(root);
	}

	private void collect(JetObject o) {
		for (int i = 0; i < o.getChildren().size(); i++) {
			JetObject c = (JetObject) o.getChildren().get(i);
			nodes.add(c);
			collect(c);
		}
	}

	public Object next() {
		return pos < nodes.size() ? nodes.get(pos++) : null;
	}
}
