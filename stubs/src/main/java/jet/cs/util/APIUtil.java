package jet.cs.util;

/**
 * Plain stand-in for the report engine: checks names of resources.
 */
public class APIUtil {
	/**
	 * True for a name that is not empty, not "." or "..", and has none of / \ : * ? " &lt; &gt; |
	 * nor control characters.
	 */
	public static boolean isValidNodeName(String name) {
		if (name == null || name.trim().length() == 0 || name.equals(".") || name.equals(".."))
			return false;
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			if (c < ' ' || "/\\:*?\"<>|".indexOf(c) >= 0)
				return false;
		}
		return true;
	}
}
