/*
 * Hides two components by setting Visible to false and checks that the report lists them as
 * hidden. It then shows all hidden components with one action and checks that both come back.
 */
package com.mirevo.webreport.client.edit;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Components hidden through their Visible property show again after ShowAllHiddenComponentAction.
 */
public class HiddenComponentsTest extends EditTestBase {

	private void hide(String component) throws Exception {
		// A label and a db field are hidden the same way, through this one property change.
		ok("ChangePropertiesAction", "jrd_objdef", "{\"comp\":\"" + component
				+ "\",\"props\":{\"Visible\":{\"name\":\"Visible\",\"value\":false}}}");
	}

	@Test
	public void hiddenComponentsShowAgain() throws Exception {
		hide("lblTitle");
		hide("dbfRegion");
		assertEquals("false", property("lblTitle", "Visible"));
		assertEquals("false", property("dbfRegion", "Visible"));
		// A single call, naming no component, must bring back both.
		ok("ShowAllHiddenComponentAction");
		assertEquals("true", property("lblTitle", "Visible"));
		assertEquals("true", property("dbfRegion", "Visible"));
	}
}
