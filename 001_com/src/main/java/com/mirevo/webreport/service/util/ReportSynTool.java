/*
 * Each method takes the web report's lock and finds the component in the engine's report set and
 * the node in the web tree by instance name. It converts the affected subtree again with
 * ReportConverterTool and splices it into the parent's child list. The web report's instance map
 * is kept in step for every node of the subtree, and on removal or replacement the formula map as
 * well. When a component or node a method needs is not found, the method returns without change.
 */
package com.mirevo.webreport.service.util;

import com.mirevo.webreport.WebRptObject;
import com.mirevo.webreport.service.WebReport;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jet.controls.JetObject;
import jet.reportset.JetRptReport;

/**
 * Keeps the web object tree of a report in step with the report engine after a change of one
 * component, without converting the whole report set again.
 */
public final class ReportSynTool {

	private ReportSynTool() {
	}

	/**
	 * Adds the tree of a new component under its parent, at the place it has among the parent's
	 * children in the report.
	 */
	public static void synInsertReportObject(WebReport wr, String parent, String name) {
		synchronized (wr.getLock()) {
			JetObject obj = wr.getJetRptSet().nameToObject(name);
			WebRptObject parentT = wr.nameToWebRptObject(parent);
			if (obj == null || parentT == null)
				return;
			WebRptObject self = ReportConverterTool.convert(obj);
			List children = parentT.getChildren();
			if (children == null) {
				children = new ArrayList();
				parentT.setChildren(children);
			}
			// The new node takes the position the component has under its engine parent; a
			// position of -1, or one past the end of the web list, appends it instead.
			int index = obj.getParent() == null ? -1 : obj.getParent().getChildren().indexOf(obj);
			if (index < 0 || index > children.size())
				children.add(self);
			else
				children.add(index, self);
			// Every node of the new subtree goes into the instance map, so later lookups by name
			// find it.
			register(wr.getInstanceMap(), self);
		}
	}

	/**
	 * Removes the tree of a removed component from its parent.
	 */
	public static void synRemoveReportObject(WebReport wr, String parent, String name) {
		synchronized (wr.getLock()) {
			WebRptObject self = wr.nameToWebRptObject(name);
			WebRptObject parentT = wr.nameToWebRptObject(parent);
			if (self == null)
				return;
			// The node is detached only when the parent is found, but its names are dropped from
			// the maps either way.
			if (parentT != null && parentT.getChildren() != null)
				parentT.getChildren().remove(self);
			unregister(wr.getInstanceMap(), wr.getFormulaMap(), self);
		}
	}

	/**
	 * Converts the tree of a changed component again and puts it in place of the old one.
	 */
	public static void synEditReportObject(WebReport wr, String name) {
		synchronized (wr.getLock()) {
			JetObject obj = wr.getJetRptSet().nameToObject(name);
			WebRptObject old = wr.nameToWebRptObject(name);
			if (obj == null || old == null)
				return;
			WebRptObject self = ReportConverterTool.convert(obj);
			WebRptObject parentT = obj.getParent() == null ? null : wr.nameToWebRptObject(obj.getParent().getInstName());
			// Unregistering the old subtree first drops its names and their formula entries;
			// registering the new one afterwards puts the new nodes under the same names.
			unregister(wr.getInstanceMap(), wr.getFormulaMap(), old);
			if (parentT != null && parentT.getChildren() != null) {
				// If the old node is not in the parent's list, the new one is still registered but
				// is not attached.
				int i = parentT.getChildren().indexOf(old);
				if (i >= 0)
					parentT.getChildren().set(i, self);
			}
			register(wr.getInstanceMap(), self);
		}
	}

	/**
	 * After a change that may touch the report's display modes: the current sheet's mode container
	 * (if it has one) is converted again; the rest of the tree stays, so results that point into it
	 * stay valid.
	 */
	public static void synReportMode(WebReport wr) {
		// This method takes no lock itself; synEditReportObject takes it.
		JetRptReport report = wr.getJetRptSet().getCurReport();
		JetObject modes = report == null ? null : report.getModeContainer();
		if (modes != null)
			synEditReportObject(wr, modes.getInstName());
	}

	private static void register(Map instances, WebRptObject obj) {
		instances.put(obj.getInstanceName(), obj);
		List children = obj.getChildren();
		for (int i = 0, n = children == null ? 0 : children.size(); i < n; i++)
			register(instances, (WebRptObject) children.get(i));
	}

	private static void unregister(Map instances, Map formulas, WebRptObject obj) {
		// Names are removed only while the map still points at this very node, so an entry already
		// replaced by another node of that name is kept.
		if (instances.get(obj.getInstanceName()) == obj) {
			instances.remove(obj.getInstanceName());
			formulas.remove(obj.getInstanceName());
		}
		List children = obj.getChildren();
		for (int i = 0, n = children == null ? 0 : children.size(); i < n; i++)
			unregister(instances, formulas, (WebRptObject) children.get(i));
	}
}
