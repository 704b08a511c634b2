/*
 * Builds the main window in the test JVM as MainFrame.main does and drives it through the event
 * thread. It finds buttons and menu items by their message texts, reads private fields by
 * reflection and answers modal dialogs from the test thread. The preferences file lies in a
 * temporary home set before any preferences load, and it is deleted before each test, so every
 * test starts from the defaults. The grading test starts a local HTTP server on the port that
 * SUBMIT_URL names, and uses Cli and the GradeCommandTest helpers to place a solved exercise and
 * its digest.
 */
package gr.elvabex.dds.exercise.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import gr.elvabex.dds.exercise.Cli;
import gr.elvabex.dds.exercise.ExerciseController;
import gr.elvabex.dds.exercise.GradeCommandTest;
import gr.elvabex.dds.exercise.Messages;
import gr.elvabex.dds.exercise.loggers.ConsoleLogger;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The main window, built as MainFrame.main builds it, with the preferences in a temporary home folder.
 */
class MainFrameTest {

	/**
	 * Static, so one home folder serves the whole class; the preferences file in it is removed
	 * before each test.
	 */
	@TempDir
	static File home;

	/**
	 * Working folder of one test, for exercise files and digests.
	 */
	@TempDir
	File dir;

	/**
	 * One shared instance; the tests change its mode and logger, and restore puts them back.
	 */
	private static ExerciseController controller;
	private static Locale locale;
	/**
	 * Rebuilt before each test and disposed after it.
	 */
	private MainFrame frame;

	@BeforeAll
	static void useTemporaryHome() {
		// Set before the first preferences load, so reading and saving go to the temporary folder.
		System.setProperty("user.home", home.getAbsolutePath());
		// Kept so restore can put back the default locale as it was before the class ran.
		locale = Locale.getDefault();
		controller = ExerciseController.getInstance();
	}

	@AfterAll
	static void restore() {
		// The controller outlives this class, so later tests in the same JVM get the console setup
		// back.
		controller.setGUIMode(false);
		controller.setLogger(ConsoleLogger.getInstance());
		Locale.setDefault(locale);
	}

	@BeforeEach
	void openWindow() throws Exception {
		// Removing the preferences file and reloading gives each test the default settings.
		new File(home, ".jarpeb.properties").delete();
		controller.loadUserPreferences();
		frame = newFrame();
	}

	@AfterEach
	void closeWindow() throws Exception {
		// Swing components are disposed on the event thread.
		SwingUtilities.invokeAndWait(() -> frame.dispose());
	}

	@Test
	void labelsComeFromTheMessages() throws Exception {
		List<String> texts = new ArrayList<>();
		// Labels and buttons of the content pane and the items of the menu bar are gathered
		// recursively.
		collectTexts(frame.getContentPane(), texts);
		collectTexts(frame.getJMenuBar(), texts);
		for (String key : new String[] { "lblStudentNumber", "lblCourseName", "lblExerciseNumber", "btnExerciseText",
				"btnTaskCheck", "btnGrade", "btnExerciseFolder", "btnDigestFolder", "mnuExit", "mnuOptions",
				"mnuVersionCheck", "mnuLanguage", "mnuHelp", "mnuUsage", "mnuAbout", "mnuLang_el", "mnuLang_en" }) {
			assertTrue(texts.contains(Messages.getMessage(key)), key + " in " + texts);
		}
		assertEquals(Messages.getMessage("app.title"), frame.getTitle());
		for (String text : texts) {
			assertFalse(text.startsWith("%"), text);
		}
	}

	@Test
	void exerciseTextButtonPrintsTheChosenExerciseOnce() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			this.<JTextField>field("txtAM").setText("80134");
			this.<JTextField>field("txtPath").setText(dir.getPath());
			// The combo box is set with the number 3, as an Integer item.
			this.<JComboBox<?>>field("cmbExerciseNumber").setSelectedItem(3);
			// Pressing the button twice must replace the pane's text rather than append to it.
			button(Messages.getMessage("btnExerciseText")).doClick();
			button(Messages.getMessage("btnExerciseText")).doClick();
		});
		String text = this.<JTextPane>field("textArea").getText();
		assertTrue(text.startsWith("Άσκηση 3: "), text);
		// The heading's first and last positions must be equal, so it occurs only once.
		assertEquals(text.indexOf("Άσκηση 3: "), text.lastIndexOf("Άσκηση 3: "), text);
		assertTrue(text.contains(Messages.getMessage("taskNo", 1)), text);
	}

	@Test
	void checkReportsABadFolderAndAMissingFile() throws Exception {
		JTextField path = field("txtPath");
		SwingUtilities.invokeAndWait(() -> {
			this.<JTextField>field("txtAM").setText("80134");
			path.setText(new File(dir, "none").getPath());
		});
		// invokeLater rather than invokeAndWait, since the error dialog is modal and would hold
		// the event thread; closeDialog closes it from this thread.
		SwingUtilities.invokeLater(() -> button(Messages.getMessage("btnTaskCheck")).doClick());
		assertTrue(closeDialog().contains(Messages.getMessage("invalidexercisepath")));
		// The click's handling goes on after the dialog closes, so waitIdle lets it finish before
		// the path is read.
		waitIdle();
		// A folder that does not exist is replaced by the working folder of the JVM.
		assertEquals(System.getProperty("user.dir"), path.getText());

		SwingUtilities.invokeAndWait(() -> path.setText(dir.getPath()));
		SwingUtilities.invokeLater(() -> button(Messages.getMessage("btnTaskCheck")).doClick());
		String message = closeDialog();
		// In a valid folder without the answer, the message names the expected .java file inside
		// that folder.
		assertTrue(message.contains(dir.getPath() + File.separator) && message.contains(".java"), message);
		waitIdle();
	}

	@Test
	void preferencesAreSavedOnCloseAndRestored() throws Exception {
		File data = new File(dir, "data");
		data.mkdir();
		SwingUtilities.invokeAndWait(() -> {
			this.<JTextField>field("txtAM").setText("80134");
			this.<JTextField>field("txtPath").setText(dir.getPath());
			this.<JTextField>field("txtDigestPath").setText(data.getPath());
			this.<JComboBox<?>>field("cmbExerciseNumber").setSelectedItem(5);
			// The version check item is switched on so that its saved state can be checked after
			// the reload.
			menuItem(Messages.getMessage("mnuVersionCheck")).doClick();
			// Closing must dispose the window rather than end the test JVM; WINDOW_CLOSING runs
			// the close handling, after which the reloaded preferences must hold the values.
			frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
			frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
		});
		// The closing event disposed the window.
		assertFalse(frame.isDisplayable());

		// A fresh load and a new window must show every value set above.
		controller.loadUserPreferences();
		frame = newFrame();
		assertEquals("80134", this.<JTextField>field("txtAM").getText());
		assertEquals(dir.getPath(), this.<JTextField>field("txtPath").getText());
		assertEquals(data.getPath(), this.<JTextField>field("txtDigestPath").getText());
		assertEquals(5, this.<JComboBox<?>>field("cmbExerciseNumber").getSelectedItem());
		assertTrue(menuItem(Messages.getMessage("mnuVersionCheck")).isSelected());
	}

	@Test
	void languageMenuStoresTheLanguageAndWarnsOnAChange() throws Exception {
		// invokeLater, so that a modal warning, if any, cannot block this thread.
		SwingUtilities.invokeLater(() -> menuItem(Messages.Languages.get("el")).doClick());
		waitIdle();
		// The stored language was removed before the test, so the first choice stores 'el' without
		// a warning.
		assertNull(openDialog(), "no warning on the first choice");
		assertEquals("el", controller.getUserProperty("language"));

		SwingUtilities.invokeLater(() -> menuItem(Messages.Languages.get("en")).doClick());
		// Moving from el to en asks for a restart, and en is stored.
		assertTrue(closeDialog().contains(Messages.getMessage("restartToApplyChanges")));
		waitIdle();
		assertEquals("en", controller.getUserProperty("language"));

		SwingUtilities.invokeLater(() -> menuItem(Messages.Languages.get("en")).doClick());
		waitIdle();
		assertNull(openDialog(), "no warning for the same language");
		// Choosing the same language again shows nothing, and the text pane stays empty.
		assertEquals("", this.<JTextPane>field("textArea").getText());
	}

	@Test
	void versionCheckMenuStoresTheToggle() throws Exception {
		AbstractButton item = menuItem(Messages.getMessage("mnuVersionCheck"));
		// Off by default, since the preferences were reset.
		assertFalse(item.isSelected());
		SwingUtilities.invokeAndWait(item::doClick);
		assertEquals("true", controller.getUserProperty("version.check"));
		SwingUtilities.invokeAndWait(item::doClick);
		assertEquals("false", controller.getUserProperty("version.check"));
	}

	@Test
	void fontButtonsChangeThePaneFontWithinLimits() throws Exception {
		JTextPane pane = field("textArea");
		int size = pane.getFont().getSize();
		// Each A+ or A- click changes the pane font by one point: from size s, one A+ gives s+1
		// and two A- give s-1; twenty more clicks either way stop at 18 and at 8.
		SwingUtilities.invokeAndWait(() -> button("A+").doClick());
		assertEquals(size + 1, pane.getFont().getSize());
		SwingUtilities.invokeAndWait(() -> {
			button("A-").doClick();
			button("A-").doClick();
		});
		assertEquals(size - 1, pane.getFont().getSize());
		SwingUtilities.invokeAndWait(() -> {
			for (int i = 0; i < 20; i++) {
				button("A+").doClick();
			}
		});
		assertEquals(18, pane.getFont().getSize());
		SwingUtilities.invokeAndWait(() -> {
			for (int i = 0; i < 20; i++) {
				button("A-").doClick();
			}
		});
		assertEquals(8, pane.getFont().getSize());
	}

	@Test
	void aboutShowsTheVersion() throws Exception {
		SwingUtilities.invokeLater(() -> menuItem(Messages.getMessage("mnuAbout")).doClick());
		// The part of the version string before the first comma is what the About box must show.
		String version = controller.getVersion().split(",")[0];
		assertTrue(closeDialog().contains(Messages.getMessage("appVersion", version)));
	}

	@Test
	void gradeAsksTheQuestionsAndSubmitsOnceToTheGradingServer() throws Exception {
		// The answer and the digest are placed with the command-line helpers, then grading runs
		// through the window.
		Cli cli = new Cli(dir);
		String className = GradeCommandTest.solveExercise1(cli, "80134");
		File session = new File(dir, "session1");
		session.mkdir();
		Files.writeString(new File(session, "d.json").toPath(), GradeCommandTest.digest(className + ".java", 60).toString());
		SwingUtilities.invokeAndWait(() -> {
			this.<JTextField>field("txtAM").setText("80134");
			this.<JTextField>field("txtPath").setText(dir.getPath());
			// The digest folder is the working folder, whose session1 subfolder holds the digest.
			this.<JTextField>field("txtDigestPath").setText(dir.getPath());
			this.<JComboBox<?>>field("cmbExerciseNumber").setSelectedItem(1);
		});
		// The grading server that SUBMIT_URL (set for the tests in the pom) names
		URI submitUrl = URI.create(System.getenv("SUBMIT_URL"));
		List<String> posted = new ArrayList<>();
		// Only the port of SUBMIT_URL is used; the server listens on loopback and records each
		// posted body.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", submitUrl.getPort()), 0);
		server.createContext("/", ex -> {
			posted.add(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			// Status 200 with length -1 sends no response body.
			ex.sendResponseHeaders(200, -1);
			ex.close();
		});
		server.start();
		List<String> messages;
		try {
			messages = grade();
			assertTrue(messages.contains(Messages.getMessage("submissionSuccess")), messages.toString());
			// Exactly one post, holding the student number, a 32-digit hex checksum and the single
			// digest under events; the pane must show the posted grade.
			assertEquals(1, posted.size());
			JSONObject submission = new JSONObject(posted.get(0));
			assertEquals("80134", submission.getString("am"));
			assertTrue(submission.getString("checksum").matches("[0-9a-f]{32}"));
			assertEquals(1, submission.getJSONArray("events").length());
			String pane = this.<JTextPane>field("textArea").getText();
			assertTrue(pane.contains(Messages.getMessage("gradeResult", submission.getString("grade"))), pane);

			// The submitted folder is not offered again
			assertTrue(grade().contains(Messages.getMessage("noDigestsFound")));
			// No second post went out.
			assertEquals(1, posted.size());
		} finally {
			server.stop(0);
		}
		// A new session folder is offered after the server stopped, so the submission fails and
		// grade() presses Cancel.
		File other = new File(dir, "session2");
		other.mkdir();
		Files.writeString(new File(other, "d.json").toPath(), GradeCommandTest.digest(className + ".java", 60).toString());
		messages = grade();
		assertTrue(messages.stream().anyMatch(m -> m.startsWith(Messages.getMessage("submissionError", ""))),
				messages.toString());
		// Clears the submitted folders kept by the shared controller.
		controller.setUserProperty("submitted.data.folders", "");
	}

	/**
	 * Presses the grade button and answers whatever the window asks, as a student would: the first choice of each
	 * question, then Submit, or Cancel once the submission failed. Returns the messages shown.
	 */
	private List<String> grade() throws Exception {
		JButton gradeButton = button(Messages.getMessage("btnGrade"));
		SwingUtilities.invokeLater(gradeButton::doClick);
		List<String> messages = new ArrayList<>();
		// Polls every 100 ms for up to 600 rounds, about a minute, handling at most one dialog per
		// round.
		for (int i = 0; i < 600; i++) {
			Thread.sleep(100);
			// A message box first, then the question or submit dialog; the loading dialog waits on its own
			JDialog dialog = null;
			for (Window w : Window.getWindows()) {
				// By operator precedence the test has two alternatives: a question or submit
				// dialog, taken only while none is chosen yet, or any message box, which then wins
				// over an earlier choice.
				if (w.isShowing() && (w instanceof MultipleChoiceDialog || w instanceof SubmitDialog) && dialog == null
						|| w.isShowing() && w instanceof JDialog && isMessageBox((JDialog) w)) {
					dialog = (JDialog) w;
				}
			}
			if (dialog == null) {
				// With no dialog showing, an enabled grade button ends the loop; otherwise the
				// loop keeps waiting.
				if (gradeButton.isEnabled()) {
					return messages;
				}
			} else if (isMessageBox(dialog)) {
				// A JOptionPane holds the message; its text is kept for the caller before the box
				// is closed.
				messages.add(((JOptionPane) dialog.getContentPane().getComponent(0)).getMessage().toString());
				SwingUtilities.invokeAndWait(dialog::dispose);
			} else if (dialog instanceof MultipleChoiceDialog) {
				Container pane = dialog.getContentPane();
				// Picks the choice labelled 1, then presses the answer button later, since
				// answering may open a modal message.
				SwingUtilities.invokeAndWait(() -> ((AbstractButton) find(pane, "1")).doClick());
				SwingUtilities.invokeLater(((AbstractButton) find(pane, Messages.getMessage("btnAnswer")))::doClick);
				awaitAnswer(dialog);
			} else if (dialog instanceof SubmitDialog) {
				boolean failed = messages.stream().anyMatch(m -> m.startsWith(Messages.getMessage("submissionError", "")));
				// After a failed submission the dialog is cancelled rather than submitted again.
				String key = failed ? "btnCancel" : "btnSubmit";
				SwingUtilities.invokeLater(((AbstractButton) find(dialog.getContentPane(), Messages.getMessage(key)))::doClick);
				awaitAnswer(dialog);
			}
		}
		// Reached only after 600 rounds without the grade button being enabled again with no
		// dialog open.
		throw new AssertionError("grading did not end: " + messages);
	}

	/** Waits until the dialog closes or shows a message about the button just pressed. */
	private static void awaitAnswer(JDialog dialog) throws InterruptedException {
		// Up to 100 rounds of 100 ms, ending early once the dialog closes.
		for (int i = 0; i < 100 && dialog.isShowing(); i++) {
			for (Window w : Window.getWindows()) {
				// A message box ends the wait, so grade() can read and close it on its next round.
				if (w.isShowing() && w instanceof JDialog && isMessageBox((JDialog) w)) {
					return;
				}
			}
			Thread.sleep(100);
		}
	}

	private static boolean isMessageBox(JDialog dialog) {
		// Message dialogs built by JOptionPane have the option pane as the first component of
		// their content pane.
		return dialog.getContentPane().getComponentCount() > 0
				&& dialog.getContentPane().getComponent(0) instanceof JOptionPane;
	}

	// -------------------------------------------------------------------------------------

	/** Builds the window on the event thread as MainFrame.main does. */
	private static MainFrame newFrame() throws Exception {
		// A one-element array carries the frame out of the lambda.
		MainFrame[] built = new MainFrame[1];
		SwingUtilities.invokeAndWait(() -> {
			built[0] = new MainFrame();
			// As in main, the controller is switched to GUI mode and logs to the window before the
			// window is shown.
			controller.setGUIMode(true);
			controller.setLogger(built[0]);
			built[0].pack();
			built[0].setLocationRelativeTo(null);
			built[0].setVisible(true);
		});
		return built[0];
	}

	@SuppressWarnings("unchecked")
	private <T> T field(String name) {
		try {
			// Reads a private field of the current frame by reflection; T is inferred at the call
			// site and not checked.
			java.lang.reflect.Field f = MainFrame.class.getDeclaredField(name);
			f.setAccessible(true);
			return (T) f.get(frame);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	private JButton button(String text) {
		return (JButton) find(frame.getContentPane(), text);
	}

	private AbstractButton menuItem(String text) {
		return (AbstractButton) find(frame.getJMenuBar(), text);
	}

	/**
	 * Searches depth first and returns the first button or menu item whose text equals the given
	 * text, or null.
	 */
	private static Component find(Container parent, String text) {
		for (Component c : children(parent)) {
			if (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText())) {
				return c;
			}
			if (c instanceof Container) {
				Component found = find((Container) c, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static Component[] children(Container parent) {
		// A JMenu keeps its items in its popup, so its own components do not list them.
		return parent instanceof JMenu ? ((JMenu) parent).getMenuComponents() : parent.getComponents();
	}

	/**
	 * Adds the texts of buttons, menu items and labels, depth first.
	 */
	private static void collectTexts(Container parent, List<String> texts) {
		for (Component c : children(parent)) {
			if (c instanceof AbstractButton) {
				texts.add(((AbstractButton) c).getText());
			} else if (c instanceof JLabel) {
				texts.add(((JLabel) c).getText());
			}
			if (c instanceof Container) {
				collectTexts((Container) c, texts);
			}
		}
	}

	/**
	 * Returns any showing JDialog, or null when none is showing.
	 */
	private static JDialog openDialog() {
		for (Window w : Window.getWindows()) {
			if (w instanceof JDialog && w.isShowing()) {
				return (JDialog) w;
			}
		}
		return null;
	}

	/** Waits for the modal dialog that the window opened, closes it and returns its texts. */
	private static String closeDialog() throws Exception {
		JDialog dialog = null;
		// Tries every 50 ms, up to 200 times, about ten seconds in all.
		for (int i = 0; i < 200 && dialog == null; i++) {
			Thread.sleep(50);
			dialog = openDialog();
		}
		assertTrue(dialog != null, "no dialog opened");
		List<String> texts = new ArrayList<>();
		// The texts are read before the dialog is disposed on the event thread.
		collectTexts(dialog.getContentPane(), texts);
		SwingUtilities.invokeAndWait(dialog::dispose);
		return String.join("\n", texts);
	}

	/** Lets the event thread finish the action that the closed dialog held up. */
	private static void waitIdle() throws Exception {
		// Each empty invokeAndWait returns only after the events queued before it have run; three
		// rounds also let the events that those queued run.
		for (int i = 0; i < 3; i++) {
			SwingUtilities.invokeAndWait(() -> { });
		}
	}
}
