package jet.bean;

/**
 * Plain stand-in for the report engine: the settings of a HTML export or print; each setter
 * records its value under its name (without "set").
 */
public class HtmlParameter extends ExportParameter {
	private static final long serialVersionUID = 1L;

	public void setBrowserType(int a0) {
		put("BrowserType", a0);
	}

	public void setDhtml(boolean a0) {
		put("Dhtml", a0);
	}

	public void setEmbededCSS(boolean a0) {
		put("EmbededCSS", a0);
	}

	public void setExportImageType(int a0) {
		put("ExportImageType", a0);
	}

	public void setHasHyperlink(boolean a0) {
		put("HasHyperlink", a0);
	}

	public void setHasPageNumber(boolean a0) {
		put("HasPageNumber", a0);
	}

	public void setIsAbsoluteFontSize(boolean a0) {
		put("IsAbsoluteFontSize", a0);
	}

	public void setIsExportAppletChart(boolean a0) {
		put("IsExportAppletChart", a0);
	}

	public void setIsExportToMultiFiles(boolean a0) {
		put("IsExportToMultiFiles", a0);
	}

	public void setIsIncludeDrillDownFile(boolean a0) {
		put("IsIncludeDrillDownFile", a0);
	}

	public void setIsNoMargin(boolean a0) {
		put("IsNoMargin", a0);
	}

	public void setOverflowType(int a0) {
		put("OverflowType", a0);
	}

	public void setResolution(int a0) {
		put("Resolution", a0);
	}

	public void setUseHtmlTable(boolean a0) {
		put("UseHtmlTable", a0);
	}

	public void setUseScope(boolean a0) {
		put("UseScope", a0);
	}
}
