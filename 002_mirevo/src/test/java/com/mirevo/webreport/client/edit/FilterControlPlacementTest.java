/*
 * Inserts a filter control at a pixel position on the sales body and reads its position back in
 * units, 15 to the pixel.
 */
package com.mirevo.webreport.client.edit;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * On the sample report, through the servlet: a filter control lands where it is
 * inserted.
 */
public class FilterControlPlacementTest extends EditTestBase {

	@Test
	public void filterControlLandsAtTheGivenPlace() throws Exception {
		// The control gets only a title, the REGION field and type 1; its place comes from jrd_x
		// and jrd_y.
		ok("InsertFilterControlAction", "jrd_component", "SalesBody", "jrd_x", "100", "jrd_y", "50", "jrd_objdef",
				"{\"fcTitle\":\"Region\",\"fields\":[{\"field\":{\"iname\":\"REGION\"}}],\"type\":1}");
		// 100 and 50 pixels are 1500 and 750 units
		assertEquals("1500", property("FilterControl1", "X"));
		assertEquals("750", property("FilterControl1", "Y"));
	}
}
