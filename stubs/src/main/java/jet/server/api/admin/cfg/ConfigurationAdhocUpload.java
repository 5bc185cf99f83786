package jet.server.api.admin.cfg;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Plain stand-in for the report server host: the limits on files users upload, read from the
 * report home's server.properties: upload.upper.size (bytes, default 10485760) and
 * upload.enable.file.types (extensions without the dot, comma-separated, default
 * gif,jpg,jpeg,png,bmp).
 */
public class ConfigurationAdhocUpload {
	private final int upperSize;
	private final String[] fileTypes;

	public ConfigurationAdhocUpload(Properties p) {
		upperSize = Integer.parseInt(p.getProperty("upload.upper.size", "10485760").trim());
		List types = new ArrayList();
		String[] parts = p.getProperty("upload.enable.file.types", "gif,jpg,jpeg,png,bmp").split(",");
		for (int i = 0; i < parts.length; i++) {
			String t = parts[i].trim();
			if (t.length() > 0) types.add(t);
		}
		fileTypes = (String[]) types.toArray(new String[types.size()]);
	}

	public int getUploadUpperSize() {
		return upperSize;
	}

	public String[] getUploadEnableFileTypes() {
		return fileTypes.clone();
	}
}
