/*
 * Runs the program in a separate JVM through Cli for the commands that need no student code, and
 * checks the printed text. It covers the usage for an unknown option, the program version, the
 * exercise list of a course, the exercise text for a student number and the revision of one
 * exercise. Each test gets its own temporary folder, so the preferences file of one run never
 * reaches another test.
 */
package gr.elvabex.dds.exercise;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The typed commands that need no student code: usage, version, list and print.
 */
class CommandLineTest {

	@TempDir
	File dir;

	@Test
	void unknownArgumentsPrintTheUsage() throws Exception {
		String out = new Cli(dir).run("-x");
		assertTrue(out.contains("java -jar Exercise.jar [-n] -p"), out);
	}

	@Test
	void versionPrintsTheVersionAndItsDate() throws Exception {
		String out = new Cli(dir).run("-version");
		assertTrue(out.contains("1.0.0") && out.contains("2026-12-17"), out);
	}

	@Test
	void listShowsEveryExerciseAndRefusesAnUnknownCourse() throws Exception {
		Cli cli = new Cli(dir);
		String out = cli.run("-l", "ISDI");
		for (int n = 1; n <= 18; n++) {
			assertTrue(out.contains(n + ":"), out);
		}
		assertFalse(out.contains("<missing>"), out);
		out = cli.run("-l", "XYZ");
		// An unknown course must be named in the reply, and no '%' may be left over in it.
		assertTrue(out.contains("XYZ") && !out.contains("%"), out);
	}

	@Test
	void printGivesTheSameExerciseToTheSameStudentOnly() throws Exception {
		Cli cli = new Cli(dir);
		String first = cli.run("-n", "-p", "ISDI", "1", "80134");
		assertTrue(first.startsWith("Άσκηση 1: "), first);
		assertFalse(first.contains("null"), first);
		// The printed exercise text is wrapped: no line may be longer than 60 characters.
		for (String line : first.split("\n")) {
			assertTrue(line.length() <= 60, line);
		}
		assertEquals(first, cli.run("-n", "-p", "ISDI", "1", "80134"));
		// The same student number gives the same text byte for byte, and another number gives a
		// different text.
		assertNotEquals(first, cli.run("-n", "-p", "ISDI", "1", "12345"));
		String out = cli.run("-n", "-p", "ISDI", "19", "80134");
		// Exercise 19 lies beyond the 18 listed above, so the reply starts with Error and names
		// the number.
		assertTrue(out.contains("19") && out.startsWith("Error"), out);
		// The threshold in the code that ISDI_15 shows stays a Java literal in a Greek locale
		cli.jvmOptions.add("-Duser.language=el");
		out = cli.run("-n", "-p", "ISDI", "15", "80134");
		// The text must hold a line with only '>' followed by a line of digits, a dot and digits,
		// so a comma as decimal separator would fail the match.
		assertTrue(out.matches("(?s).*\n>\n\\d+\\.\\d+\n.*"), out);
	}

	@Test
	void exerciseVersionPrintsRevisionAndDate() throws Exception {
		String out = new Cli(dir).run("-n", "-v", "ISDI", "5", "80134");
		assertTrue(out.contains("Έκδοση άσκησης: 1.0") && out.contains("Τελευταία αλλαγή: 2026-12-17"), out);
	}
}
