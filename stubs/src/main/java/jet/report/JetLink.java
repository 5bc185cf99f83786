package jet.report;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Plain stand-in for the report engine: a hyperlink of a component: its type and the URL built
 * from a prefix, a column value (or business column) and a postfix; or (type 0, new) a link to a
 * sheet of another report set: the report set file (in the folder of the component's report
 * set), the sheet, the component to show, the conditions that filter the linked components by
 * the clicked row (component, column of the linked component, column of this component) and the
 * parameters of the linked report set it sets (parameter, column or parameter of this report).
 *
 * <p>A component keeps its link as text in its Link property (toString; parse reads it back):
 * key=value pairs joined by '&amp;' as in a URL query, values URL-encoded; a condition is one
 * "cond" pair and a parameter one "param" pair, their parts joined by '|' (each part encoded).
 */
public class JetLink implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private int linkType;
	private String urlColumnName, urlBlColumnName, urlPrefix, urlPostfix;
	private String reportSet, report, targetComponent, customizedFrame;
	private int targetFrame;
	private boolean transferStyle;
	private final List conditions = new ArrayList(); // of String[] {component, its column, this column}
	private final Map parameters = new LinkedHashMap(); // parameter -> column or parameter of this report

	public void setLinkType(int linkType) {
		this.linkType = linkType;
	}

	public int getLinkType() {
		return linkType;
	}

	public void setURLColumnName(String name) {
		this.urlColumnName = name;
	}

	public String getURLColumnName() {
		return urlColumnName;
	}

	public void setURLBlColumnName(String name) {
		this.urlBlColumnName = name;
	}

	public String getURLBlColumnName() {
		return urlBlColumnName;
	}

	public void setURLPrefix(String prefix) {
		this.urlPrefix = prefix;
	}

	public String getURLPrefix() {
		return urlPrefix;
	}

	public void setURLPostfix(String postfix) {
		this.urlPostfix = postfix;
	}

	public String getURLPostfix() {
		return urlPostfix;
	}

	/** (new) The report set file (its name) of a report link. */
	public String getReportSetName() {
		return reportSet;
	}

	public void setReportSetName(String reportSet) {
		this.reportSet = reportSet;
	}

	/** (new) The linked sheet. */
	public String getReportName() {
		return report;
	}

	public void setReportName(String report) {
		this.report = report;
	}

	/** (new) The linked component to show. */
	public String getTargetComponent() {
		return targetComponent;
	}

	public void setTargetComponent(String targetComponent) {
		this.targetComponent = targetComponent;
	}

	/** (new) The frame the linked report opens in (0 a new one, 2 the same, ...). */
	public int getTargetFrame() {
		return targetFrame;
	}

	public void setTargetFrame(int targetFrame) {
		this.targetFrame = targetFrame;
	}

	public String getCustomizedFrame() {
		return customizedFrame;
	}

	public void setCustomizedFrame(String customizedFrame) {
		this.customizedFrame = customizedFrame;
	}

	public boolean isTransferStyle() {
		return transferStyle;
	}

	public void setTransferStyle(boolean transferStyle) {
		this.transferStyle = transferStyle;
	}

	/**
	 * (new) The linked component's column takes the value of this component's column.
	 */
	public void addCondition(String component, String column, String sourceColumn) {
		conditions.add(new String[] {component, column, sourceColumn});
	}

	/** (new) The conditions, each {linked component, its column, this component's column}. */
	public List getConditions() {
		return conditions;
	}

	/**
	 * (new) The linked report's parameter takes the value of this report's column or parameter.
	 */
	public void addParameter(String parameter, String source) {
		parameters.put(parameter, source);
	}

	/** (new) Parameter of the linked report -> column or parameter of this report. */
	public Map getParameters() {
		return parameters;
	}

	public String toString() {
		StringBuilder sb = new StringBuilder("type=").append(linkType);
		put(sb, "prefix", urlPrefix);
		put(sb, "postfix", urlPostfix);
		put(sb, "column", urlColumnName);
		put(sb, "blcolumn", urlBlColumnName);
		put(sb, "reportset", reportSet);
		put(sb, "report", report);
		put(sb, "component", targetComponent);
		put(sb, "frame", targetFrame == 0 ? null : Integer.toString(targetFrame));
		put(sb, "cframe", customizedFrame);
		put(sb, "style", transferStyle ? "true" : null);
		for (Iterator it = conditions.iterator(); it.hasNext();) {
			String[] c = (String[]) it.next();
			put(sb, "cond", encode(c[0]) + "|" + encode(c[1]) + "|" + encode(c[2]));
		}
		for (Iterator it = parameters.entrySet().iterator(); it.hasNext();) {
			Map.Entry e = (Map.Entry) it.next();
			put(sb, "param", encode((String) e.getKey()) + "|" + encode((String) e.getValue()));
		}
		return sb.toString();
	}

	/**
	 * (new) Reads the text of toString; null for null or empty text.
	 * 
	 * @throws IllegalArgumentException for text that is not a link
	 */
	public static JetLink parse(String text) {
		if (text == null || text.trim().length() == 0)
			return null;
		JetLink l = new JetLink();
		String[] pairs = text.trim().split("&");
		for (int i = 0; i < pairs.length; i++) {
			int eq = pairs[i].indexOf('=');
			if (eq <= 0)
				throw new IllegalArgumentException("Not a link: " + text);
			String k = pairs[i].substring(0, eq), v = decode(pairs[i].substring(eq + 1));
			if (k.equals("type"))
				l.linkType = Integer.parseInt(v);
			else if (k.equals("prefix"))
				l.urlPrefix = v;
			else if (k.equals("postfix"))
				l.urlPostfix = v;
			else if (k.equals("column"))
				l.urlColumnName = v;
			else if (k.equals("blcolumn"))
				l.urlBlColumnName = v;
			else if (k.equals("reportset"))
				l.reportSet = v;
			else if (k.equals("report"))
				l.report = v;
			else if (k.equals("component"))
				l.targetComponent = v;
			else if (k.equals("frame"))
				l.targetFrame = Integer.parseInt(v);
			else if (k.equals("cframe"))
				l.customizedFrame = v;
			else if (k.equals("style"))
				l.transferStyle = Boolean.parseBoolean(v);
			else if (k.equals("cond") || k.equals("param")) {
				String[] parts = v.split("\\|", -1);
				if (parts.length != (k.equals("cond") ? 3 : 2))
					throw new IllegalArgumentException("Not a link: " + text);
				for (int j = 0; j < parts.length; j++)
					parts[j] = decode(parts[j]);
				if (k.equals("cond"))
					l.addCondition(parts[0], parts[1], parts[2]);
				else
					l.addParameter(parts[0], parts[1]);
			} else
				throw new IllegalArgumentException("Not a link: " + text);
		}
		return l;
	}

	private static void put(StringBuilder sb, String key, String value) {
		if (value != null)
			sb.append('&').append(key).append('=').append(encode(value));
	}

	private static String encode(String s) {
		try {
			return URLEncoder.encode(s == null ? "" : s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
