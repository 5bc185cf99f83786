package jet.bean;

/**
 * Plain stand-in for the report engine: the settings of a XML export or print; each setter
 * records its value under its name (without "set").
 */
public class XmlParameter extends ExportParameter {
	private static final long serialVersionUID = 1L;

	public void setOnlyData(boolean a0) {
		put("OnlyData", a0);
	}

	public void setSchemaFile(String a0) {
		put("SchemaFile", a0);
	}
}
