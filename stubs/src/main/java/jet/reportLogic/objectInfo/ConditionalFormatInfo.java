/*
 * Carries a condition and the borders, font and colors that come with it, all final and set once
 * by the constructor.
 */
package jet.reportLogic.objectInfo;

import java.awt.Color;

import jet.dataengine.api.expression.IExpression;

/**
 * Plain stand-in for the report engine: a conditional format of a field: the condition and the look (borders, font, colors) a
 * value meeting it gets.
 */
public class ConditionalFormatInfo implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private final IExpression expression;
	private final int left, right, top, bottom;
	private final String fontFace;
	private final int fontSize;
	private final boolean bold, italic, underline;
	private final Color fontColor, bgColor;

	public ConditionalFormatInfo(IExpression expression, int left, int right, int top, int bottom, String fontFace,
			int fontSize, boolean bold, boolean italic, boolean underline, Color fontColor, Color bgColor) {
		this.expression = expression;
		this.left = left;
		this.right = right;
		this.top = top;
		this.bottom = bottom;
		this.fontFace = fontFace;
		this.fontSize = fontSize;
		this.bold = bold;
		this.italic = italic;
		this.underline = underline;
		this.fontColor = fontColor;
		this.bgColor = bgColor;
	}

	public IExpression getIExpression() {
		return expression;
	}

	public int getLeftBorder() {
		return left;
	}

	public String getFontFace() {
		return fontFace;
	}

	public int getFontSize() {
		return fontSize;
	}

	public boolean isBold() {
		return bold;
	}

	public boolean isItalic() {
		return italic;
	}

	public boolean isUnderline() {
		return underline;
	}

	public Color getFontColor() {
		return fontColor;
	}

	public Color getBgColor() {
		return bgColor;
	}
}
