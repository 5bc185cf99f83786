package jet.bean;

/**
 * Plain stand-in for the report engine: what to export or print: the file, the sheet and its
 * view.
 */
public class ExportInfo implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private String fileName, reportName, viewName;

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setReportName(String reportName) {
		this.reportName = reportName;
	}

	public void setViewName(String viewName) {
		this.viewName = viewName;
	}

	public String getReportName() {
		return reportName;
	}

	public String getFileName() {
		return fileName;
	}
}
