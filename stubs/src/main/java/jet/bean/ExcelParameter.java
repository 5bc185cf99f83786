package jet.bean;

/**
 * Plain stand-in for the report engine: the settings of a Excel export or print; each setter
 * records its value under its name (without "set").
 */
public class ExcelParameter extends ExportParameter {
	private static final long serialVersionUID = 1L;

	public void setBiff8(boolean a0) {
		put("Biff8", a0);
	}

	public void setNewExcelLayout(boolean a0) {
		put("NewExcelLayout", a0);
	}

	public void setParam(int a0) {
		put("Param", a0);
	}

	public void setPrintGridlinesAble(boolean a0) {
		put("PrintGridlinesAble", a0);
	}

	public void setPrintPageHeaderAndFooter(String a0, String a1) {
		put("PrintPageHeaderAndFooter", a0, a1);
	}

	public void setWordWrapType(int a0) {
		put("WordWrapType", a0);
	}
}
