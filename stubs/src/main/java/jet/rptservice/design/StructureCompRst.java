package jet.rptservice.design;

import jet.rptservice.api.SComponentActionResult;

/**
 * Plain stand-in for the report engine: the result of an engine action on one component.
 */
public class StructureCompRst implements SComponentActionResult {
	private final String name;
	private final String parent;
	private final int operation;
	private final int level;
	private final boolean visible;
	private final boolean data;
	private final boolean layout;

	public StructureCompRst(String name, String parent, int operation, int level, boolean visible, boolean data,
			boolean layout) {
		this.name = name;
		this.parent = parent;
		this.operation = operation;
		this.level = level;
		this.visible = visible;
		this.data = data;
		this.layout = layout;
	}

	public String getComponentName() {
		return name;
	}

	public String getParentComponentName() {
		return parent;
	}

	public int getOperation() {
		return operation;
	}

	public int getLevel() {
		return level;
	}

	public String toString() {
		return name + "[op " + operation + ", level " + level + "]";
	}
}
