/*
 * Tests that fix the behavior of error-code text, the JSON round trips of FontDef and KVMapDef,
 * and Tools' IDs.
 */
package com.mirevo.webreport;

import static org.junit.Assert.*;

import com.mirevo.webreport.beans.FontDef;
import com.mirevo.webreport.beans.KVMapDef;
import com.mirevo.webreport.util.Tools;
import com.mirevo.webreport.util.json.JSONObject;

import org.junit.Test;

/** The rules of the shared beans and utilities that the later jobs rest on. */
public class SharedRulesTest {

	@Test
	public void errorCodesPrintAsHexPrefixAndDecimalLowWord() {
		assertEquals("00000000", WRException.intToErrString(0));
		// 524291 is 0x80003, so both expected strings are the zero-padded eight-digit hex form,
		// with the high bits showing as the leading C0.
		assertEquals("C0080003", WRException.intToErrString(524291 | 0xC0000000));
		assertEquals("00080003", WRException.intToErrString(524291));
	}

	@Test
	public void fontDefRoundTripsThroughItsJsonForm() {
		FontDef font = new FontDef();
		font.setFontName("Serif");
		font.setFontBold(true);
		font.setFontSize(14);
		font.setFontColor(0xFF336699);
		font.setFontUnderLine(1);
		FontDef back = FontDef.parse(new JSONObject(font.toJSONObject().toString()));
		assertEquals("Serif", back.getFontName());
		assertTrue(back.isFontBold());
		// Italic and rotation were never set, and the round trip must give false and -1 for them.
		assertFalse(back.isFontItalic());
		assertEquals(14, back.getFontSize());
		assertEquals(0xFF336699, back.getFontColor());
		assertEquals(1, back.getFontUnderLine());
		assertEquals(-1, back.getFontRotation());
	}

	@Test
	public void kvMapDefKeepsEveryKeyOfItsJson() throws Exception {
		KVMapDef map = KVMapDef.parse("{\"a\":\"x\",\"n\":3,\"o\":{\"k\":true}}");
		assertEquals("x", map.get("a"));
		// The number is read through Number because the map may hold any numeric class.
		assertEquals(3, ((Number) map.get("n")).intValue());
		JSONObject again = new JSONObject(map.toJSONObject().toString());
		assertEquals("x", again.optString("a"));
		// A nested object must survive the round trip as an object.
		assertTrue(again.optJSONObject("o").optBoolean("k"));
	}

	@Test
	public void uniqueIdsFromEqualInputAreEqual() {
		assertEquals(Tools.getUniqueID(new String[] {"a", "b"}), Tools.getUniqueID(new String[] {"a", "b"}));
		// {"a", "b"} and {"ab", ""} must give different IDs, so simply joining the parts is not
		// enough.
		assertNotEquals(Tools.getUniqueID(new String[] {"a", "b"}), Tools.getUniqueID(new String[] {"ab", ""}));
		// Each call without input must give a new ID.
		assertNotEquals(Tools.getUniqueID(), Tools.getUniqueID());
		// Parsing the text form of an ID must give back an ID equal to the original.
		assertEquals(Tools.getUniqueID(new String[] {"q"}), Tools.parseID(Tools.getUniqueID(new String[] {"q"}).toString()));
	}
}
