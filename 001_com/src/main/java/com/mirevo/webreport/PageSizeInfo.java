/*
 * Exposes a page's layout as values that can only be read, sent as a result object; a caller must
 * check getMediaType before reading any size, since the unit depends on it.
 */
package com.mirevo.webreport;

/**
 * Page size, orientation and margins of a report page. Sizes are in inches when the media type
 * is 1 and in pixels when it is 0.
 */
public interface PageSizeInfo extends ResultObject {

	public int getMediaType();

	public int getOrientation();

	public double getWidth();

	public double getHeight();

	public double getMarginTop();

	public double getMarginLeft();

	public double getMarginBottom();

	public double getMarginRight();
}
