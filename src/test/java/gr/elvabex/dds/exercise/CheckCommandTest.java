/*
 * Drives the check command end to end in a temporary folder. Each test asks the print command for
 * an exercise's text, pulls the generated names and values out of it with regular expressions,
 * writes a matching answer and runs the check, then asserts on the printed result and the
 * formatting quality. The tests rely on the printed text and the check describing the same
 * exercise when both get the same last argument. The helpers print, find and write serve all
 * tests, while the ISDI_9 test runs the program in this JVM so that it can close the program's
 * modal window.
 */
package gr.elvabex.dds.exercise;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import gr.elvabex.dds.exercise.exercises.ExerciseClass_ISDI_9_ResultFrame;

import java.awt.AWTEvent;
import java.awt.EventQueue;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.WindowEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The check command (-c): compiles the student's answers, rates their formatting and runs each task's check. Every
 * answer is written from the names that the exercise prints for the student.
 */
class CheckCommandTest {

	private static final String AM = "80134";

	@TempDir
	File dir;

	/** The exercise's text for the student, on one line. */
	private static String print(Cli cli, int n) throws Exception {
		// Collapsing all whitespace to single spaces undoes the line wrapping of the printed text,
		// so a phrase split over two lines still matches the one-line patterns below.
		return cli.run("-n", "-p", "ISDI", String.valueOf(n), AM).replaceAll("\\s+", " ");
	}

	private static Matcher find(String regex, String text) {
		Matcher m = Pattern.compile(regex).matcher(text);
		// When nothing matches, the test fails with the pattern and the whole text; otherwise the
		// returned matcher holds the groups of the first match.
		assertTrue(m.find(), regex + " in " + text);
		return m;
	}

	private void write(String name, String code) throws Exception {
		// Each answer goes into the temporary folder that the Cli is built on, named after its
		// class.
		Files.writeString(new File(dir, name + ".java").toPath(), code);
	}

	@Test
	void correctAnswerIsCorrectWithFullQualityAndWrongOneGetsTheReasonAndTheReport() throws Exception {
		Cli cli = new Cli(dir);
		// solveExercise1 writes a correct answer to ISDI_1 and returns its class name.
		String cls = GradeCommandTest.solveExercise1(cli, AM);
		String out = cli.run("-n", "-c", "ISDI", "1", AM);
		assertTrue(out.contains("Check result: correct\nCode formatting quality: 100%"), out);
		assertFalse(out.contains("[ERROR]"), out);

		File file = new File(dir, cls + ".java");
		String answer = Files.readString(file.toPath());
		String value = find("return (\\d+)", answer).group(1);
		Files.writeString(file.toPath(), answer.replace("() {", "(){").replace("return ", "return 1 + "));
		out = cli.run("-n", "-c", "ISDI", "1", AM);
		assertTrue(out.contains("Ο αριθμός που επιστρέφει η μέθοδος δεν είναι " + value + "\nCheck result: wrong"), out);
		assertTrue(out.contains("Code formatting quality: 90%") && out.contains(cls + ".java:2:"), out);
	}

	@Test
	void missingAndUncompilableAnswersAreNamedAndWrong() throws Exception {
		Cli cli = new Cli(dir);
		String cls = GradeCommandTest.solveExercise1(cli, AM);
		// With the file gone the check reports it as missing; the next step writes a file with a
		// syntax error in its place.
		new File(dir, cls + ".java").delete();
		String out = cli.run("-n", "-c", "ISDI", "1", AM);
		assertTrue(out.contains("/" + cls + ".java is missing.\nCheck result: wrong"), out);

		write(cls, "public class " + cls + " {\n\tint x = ;\n}\n");
		out = cli.run("-n", "-c", "ISDI", "1", AM);
		assertTrue(out.contains("/" + cls + ".java has compile errors.\nCheck result: wrong"), out);
		// A file that does not compile gets no formatting rating at all.
		assertFalse(out.contains("Code formatting quality"), out);
	}

	/**
	 * ISDI_6: the first method throws by the text's rule, and the second returns the value for the exception that the
	 * text's argument value gives, which for 51207 is not the one that the check's own test value gives.
	 */
	@Test
	void exceptionAnswerIsCheckedByTheRuleOfTheText() throws Exception {
		Cli cli = new Cli(dir);
		// The arguments are the last argument for the commands, whether the written comparison is
		// reversed, and whether the first method throws at all.
		String out = checkExercise6(cli, "51207", false, true);
		assertTrue(out.contains("Check result: correct"), out);
		out = checkExercise6(cli, AM, true, true);
		assertTrue(out.contains("Δεν παρήχθη η σωστή εξαίρεση") && out.contains("Check result: wrong"), out);
		// A first method that never throws, while the second still returns the right value
		out = checkExercise6(cli, "51207", false, false);
		assertTrue(out.contains("Δεν παρήχθη η σωστή εξαίρεση") && out.contains("Check result: wrong"), out);
	}

	/** Writes the answer to ISDI_6, whose exceptions carry a message, and checks it. */
	private String checkExercise6(Cli cli, String am, boolean reversed, boolean throwing) throws Exception {
		String text = cli.run("-n", "-p", "ISDI", "6", am).replaceAll("\\s+", " ");
		// Groups: 1 is the comparison word, 2 the threshold, 3 the exception for one side of the
		// threshold and 4 the exception for the other.
		Matcher rule = find("είναι (μεγαλύτερη|μικρότερη) από (\\d+) η μέθοδος παράγει την εξαίρεση (\\w+) "
				+ "διαφορετικά παράγει την εξαίρεση (\\w+)", text);
		// Groups: 1 is the method to write, 2 the method it calls, 3 the argument literal, 4 the
		// value returned for the first exception and 5 the value for the second.
		Matcher call = find("μέθοδος (\\w+) καλεί τη μέθοδο (\\w+) με παράμετρο την τιμή (\\S+) και επιστρέφει "
				+ "την τιμή (\\d+) .* την τιμή (\\d+) ", text);
		// Both exceptions are written as checked exceptions with a message constructor, because
		// the answer throws them with a message.
		for (String exception : new String[] { rule.group(3), rule.group(4) }) {
			write(exception, "public class " + exception + " extends Exception {\n\tpublic " + exception
					+ "(String message) {\n\t\tsuper(message);\n\t}\n}\n");
		}
		String cls = find("κλάση με όνομα (\\w+)", text).group(1);
		double value = Double.parseDouble(call.group(3));
		// Works out which exception the text's argument should raise, so that the fall-through
		// return after the try gives the matching value.
		boolean first = rule.group(1).startsWith("μεγ") ? value > Integer.parseInt(rule.group(2))
				: value < Integer.parseInt(rule.group(2));
		String expected = first ? call.group(4) : call.group(5);
		// Explicit indexes such as %4$s reuse earlier arguments without consuming the ordinary
		// ones, which continue in order. When throwing is false the guard is true and the method
		// returns at once, and when reversed is true the comparison is flipped so the other
		// exception is thrown. A literal ending in f gets a float parameter.
		write(cls, """
				public class %s {
					public static void %s(%s x) throws %s, %s {
						if (%s) {
							return;
						}
						if (x %s %s) {
							throw new %4$s("first");
						}
						throw new %5$s("second");
					}

					public static int %s() {
						try {
							%2$s(%s);
						} catch (%4$s e) {
							return %s;
						} catch (%5$s e) {
							return %s;
						}
						return %s;
					}
				}
				""".formatted(cls, call.group(2), call.group(3).endsWith("f") ? "float" : "double", rule.group(3),
				rule.group(4), !throwing, rule.group(1).startsWith("μεγ") != reversed ? ">" : "<", rule.group(2),
				call.group(1), call.group(3), call.group(4), call.group(5), expected));
		return cli.run("-n", "-c", "ISDI", "6", am);
	}

	/** ISDI_9 shows both drawings in a modal window: the check goes on once it is closed. */
	@Test
	void drawingIsComparedAfterTheResultWindowIsClosed() throws Exception {
		String text = print(new Cli(dir), 9);
		// Groups: 1 is the shape's noun, 2 and 3 its centre, 4 the phrase with its size and 5 the
		// colour's name, which %S upper-cases into a Color constant.
		Matcher shape = find("ένα (\\S+) με κέντρο τις συντεταγμένες \\((\\d+), (\\d+)\\) και ([^,]+), "
				+ "χρησιμοποιώντας το χρώμα [^(]+\\((\\w+)\\)", text);
		// Groups 1 to 4 of the line are its two end points and 5 is its colour; the point's groups
		// are its x, y and colour.
		Matcher line = find("αρχή τις συντεταγμένες \\((\\d+), (\\d+)\\) και τέλος τις συντεταγμένες "
				+ "\\((\\d+), (\\d+)\\), χρώματος [^(]+\\((\\w+)\\)", text);
		Matcher point = find("σημείο με συντεταγμένες \\((\\d+), (\\d+)\\) δίνοντας του χρώμα [^(]+\\((\\w+)\\)", text);
		// a square gives its side, a rectangle its height and then its width, a circle its diameter
		Matcher sizes = Pattern.compile("\\d+").matcher(shape.group(4));
		sizes.find();
		int h = Integer.parseInt(sizes.group());
		// A single number is a square's side or a circle's diameter, so the width equals the
		// height.
		int w = sizes.find() ? Integer.parseInt(sizes.group()) : h;
		// Example: a centre (100, 80) with height 20 and width 40 gives h = 20, w = 40 and the
		// top-left corner x = 80, y = 70 that drawRect and drawOval take.
		int x = Integer.parseInt(shape.group(2)) - w / 2;
		int y = Integer.parseInt(shape.group(3)) - h / 2;
		String cls = find("κλάση με όνομα (\\w+)", text).group(1);
		// A circle is drawn with drawOval inside its bounding box and the other shapes with
		// drawRect, while the point is a filled 1 by 1 rectangle.
		write(cls, """
				import java.awt.Color;
				import java.awt.Graphics;

				public class %s {
					public static void %s(Graphics g) {
						g.setColor(Color.%S);
						g.%s(%d, %d, %d, %d);
						g.setColor(Color.%S);
						g.drawLine(%s, %s, %s, %s);
						g.setColor(Color.%S);
						g.fillRect(%s, %s, 1, 1);
					}
				}
				""".formatted(cls, find("μέθοδο με όνομα (\\w+)", text).group(1), shape.group(5),
				shape.group(1).equals("κύκλο") ? "drawOval" : "drawRect", x, y, w, h, line.group(5), line.group(1),
				line.group(2), line.group(3), line.group(4), point.group(3), point.group(1),
				point.group(2)));

		AtomicBoolean shown = new AtomicBoolean();
		// The result window is modal, so the check waits in setVisible(true) until the window
		// closes; this listener sees every window event of the process and closes that window once
		// it has opened.
		AWTEventListener closer = e -> {
			if (e.getID() == WindowEvent.WINDOW_OPENED && e.getSource() instanceof ExerciseClass_ISDI_9_ResultFrame frame) {
				shown.set(true);
				// Posting WINDOW_CLOSING later lets the opening finish first, and a JDialog hides
				// on closing by default, which releases the waiting check.
				EventQueue.invokeLater(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)));
			}
		};
		Toolkit.getDefaultToolkit().addAWTEventListener(closer, AWTEvent.WINDOW_EVENT_MASK);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream stdout = System.out;
		String workDir = System.getProperty("user.dir");
		try {
			// main runs in this JVM so that the listener can reach its window; its output is
			// captured, and user.dir points at the folder that holds the answer.
			System.setOut(new PrintStream(out, true));
			System.setProperty("user.dir", dir.getAbsolutePath());
			// The preemptive timeout runs main on another thread and abandons it after 60 seconds,
			// so a window that never closes fails the test instead of hanging it.
			assertTimeoutPreemptively(Duration.ofSeconds(60),
					() -> ExerciseBase.main(new String[] { "-n", "-c", "ISDI", "9", AM }));
		} finally {
			// The output stream, the working folder and the listener are restored even when the
			// run fails, so later tests are not affected.
			System.setOut(stdout);
			System.setProperty("user.dir", workDir);
			Toolkit.getDefaultToolkit().removeAWTEventListener(closer);
		}
		String codePage = LocaleMap.getDefaultCodePage();
		// ConsoleLogger encodes its output in the console code page when there is one, so the
		// captured bytes are decoded with the same charset.
		String result = out.toString(codePage != null ? Charset.forName(codePage) : Charset.defaultCharset());
		// shown proves that the window did open, so the correct result came after the comparison
		// window was closed.
		assertTrue(shown.get(), result);
		assertTrue(result.contains(Messages.getMessage("checkResult", Messages.getMessage("correct"))), result);
	}

	/** ISDI_11: the task runs the student's server (ExerciseClass_ISDI_11_ServerThread) and calls the client. */
	@Test
	void clientAndServerAnswerIsCorrect() throws Exception {
		Cli cli = new Cli(dir);
		String text = print(cli, 11);
		// The text gives the port, the name of the server's public field, the number of ints the
		// client method takes and, further on, the class and method names and the reply
		// expression.
		String port = find("θύρα '(\\d+)'", text).group(1);
		String field = find("μεταβλητή '(\\w+)'", text).group(1);
		int n = Integer.parseInt(find("δέχεται (\\d+) ορίσματα", text).group(1));
		// For n = 3 this gives the parameters 'int a0, int a1, int a2' and the arguments 'a0, a1,
		// a2'.
		StringBuilder params = new StringBuilder("int a0");
		StringBuilder args = new StringBuilder("a0");
		for (int i = 1; i < n; i++) {
			params.append(", int a" + i);
			args.append(", a" + i);
		}
		String imports = """
				import java.io.BufferedReader;
				import java.io.IOException;
				import java.io.InputStreamReader;
				import java.io.PrintWriter;
				import java.net.InetAddress;
				import java.net.ServerSocket;
				import java.net.Socket;

				""";
		String client = find("\\(πελάτης\\) με όνομα '(\\w+)'", text).group(1);
		// The client connects over loopback, sends each argument on its own line and returns the
		// one line the server answers, parsed as an int.
		write(client, imports + """
				public class %s {
					public static int %s(%s) throws IOException {
						try (Socket s = new Socket(InetAddress.getLoopbackAddress(), %s);
								BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
								PrintWriter out = new PrintWriter(s.getOutputStream(), true)) {
							for (int a : new int[] {%s}) {
								out.println(a);
							}
							return Integer.parseInt(in.readLine());
						}
					}
				}
				""".formatted(client, find("μέθοδο με όνομα '(\\w+)'", text).group(1), params, port, args));
		String server = find("\\(εξυπηρετητής\\) με όνομα '(\\w+)'", text).group(1);
		// The server accepts one connection on loopback with a backlog of 1, reads n lines, stores
		// them in the public static field and answers with the expression the text gives for y; a
		// short stream or an I/O error returns without an answer.
		write(server, imports + """
				public class %s {
					public static int[] %s = new int[%d];

					public static void %s() {
						try (ServerSocket server = new ServerSocket(%s, 1, InetAddress.getLoopbackAddress());
								Socket s = server.accept();
								BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
								PrintWriter out = new PrintWriter(s.getOutputStream(), true)) {
							int[] received = new int[%3$d];
							for (int i = 0; i < received.length; i++) {
								String line = in.readLine();
								if (line == null) {
									return;
								}
								received[i] = Integer.parseInt(line);
							}
							%2$s = received;
							out.println(%s);
						} catch (IOException e) {
							return;
						}
					}
				}
				""".formatted(server, field, n, find("ορατή μέθοδο '(\\w+)'", text).group(1), port,
				find("'y = ([^']+)'", text).group(1)));
		String out = cli.run("-n", "-c", "ISDI", "11", AM);
		assertTrue(out.contains("Check result: correct"), out);
	}

	/** ISDI_14: CartesianProductBridge hands the data in the vector and tuple shapes drawn for the student. */
	@Test
	void cartesianProductAnswerIsCorrectInTheShapesGiven() throws Exception {
		Cli cli = new Cli(dir);
		String text = print(cli, 14);
		Matcher method = find("τη μέθοδο (\\w+) με τύπο επιστροφής (\\S+) ", text);
		Matcher types = find("πρώτη τύπου (\\S+), η δεύτερη τύπου (\\S+), η τρίτη τύπου (\\S+) ", text);
		// The element class is the word before [] or >, e.g. Integer from Integer[] or from
		// Vector<Integer>.
		String element = find("(\\w+)(\\[\\]|>)", types.group(2)).group(1);
		// The answer builds the product recursively. It puts each item in turn at position index
		// of the shared tuple, and at the last position it adds a copy, because the tuple keeps
		// changing. Overload resolution at compile time picks the Vector or the array helper.
		String cls = find("κλάση με όνομα (\\w+)", text).group(1);
		// items, set and copy are overloaded for both shapes, Vector<E> and E[]
		write(cls, """
				import java.util.Arrays;
				import java.util.List;
				import java.util.Vector;

				public class %s {
					public static %s %s(%s vectors,
							%s tuple, %s product, int index) {
						for (%s e : items(vectors.get(index))) {
							set(tuple, index, e);
							if (index == vectors.size() - 1) {
								product.add(copy(tuple));
							} else {
								%3$s(vectors, tuple, product, index + 1);
							}
						}
						return product;
					}

					private static <T> List<T> items(List<T> v) {
						return v;
					}

					private static <T> List<T> items(T[] a) {
						return Arrays.asList(a);
					}

					private static <T> void set(Vector<T> t, int i, T e) {
						t.set(i, e);
					}

					private static <T> void set(T[] t, int i, T e) {
						t[i] = e;
					}

					private static <T> Vector<T> copy(Vector<T> t) {
						return new Vector<T>(t);
					}

					private static <T> T[] copy(T[] t) {
						return t.clone();
					}
				}
				""".formatted(cls, method.group(2), method.group(1), types.group(1), types.group(2), types.group(3),
				element));
		String out = cli.run("-n", "-c", "ISDI", "14", AM);
		// The generated answer must also score 100% for formatting, not only pass the check.
		assertTrue(out.contains("Check result: correct\nCode formatting quality: 100%"), out);
	}
}
