/*
 * Drives grading end to end. A correct answer to exercise 1 is written from the printed task text,
 * and a session digest naming the answer file is placed beside it. Grading with three typed
 * answers then prints a grade and a 32-character hex checksum. Those two values go into a
 * submission file shaped as the submit dialog posts it, which the -v command checks in --lsp or
 * --digest mode. The two public static helpers are also used by the exercise and window tests.
 */
package gr.elvabex.dds.exercise;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Grading on the console, the checksum it prints, and the teacher's verification of a submission.
 */
public class GradeCommandTest {

	@TempDir
	File dir;

	/** Writes a correct answer to exercise 1 as printed for the student, and returns its class name. */
	public static String solveExercise1(Cli cli, String studentId) throws Exception {
		// Newlines become spaces so the pattern can match across the wrapped lines of the task
		// text.
		String text = cli.run("-n", "-p", "ISDI", "1", studentId).replace("\n", " ");
		// Group 1 is the class name, group 2 the method name and group 3 the value the method must
		// return.
		Matcher m = Pattern.compile("κλάση με όνομα (\\w+) .* μέθοδο με\\s+όνομα (\\w+)\\. .* τιμή (\\d+)").matcher(text);
		assertTrue(m.find(), text);
		// The answer file goes into the folder the program runs in, as a class with one static
		// method returning that value.
		Files.writeString(new File(cli.dir, m.group(1) + ".java").toPath(), "public class " + m.group(1) + " {\n"
				+ "\tpublic static int " + m.group(2) + "() {\n\t\treturn " + m.group(3) + ";\n\t}\n}\n");
		return m.group(1);
	}

	/** A session digest, as the editor exports it, that lists the given file. */
	public static JSONObject digest(String fileName, int fileEdits) {
		// The digest lists one file, fileName, under hottestDocuments with fileEdits edit events;
		// the other counts are fixed, e.g. 120 edit events in all and 2 method additions.
		return new JSONObject("{\"type\":\"sessionDigest\",\"sessionStats\":{},"
				+ "\"timeBasedDigestData\":{\"timeBasedStats\":{\"editTime\":300},\"diagnosticsLineChart\":[],"
				+ "\"activitiesTimeline\":[]},\"eventBasedDigestData\":{\"eventBasedStats\":{\"totalEventCount\":400,"
				+ "\"editEventCount\":120},\"changes\":{\"edits\":{\"methodChangesCount\":3},"
				+ "\"deletions\":{\"methodChangesCount\":1},\"additions\":{\"methodChangesCount\":2}},"
				+ "\"hotChangesTree\":[]},\"hottestDocuments\":[{\"label\":\"" + fileName + "\","
				+ "\"detailedEventCount\":{\"editEventCount\":" + fileEdits + "}}]}");
	}

	@Test
	void gradeAsksTheQuestionsAndTheTeacherVerifiesTheChecksum() throws Exception {
		Cli cli = new Cli(dir);
		String className = solveExercise1(cli, "80134");
		File session = new File(dir, "session1");
		session.mkdirs();
		// The digest lies in a subfolder of the working folder; a digest for another file gives no
		// grade, as the next test shows.
		Files.writeString(new File(session, "digest.json").toPath(), digest(className + ".java", 60).toString());

		// Three lines of '1' answer the three questions, each with its first choice.
		String out = cli.runWithInput("1\n1\n1\n", "-n", "-g", "ISDI", "1", "80134");
		assertTrue(out.contains("Check result: correct") && out.contains("Question 3 of 3"), out);
		// The grade and the checksum must close the output, the checksum being 32 lowercase hex
		// digits.
		Matcher m = Pattern.compile("Grade: (\\d+)\\s+Checksum: ([0-9a-f]{32})\\s*$").matcher(out);
		assertTrue(m.find(), out);

		// The submission as the submit dialog posts it and the grading server stores it
		JSONObject trimmed = digest(className + ".java", 60);
		// The stored digest is trimmed the same way before it goes under events.
		Digest.rmUnneededData(trimmed);
		JSONObject submission = new JSONObject().put("ip", "127.0.0.1").put("timestamp", "2026-12-17 10:00:00")
				.put("am", "80134").put("course", "ISDI").put("ex", "1").put("grade", m.group(1))
				.put("checksum", m.group(2)).put("events", new JSONArray().put(trimmed));
		File file = new File(dir, "submission.json");
		Files.writeString(file.toPath(), submission.toString());
		// With --lsp the last line lists course, exercise, student, grade and the two verdicts.
		assertTrue(cli.run("-v", file.getPath(), "--lsp").trim().endsWith(
				"ISDI 1 80134 " + m.group(1) + " ChecksumCorrect DataFileCorrect"));

		// Raising the grade by one while keeping the checksum must give a mismatch, so the
		// checksum depends on the grade.
		Files.writeString(file.toPath(), submission.put("grade", Integer.parseInt(m.group(1)) + 1).toString());
		assertTrue(cli.run("-v", file.getPath(), "--lsp").contains("ChecksumMismatch"));
	}

	@Test
	void gradeWithoutAMatchingDigestGivesNoGrade() throws Exception {
		Cli cli = new Cli(dir);
		solveExercise1(cli, "80134");
		// Only a digest for another file lies in the folder, so grading checks the answer but
		// warns instead of printing a grade.
		Files.writeString(new File(dir, "other.json").toPath(), digest("Other.java", 60).toString());
		String out = cli.run("-n", "-g", "ISDI", "1", "80134");
		assertTrue(out.contains("Check result: correct"), out);
		assertTrue(out.contains("Warning: "), out);
		assertFalse(out.contains("Grade:"), out);
	}

	/** The digests of a submission lie under "events", trimmed, as the submit dialog posts them. */
	@Test
	void verificationJudgesDigestsAndRefusesBadInput() throws Exception {
		Cli cli = new Cli(dir);
		String className = solveExercise1(cli, "80134");
		JSONObject edited = digest(className + ".java", 60);
		Digest.rmUnneededData(edited);
		JSONArray digests = new JSONArray().put(edited);
		// Number fields are JSON numbers here rather than strings as above; with --digest the line
		// ends with the data file verdict and two Human or Suspect verdicts.
		JSONObject submission = new JSONObject().put("ip", "127.0.0.1").put("timestamp", "t").put("am", 80134)
				.put("course", "ISDI").put("ex", 1).put("grade", 5).put("checksum", "00").put("events", digests);
		File file = new File(dir, "submission.json");
		Files.writeString(file.toPath(), submission.toString());
		assertTrue(cli.run("-v", file.getPath(), "--digest").trim().endsWith("DataFileCorrect Human Human"));

		// Few edits of the answer file: the task looks pasted
		digests.put(0, digest(className + ".java", 3));
		Files.writeString(file.toPath(), submission.toString());
		// Going from 60 edit events of the answer file to 3 turns both verdicts from Human to
		// Suspect.
		assertTrue(cli.run("-v", file.getPath(), "--digest").trim().endsWith("DataFileCorrect Suspect Suspect"));

		// A digest that is not one, a file without the data, an unknown data type, a file that is not JSON
		digests.put(0, new JSONObject().put("label", "x"));
		Files.writeString(file.toPath(), submission.toString());
		// An entry holding only a label is not a digest, so the data file check fails.
		assertTrue(cli.run("-v", file.getPath(), "--digest").trim().endsWith("DataFileError"));
		submission.remove("events");
		Files.writeString(file.toPath(), submission.toString());
		// Without events the file fails the schema check.
		assertTrue(cli.run("-v", file.getPath(), "--lsp").trim().endsWith("JSONSchemaError"));
		// An unknown mode prints help that names --digest.
		assertTrue(cli.run("-v", file.getPath(), "--xyz").contains("--digest"));
		Files.writeString(file.toPath(), "{not json");
		// Text that is not JSON is reported at the very start of the output.
		assertTrue(cli.run("-v", file.getPath(), "--lsp").startsWith("JSONFileError"));
	}

	@Test
	void newKeyIsSixteenBytes() throws Exception {
		// -g with no further arguments prints a key: its length on the first line, then 16
		// comma-separated values.
		String[] lines = new Cli(dir).run("-g").trim().split("\n");
		assertTrue(lines[0].equals("16") && lines[1].split(",").length == 16, String.join("\n", lines));
	}
}
