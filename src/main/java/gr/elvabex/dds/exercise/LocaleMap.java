/*
 * Maps a POSIX locale string to a console code page name. On systems using "/" as file separator
 * it reads LC_CTYPE, and otherwise it answers "cp737".
 */
package gr.elvabex.dds.exercise;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Class for matching a locale to a console code page
 * 
 */
public final class LocaleMap extends HashMap<String, String> {
	private static final long serialVersionUID = 1L;

	private static final String defaultCodePage = "UTF8";

	public LocaleMap() {
		super();
		this.put("UTF-8", defaultCodePage);
	}

	public String getCodePage(String locale) {
		try {
			// The first class also matches dots, so greedy matching splits at the last dot. For
			// example, "EL_GR.UTF-8" gives "EL_GR" and "UTF-8".
			Pattern pattern = Pattern
					.compile("([0-9A-Za-z_\\-.]+)\\.([0-9A-Za-z_\\-.]+)");
			Matcher matcher = pattern.matcher(locale);
			if (!matcher.find())
				return defaultCodePage;

			String variance = matcher.group(1);
			String encoding = matcher.group(2);

			if (!variance.equalsIgnoreCase("el_gr"))
				System.out
						.println("WARNING: Greek encoding not set! (value found: "
								+ variance + ")");

			// Only "UTF-8" is mapped, so any other encoding, such as "UTF8", yields null.
			return this.get(encoding);
		} catch (PatternSyntaxException pse) {
			System.out.println("ERROR: Wrong Locale - Falling back to "
					+ defaultCodePage + " - " + pse.getDescription());
			return defaultCodePage;
		}

	}

	public static String getDefaultCodePage() {
		LocaleMap localeMap = new LocaleMap();
		String cp = "cp737";

		if (System.getProperty("file.separator", "\\").equals("/")) {
			String ctype = System.getenv("LC_CTYPE");
			// The value is uppercased before matching. An unset LC_CTYPE is treated as
			// "EL_GR.UTF-8", which maps to "UTF8".
			String lang = (ctype != null) ? ctype.toUpperCase() : "EL_GR.UTF-8";
			cp = localeMap.getCodePage(lang);
		}

		return cp;
	}
}
