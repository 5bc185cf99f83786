package jet.reportLogic.objectLogic;

import java.util.List;

import jet.controls.JetObject;

/**
 * Plain stand-in for the report engine: finds and removes components of the tree.
 */
public class BasicComponentLogic {
	/**
	 * Adds to out every component below root (at any depth, depth first) that is an instance of
	 * the class.
	 */
	public void getAllPosterityComponentByClass(JetObject root, Class type, List out) {
		for (int i = 0; i < root.getChildren().size(); i++) {
			JetObject child = (JetObject) root.getChildren().get(i);
			if (type.isInstance(child))
				out.add(child);
			getAllPosterityComponentByClass(child, type, out);
		}
	}

	/**
	 * Takes the component out of its parent.
	 */
	public void remove(JetObject component) {
		if (component.getParent() != null)
			component.getParent().remove(component);
	}
}
