package jet.report;

import java.awt.Color;

import jet.controls.JetBoolean;
import jet.controls.JetColor;
import jet.controls.JetNumber;
import jet.controls.JetString;

/**
 * Plain stand-in for the report engine: a component that shows text (label, db field, title),
 * with its font, colors and left border style.
 */
public class JetRptField extends JetRptObject {
	public JetString fontName = new JetString(this, "FontFace", "Arial");
	public JetNumber fontSize = new JetNumber(this, "FontSize", 10);
	public JetBoolean bold = new JetBoolean(this, "Bold", false);
	public JetBoolean italic = new JetBoolean(this, "Italic", false);
	public JetBoolean underline = new JetBoolean(this, "Underline", false);
	public JetColor fontColor = new JetColor(this, "Foreground", Color.black);
	public JetColor backColor = new JetColor(this, "Background", null);
	public JetNumber left = new JetNumber(this, "LeftLine", 0);
	public JetString text = new JetString(this, "Text", "");
	/** The hyperlink of the field: the text of a JetLink (empty: none), and its target frame. */
	public JetString link = new JetString(this, "Link", "");
	public JetString linkTargetFrame = new JetString(this, "LinkURLTargetFrame", "");
	/** The fields a detail report of the field shows (the text of a StringArray; empty: none). */
	public JetString detailFields = new JetString(this, "DetailFields", "");

	private final java.util.List conditionalFormats = new java.util.ArrayList();

	/**
	 * The conditional formats (jet.reportLogic.objectInfo.ConditionalFormatInfo) of the field.
	 */
	public java.util.List getConditionalFormats() {
		return conditionalFormats;
	}

	public JetRptField() {
	}

	public JetRptField(String instName) {
		super(instName);
	}
}
