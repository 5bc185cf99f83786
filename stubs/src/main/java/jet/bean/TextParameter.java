package jet.bean;

/**
 * Plain stand-in for the report engine: the settings of a text export or print; each setter
 * records its value under its name (without "set").
 */
public class TextParameter extends ExportParameter {
	private static final long serialVersionUID = 1L;

	public void setCompress(boolean a0) {
		put("Compress", a0);
	}

	public void setDelimiter(char a0) {
		put("Delimiter", a0);
	}

	public void setForWinExport(boolean a0) {
		put("ForWinExport", a0);
	}

	public void setHasHeadFoot(boolean a0) {
		put("HasHeadFoot", a0);
	}

	public void setNormalTextFile(boolean a0) {
		put("NormalTextFile", a0);
	}

	public void setRepeat(boolean a0) {
		put("Repeat", a0);
	}

	public void setResolution(int a0) {
		put("Resolution", a0);
	}

	public void setUDCHHeight(int a0) {
		put("UDCHHeight", a0);
	}

	public void setUDCHWidth(int a0) {
		put("UDCHWidth", a0);
	}

	public void setUseQuoteMark(boolean a0) {
		put("UseQuoteMark", a0);
	}
}
