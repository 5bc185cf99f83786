package jet.bean;

/**
 * Plain stand-in for the report engine: the settings of a PostScript export or print; each setter
 * records its value under its name (without "set").
 */
public class PSParameter extends ExportParameter {
	private static final long serialVersionUID = 1L;

	public void setNoMargin(boolean a0) {
		put("NoMargin", a0);
	}
}
