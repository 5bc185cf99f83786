package jet.report;

/**
 * Plain stand-in for the report engine: a hyperlink of a component: its type and the URL built
 * from a prefix, a column value (or business column) and a postfix.
 */
public class JetLink implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private int linkType;
	private String urlColumnName, urlBlColumnName, urlPrefix, urlPostfix;

	public void setLinkType(int linkType) {
		this.linkType = linkType;
	}

	public void setURLColumnName(String name) {
		this.urlColumnName = name;
	}

	public void setURLBlColumnName(String name) {
		this.urlBlColumnName = name;
	}

	public void setURLPrefix(String prefix) {
		this.urlPrefix = prefix;
	}

	public void setURLPostfix(String postfix) {
		this.urlPostfix = postfix;
	}
}
