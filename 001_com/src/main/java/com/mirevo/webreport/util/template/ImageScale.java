/*
 * Shrinks an image to an exact size in several bilinear passes.
 */
package com.mirevo.webreport.util.template;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Transparency;
import java.awt.image.BufferedImage;

/**
 * Scales images down, e.g. for the thumbnail of a saved document.
 */
public class ImageScale {

	public ImageScale() {

	}

	/**
	 * Returns a copy of src scaled to width x height. The size is halved step by step down to
	 * twice the target, so that a large image keeps its detail.
	 */
	public BufferedImage imageZoomOut(BufferedImage src, int width, int height) {

		// An opaque source gets an RGB target so that no alpha channel is added; any other source
		// keeps an alpha channel.
		int type = src.getTransparency() == Transparency.OPAQUE ? BufferedImage.TYPE_INT_RGB : BufferedImage.TYPE_INT_ARGB;
		BufferedImage img = src;
		int w = src.getWidth(), h = src.getHeight();
		do {
			// Each pass halves a side but never goes below the target; for example, width 1000
			// with target 100 runs 500, 250, 125, and then 100.
			w = w / 2 < width ? width : w / 2;
			h = h / 2 < height ? height : h / 2;
			// Once both sides are under twice the target, the next pass goes straight to the
			// target size.
			if (w < width * 2 && h < height * 2) {
				w = width;
				h = height;
			}
			BufferedImage out = new BufferedImage(w, h, type);
			Graphics2D g = out.createGraphics();
			g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
			g.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
			g.drawImage(img, 0, 0, w, h, null);
			g.dispose();
			// The next pass draws from this result and not from the source.
			img = out;
		} while (w != width || h != height);
		return img;
	}

}
