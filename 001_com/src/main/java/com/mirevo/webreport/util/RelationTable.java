/*
 * Keeps a chain of channel relations in one list under this object's lock, cutting the chain back
 * to each new relation's starting point.
 */
package com.mirevo.webreport.util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

/**
 * A chain of relations between channels, in the order they were made. Each new relation starts
 * at the right ID of an earlier one (or at null); the relations after that one are dropped, so
 * the chain always ends with the newest relation.
 */
public final class RelationTable implements Serializable {

	private static final long serialVersionUID = 4402734310659166815L;

	private final List<Relation> relations = new ArrayList<Relation>();

	public synchronized void addRelation(ID left, ID right, Properties properties) {
		if (left != null) {
			// Searching from the newest end finds the latest relation ending at left: with null→A,
			// A→B, B→C, adding A→D clears A→B and B→C; an unmatched left drops nothing.
			for (int i = relations.size() - 1; i >= 0; i--) {
				if (left.equals(relations.get(i).right())) {
					relations.subList(i + 1, relations.size()).clear();
					break;
				}
			}
		}
		relations.add(new Relation(left, right, properties));
	}

	/**
	 * Gives a copy of the relations, oldest first.
	 */
	public synchronized Collection<Relation> getAllRelations() {
		// The copy lets callers iterate without the lock while addRelation changes the list.
		return Collections.unmodifiableList(new ArrayList<Relation>(relations));
	}
}
