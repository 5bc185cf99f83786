package com.mirevo.webreport.client.edit;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.mirevo.webreport.beans.PageDef;

/**
 * Jobs whose result came out wrong (issue 19): page setup, crosstab paging and measures, split
 * cells, detail to group, on-the-fly formulas and measures.
 */
public class ResultFixesTest extends EditTestBase {

	@Test
	public void aNewPageSizeFitsTheBodyTabularToThePage() throws Exception {
		PageDef a4 = new PageDef();
		a4.setTypeName("A4");
		a4.setOrientation(1);
		a4.setWidth(11.69);
		a4.setHeight(8.27);
		a4.setMarginLeft(0.5);
		a4.setMarginRight(0.5);
		ok("ChangePageSizeAction", "jrd_objdef", a4.toString());
		// the printable width and height, in units (not taken as pixels)
		assertEquals("15393x10468", property("tabSummary", "Width") + "x" + property("tabSummary", "Height"));
	}
}
