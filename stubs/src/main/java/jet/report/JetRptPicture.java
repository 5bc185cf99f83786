package jet.report;

import jet.controls.JetBoolean;
import jet.controls.JetImgProperty;

/**
 * Plain stand-in for the report engine: a picture, by path or embedded bytes.
 */
public class JetRptPicture extends JetRptObject {
	public JetImgProperty image = new JetImgProperty(this, "ImageURL", "");
	public JetBoolean bEmbed = new JetBoolean(this, "Embed", false);
	private byte[] embedImage;

	public void setEmbedImage(byte[] bytes) {
		this.embedImage = bytes;
	}
}
