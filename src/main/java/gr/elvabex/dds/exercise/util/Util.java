package gr.elvabex.dds.exercise.util;

import java.util.Arrays;
import java.util.HexFormat;
import java.util.StringJoiner;

/**
 * Text helpers for the exercises and the byte helpers of the grade checksum.
 */
public final class Util {

	private Util() {
	}

	/**
	 * The two words joined in camel case: ("get", "speed") gives getSpeed.
	 */
	public static String camelConcatenate(String first, String second) {
		return first + Character.toUpperCase(second.charAt(0)) + second.substring(1);
	}

	/**
	 * The Greek name of a type that Randomizer.nextClass gives, e.g. ακέραιος for int.
	 */
	public static String greekName(Class<?> type) {
		if (type == int.class) {
			return "ακέραιος";
		} else if (type == double.class) {
			return "πραγματικός διπλής ακρίβειας";
		} else if (type == float.class) {
			return "πραγματικός απλής ακρίβειας";
		} else if (type == boolean.class) {
			return "λογικός";
		} else if (type == char.class) {
			return "χαρακτήρας";
		}
		return type.getSimpleName();
	}

	/**
	 * The value written as a Java literal: 'c', 3.5f, 12L, "text"; others as toString gives them.
	 */
	public static String toStringFmt(Object value) {
		if (value instanceof Character) {
			return "'" + value + "'";
		} else if (value instanceof Float) {
			return value + "f";
		} else if (value instanceof Long) {
			return value + "L";
		} else if (value instanceof String) {
			return "\"" + value + "\"";
		}
		return String.valueOf(value);
	}

	/**
	 * The text wrapped at spaces so that no line is longer than width, where a word allows it.
	 * The text's own line breaks stay, and so do lines that already fit.
	 */
	public static String fmtPrint(int width, String text) {
		StringJoiner out = new StringJoiner("\n");
		for (String line : text.split("\n", -1)) {
			while (line.length() > width) {
				int cut = line.lastIndexOf(' ', width);
				if (cut <= 0) {
					cut = line.indexOf(' ', width);
				}
				if (cut <= 0) {
					break;
				}
				out.add(line.substring(0, cut));
				line = line.substring(cut + 1);
			}
			out.add(line);
		}
		return out.toString();
	}

	/**
	 * The bytes written as hex digits, two a byte, as stringDumpBytes(data, false) gives them.
	 */
	public static byte[] getByte(String hex) {
		return HexFormat.of().parseHex(hex);
	}

	public static boolean match(byte[] a, byte[] b) {
		return Arrays.equals(a, b);
	}

	/**
	 * The bytes as Java byte literals (signed decimal), the way the keys are written in the
	 * source: separated by ", " when separated, else by ",".
	 */
	public static String dumpByte(byte[] data, boolean separated) {
		StringJoiner out = new StringJoiner(separated ? ", " : ",");
		for (byte b : data) {
			out.add(Byte.toString(b));
		}
		return out.toString();
	}

	/**
	 * The bytes as lowercase hex digits, two a byte: with separated a space between bytes
	 * ("0a 1b"), else none ("0a1b").
	 */
	public static String stringDumpBytes(byte[] data, boolean separated) {
		return (separated ? HexFormat.ofDelimiter(" ") : HexFormat.of()).formatHex(data);
	}
}
