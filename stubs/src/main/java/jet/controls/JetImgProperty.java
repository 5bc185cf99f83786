package jet.controls;

/**
 * Plain stand-in for the report engine: an image property, holding the image's path or URL,
 * its embedded bytes and the loaded image.
 */
public class JetImgProperty extends JetProperty {
	private byte[] embedImage;
	private Object image;
	private int imageType;

	public JetImgProperty(JetObject owner, String name, String path) {
		super(owner, name, path);
	}

	public String get() {
		return (String) value;
	}

	public Object getObject() {
		return image;
	}

	public void setObject(Object image) {
		this.image = image;
	}

	public int getImageType() {
		return imageType;
	}

	public void setEmbedImage(byte[] bytes) {
		this.embedImage = bytes;
	}
}
