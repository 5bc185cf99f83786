package jet.export.util;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Plain stand-in for the report engine: encodes images as PNG, GIF or JPEG bytes (Java image I/O).
 */
public class ImageEncoder {
	public byte[] renderImageToPNG(Image image) throws IOException {
		return encode(image, "png", BufferedImage.TYPE_INT_ARGB);
	}

	public byte[] renderImageToGif(Image image) throws IOException {
		return encode(image, "gif", BufferedImage.TYPE_INT_RGB);
	}

	public byte[] renderImageToJpeg(Image image) throws IOException {
		return encode(image, "jpg", BufferedImage.TYPE_INT_RGB);
	}

	private static byte[] encode(Image image, String format, int type) throws IOException {
		int w = Math.max(1, image.getWidth(null)), h = Math.max(1, image.getHeight(null));
		BufferedImage b = new BufferedImage(w, h, type);
		Graphics2D g = b.createGraphics();
		g.drawImage(image, 0, 0, null);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (!ImageIO.write(b, format, out))
			throw new IOException("No " + format + " writer");
		return out.toByteArray();
	}
}
