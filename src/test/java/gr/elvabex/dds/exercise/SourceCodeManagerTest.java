/*
 * Writes Answer.java with a chosen class body and a badly formatted Given.java into a temporary
 * folder, then rates the files and checks the metric and the report file.
 */
package gr.elvabex.dds.exercise;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The formatting quality of the answer files: 1 for clean code, less for each violation, never below 0.
 */
class SourceCodeManagerTest {

	@TempDir
	File dir;

	/** Rates Answer.java with the given body; a badly formatted given file Given.java lies beside it. */
	private QualitySummary quality(String body) throws Exception {
		Files.writeString(new File(dir, "Answer.java").toPath(), "public class Answer {\n" + body + "}\n");
		Files.writeString(new File(dir, "Given.java").toPath(), "public class Given{int x=1;}\n");
		// Answer is passed as an answer class and Given as a given class; the clean case still
		// rates 1 beside the bad Given.java, and the report never names it.
		return new SourceCodeManager(List.of("Answer"), List.of("Given"), dir.getPath())
				.checkCodeFormattingQuality(new File(dir, "report.txt"));
	}

	@Test
	void cleanCodeRatesOneAndBadCodeLessButNotBelowZero() throws Exception {
		assertEquals(1.0, quality("\tint x = 1;\n").metric);

		QualitySummary bad = quality("\tint x = 1;\n\tint y=2;\n");
		assertTrue(bad.metric < 1.0 && bad.metric > 0.0, String.valueOf(bad.metric));
		String report = Files.readString(bad.report.toPath());
		assertTrue(report.contains("Answer.java:3:") && !report.contains("Given.java"), report);

		// Twelve badly spaced lines push the metric to its floor of 0.
		assertEquals(0.0, quality("\tint y=2;\n".repeat(12)).metric);
	}

	@Test
	void flushLeftCodeRatesLessThanCodeIndentedWithTabsOrSpaces() throws Exception {
		String method = "int f() {\n\treturn 1;\n}\n";
		// The method indented with one tab, and the same with four spaces per tab, both rate 1;
		// with no indentation at all it rates lower.
		assertEquals(1.0, quality(method.replaceAll("(?m)^", "\t")).metric);
		assertEquals(1.0, quality(method.replaceAll("(?m)^", "\t").replace("\t", "    ")).metric);
		assertTrue(quality(method.replace("\t", "")).metric < 1.0);
	}
}
