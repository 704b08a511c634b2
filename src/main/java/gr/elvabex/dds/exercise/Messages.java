/*
 * Loads the "messages" bundle for the default locale from /resources/ as UTF-8 and formats its
 * strings. A missing key comes back as "%" plus the key instead of failing. Reload rereads the
 * bundle, so after the default locale changes it switches language and rebuilds the Languages
 * names.
 */
package gr.elvabex.dds.exercise;

import java.net.URL;
import java.net.URLClassLoader;
import java.text.MessageFormat;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

public class Messages {

	public static Map<String, String> Languages;
	private static final String bundleName = "messages";
	private static ResourceBundle bundle;
	private static final MessageFormat frm = new MessageFormat("");
	/** Made once; each Reload looks the bundle up again through it. */
	private static ClassLoader loader;

	static {
		Reload();
	}

	// Prevent instantiation
	private Messages() {
	}

	public static void Reload() {
		// The loader is built from these URLs only on the first call; later calls reuse it.
		URL[] urls = { Messages.class.getResource("/resources/") };
		if (loader == null)
			loader = new URLClassLoader(urls);
		bundle = ResourceBundle.getBundle(bundleName, Locale.getDefault(),
				loader, new UTF8Control());
		Languages = new HashMap<String, String>();
		Languages.put("en", getMessage("mnuLang_en"));
		Languages.put("el", getMessage("mnuLang_el"));
		// Replaced by a read-only view, so callers cannot alter the language list between reloads.
		Languages = Collections.unmodifiableMap(Languages);
	}

	public static String getMessage(String resourceKey) {
		try {
			return bundle.getString(resourceKey);
		} catch (Exception x) {
			System.err.println("Resource " + resourceKey + ": " + x);
			// The single-argument form also prints the problem to standard error. The formatting
			// form below does not.
			return '%' + resourceKey;
		}
	}

	public static String getMessage(String resourceKey, Object... args) {
		try {
			// The shared formatter is reapplied per call. For example, a pattern "Exercise {0}"
			// with "3" gives "Exercise 3".
			frm.applyPattern(bundle.getString(resourceKey));
			return frm.format(args);
		} catch (Exception x) {
			return '%' + resourceKey;
		}
	}
}
