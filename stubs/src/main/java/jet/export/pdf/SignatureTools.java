package jet.export.pdf;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;

/**
 * Plain stand-in for the report engine: checks a digital ID file (PKCS#12) for PDF signing.
 */
public class SignatureTools {
	public static final int OK = 100;
	public static final int BAD_PASSWORD = 101;
	public static final int BAD_FILE = 102;

	/**
	 * 100 when the file is a PKCS#12 key store that opens with the password and holds a key, 101
	 * when the password is wrong, 102 otherwise.
	 */
	public static int checkDigitalIDFileAndPassword(InputStream in, String password) {
		try {
			KeyStore ks = KeyStore.getInstance("PKCS12");
			ks.load(in, password == null ? new char[0] : password.toCharArray());
			for (java.util.Enumeration e = ks.aliases(); e.hasMoreElements();)
				if (ks.isKeyEntry((String) e.nextElement()))
					return OK;
			return BAD_FILE;
		} catch (IOException e) {
			return e.getCause() instanceof java.security.UnrecoverableKeyException
					|| String.valueOf(e.getMessage()).toLowerCase().contains("password") ? BAD_PASSWORD : BAD_FILE;
		} catch (Exception e) {
			return BAD_FILE;
		}
	}
}
