package jet.bean;

/**
 * Plain stand-in for the report engine: the settings of a PDF export or print; each setter
 * records its value under its name (without "set").
 */
public class PDFParameter extends ExportParameter {
	private static final long serialVersionUID = 1L;

	public void setDigitalSignature(int a0, byte[] a1, String a2) {
		put("DigitalSignature", a0, a1, a2);
	}

	public void setDrill(boolean a0) {
		put("Drill", a0);
	}

	public void setEncryption(boolean a0, String a1, String a2, int a3) {
		put("Encryption", a0, a1, a2, a3);
	}

	public void setImageCompressRatio(int a0) {
		put("ImageCompressRatio", a0);
	}

	public void setIsSimPrintMode(boolean a0) {
		put("IsSimPrintMode", a0);
	}

	public void setNoMargin(boolean a0) {
		put("NoMargin", a0);
	}

	public void setSigningContact(String a0) {
		put("SigningContact", a0);
	}

	public void setSigningLocation(String a0) {
		put("SigningLocation", a0);
	}

	public void setSigningReason(String a0) {
		put("SigningReason", a0);
	}

	public void setToc(boolean a0) {
		put("Toc", a0);
	}
}
