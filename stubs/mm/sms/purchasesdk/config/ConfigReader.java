package mm.sms.purchasesdk.config;

import java.io.InputStream;
import java.util.Scanner;

/** Stand-in for the SMS billing SDK's config reader (mm.sms.purchasesdk.config): mmiap.xml on the class path, or null. */
public class ConfigReader {
	public static String read() {
		InputStream in = ConfigReader.class.getClassLoader().getResourceAsStream("mmiap.xml");
		if (in == null) {
			return null;
		}
		return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
	}
}
