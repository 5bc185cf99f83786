package com.mirevo.webreport;

import java.util.Collection;

/**
 * A node of a resource tree: a folder, a file, a data source, a query or business view, or one of
 * their fields. Field nodes carry the data source and query they belong to.
 */
public interface JNode extends Name, Scope, ResultObject {

	/**
	 * @return the code of one of the {@link ResourceTypes}
	 */
	public int getType();

	/**
	 * @return the name of the node, the same as its instance name
	 */
	public String getName();

	/**
	 * @return the child nodes; empty for a leaf
	 */
	public Collection<JNode> getChildren();

	/**
	 * Frees the subtree. The node is unusable afterwards.
	 */
	public void destroy();
}
