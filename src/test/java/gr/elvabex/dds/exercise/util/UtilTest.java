/*
 * Checks that fmtPrint wraps text to a width, and that a checksum keyed with a generated key
 * survives a hex round trip. It also checks that the checksum detects a changed grade or a
 * different key.
 */
package gr.elvabex.dds.exercise.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class UtilTest {

	@Test
	void fmtPrintWrapsAtSpacesAndKeepsLineBreaks() {
		String text = "one two three four five six\nseven\n\nan-unbreakable-long-word end";
		// At width 10, adding " three" to "one two" would pass 10, so it breaks there. Existing
		// breaks, including the empty line, stay, and a word longer than the width gets its own
		// line.
		assertEquals("one two\nthree four\nfive six\nseven\n\nan-unbreakable-long-word\nend", Util.fmtPrint(10, text));
		assertEquals("short", Util.fmtPrint(60, "short"));
	}

	@Test
	void checksumRoundTrip() throws Exception {
		byte[] key = CheckSequence.generateKey();
		byte[] data = "Course: ISDI Exercise: 1 Student: 80134 Grade: 7".getBytes(StandardCharsets.US_ASCII);
		byte[] sum = new CheckSequence(key).doFinal(data);
		String hex = Util.stringDumpBytes(sum, false);
		// Thirty-two hex digits means a 16-byte sum.
		assertTrue(hex.matches("[0-9a-f]{32}"), hex);
		assertArrayEquals(sum, Util.getByte(hex));
		// A fresh CheckSequence with the same key and data reproduces the sum.
		assertTrue(Util.match(sum, new CheckSequence(key).doFinal(data)));
		byte[] other = "Course: ISDI Exercise: 1 Student: 80134 Grade: 8".getBytes(StandardCharsets.US_ASCII);
		assertFalse(Util.match(sum, new CheckSequence(key).doFinal(other)));
		// A different key gives a different sum for the same data.
		assertFalse(Util.match(sum, new CheckSequence(CheckSequence.generateKey()).doFinal(data)));
	}
}
