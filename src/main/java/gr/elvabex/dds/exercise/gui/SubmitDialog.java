/*
 * Shows a modal form with a student's id, course, exercise and grade filled in read-only, lets the
 * user add a comment, and on Submit posts everything as JSON over HTTP. The submit button's
 * listener calls submitGrade. That method checks the grade and checksum, builds a Jackson object
 * tree with the user data files as its events array, and passes the serialized text to HttpPost.
 * Only an HTTP 200 reply counts as success, after which the folders go to the ExerciseController
 * and the dialog hides. Callers read getLastPressedButton after the blocking setVisible(true)
 * returns to learn how the dialog was left.
 */
package gr.elvabex.dds.exercise.gui;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import gr.elvabex.dds.exercise.ExerciseController;
import gr.elvabex.dds.exercise.Messages;
import gr.elvabex.dds.exercise.loggers.LoggerIntf;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.DataInputStream;
import java.io.File;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

import org.json.JSONArray;

/**
 * Modal submission form that reports how each showing ended through lastPressedButton.
 */
public class SubmitDialog extends JDialog {

	private static final long serialVersionUID = 1L;
	private final JPanel contentPanel = new JPanel();
	private JTextField txtGrade;
	private JTextField txtChecksum;
	private JTextPane txtComment;
	/**
	 * Holds BTN_SUBMIT, BTN_CANCEL or -1; it is reset to -1 on each window activation, so closing
	 * the window with its frame control leaves -1.
	 */
	private int lastPressedButton = -1;
	private JTextField txtStudentId;
	private JTextField txtExerciseId;
	private JTextField txtCourse;
	/**
	 * Values returned by getLastPressedButton; -1 means neither button ended the showing.
	 */
	public static final int BTN_SUBMIT = 1;
	public static final int BTN_CANCEL = 2;
	/**
	 * Only read in submitGrade, where its toString text is parsed again by Jackson into the events
	 * node.
	 */
	private JSONArray userDataFiles;
	/**
	 * Handed to the controller only after a successful submission.
	 */
	private List<File> userDataFolders;


	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		// A standalone launch uses the no-argument constructor, so the fields stay empty and
		// userDataFiles and userDataFolders stay null.
		try {
			SubmitDialog dialog = new SubmitDialog();
			dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			dialog.setVisible(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Create the dialog.
	 */
	public SubmitDialog() {
		
		setIconImage(Toolkit.getDefaultToolkit().getImage(MainFrame.class.getResource("/resources/jarpeb.ico")));
		setResizable(false);
		setTitle(Messages.getMessage("dlgSubmit_title"));
		// Application modality makes setVisible(true) block the caller until the dialog is hidden,
		// which is what lets callers read getLastPressedButton afterwards.
		setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
		setModal(true);
		setBounds(100, 100, 490, 513);
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, BorderLayout.CENTER);


		// The read-only fields are filled by the seven-argument constructor and read back by
		// submitGrade as the values to post.
		txtGrade = new JTextField();
		txtGrade.setEditable(false);
		txtGrade.setColumns(10);

		// Holds the checksum string; submitGrade reads it back and rejects anything that is not 32
		// lowercase hex digits.
		txtChecksum = new JTextField();

		JLabel lblGrade = new JLabel(Messages.getMessage("lblGrade"));
		lblGrade.setHorizontalAlignment(SwingConstants.RIGHT);

		JLabel lblComments = new JLabel(Messages.getMessage("lblComments"));

		JScrollPane scrollPane = new JScrollPane();

		txtStudentId = new JTextField();
		txtStudentId.setEditable(false);
		txtStudentId.setColumns(10);

		JLabel lblStudentId = new JLabel(Messages.getMessage("lblStudentNumber"));
		lblStudentId.setHorizontalAlignment(SwingConstants.RIGHT);

		txtExerciseId = new JTextField();
		txtExerciseId.setEditable(false);
		txtExerciseId.setColumns(10);

		JLabel lblExerciseId = new JLabel(Messages.getMessage("lblExerciseNumber"));
		lblExerciseId.setHorizontalAlignment(SwingConstants.RIGHT);

		txtCourse = new JTextField();
		txtCourse.setEditable(false);
		txtCourse.setColumns(10);

		JLabel lblCourse = new JLabel(Messages.getMessage("lblCourseName"));
		// Labels sit right-aligned in one column and fields in the next; the comment scroll pane
		// spans the full width with a fixed height of 224.
		GroupLayout gl_contentPanel = new GroupLayout(contentPanel);
		gl_contentPanel.setHorizontalGroup(
			gl_contentPanel.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_contentPanel.createSequentialGroup()
					.addContainerGap()
					.addGroup(gl_contentPanel.createParallelGroup(Alignment.LEADING)
						.addComponent(scrollPane, GroupLayout.DEFAULT_SIZE, 474, Short.MAX_VALUE)
						.addGroup(gl_contentPanel.createSequentialGroup()
							.addGroup(gl_contentPanel.createParallelGroup(Alignment.LEADING)
								.addComponent(lblStudentId, Alignment.TRAILING)
								.addComponent(lblCourse, Alignment.TRAILING)
								.addComponent(lblExerciseId, Alignment.TRAILING)
								.addComponent(lblGrade, Alignment.TRAILING))
							.addPreferredGap(ComponentPlacement.RELATED)
							.addGroup(gl_contentPanel.createParallelGroup(Alignment.LEADING)
								.addComponent(txtCourse, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
								.addComponent(txtStudentId, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
								.addGroup(gl_contentPanel.createParallelGroup(Alignment.TRAILING, false)
									.addComponent(txtExerciseId, Alignment.LEADING, 0, 0, Short.MAX_VALUE)
									.addComponent(txtGrade, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 74, Short.MAX_VALUE)))
							.addContainerGap(43, Short.MAX_VALUE))
						.addGroup(gl_contentPanel.createSequentialGroup()
							.addComponent(lblComments, GroupLayout.DEFAULT_SIZE, 106, Short.MAX_VALUE)
							.addGap(368))))
		);
		gl_contentPanel.setVerticalGroup(
			gl_contentPanel.createParallelGroup(Alignment.TRAILING)
				.addGroup(gl_contentPanel.createSequentialGroup()
					.addContainerGap(18, Short.MAX_VALUE)
					.addGroup(gl_contentPanel.createParallelGroup(Alignment.TRAILING, false)
						.addComponent(txtStudentId, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addGroup(gl_contentPanel.createSequentialGroup()
							.addComponent(lblStudentId)
							.addGap(6)))
					.addGroup(gl_contentPanel.createParallelGroup(Alignment.LEADING)
						.addGroup(gl_contentPanel.createSequentialGroup()
							.addGroup(gl_contentPanel.createParallelGroup(Alignment.LEADING)
								.addGroup(gl_contentPanel.createSequentialGroup()
									.addPreferredGap(ComponentPlacement.UNRELATED)
									.addComponent(lblCourse))
								.addGroup(gl_contentPanel.createSequentialGroup()
									.addGap(6)
									.addComponent(txtCourse, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
							.addGap(12)
							.addComponent(lblExerciseId)
							.addGroup(gl_contentPanel.createParallelGroup(Alignment.LEADING)
								.addGroup(gl_contentPanel.createSequentialGroup()
									.addGap(18)
									.addComponent(txtGrade, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
								.addGroup(gl_contentPanel.createSequentialGroup()
									.addGap(24)
									.addComponent(lblGrade)))
							.addGap(41))
						.addGroup(gl_contentPanel.createSequentialGroup()
							.addPreferredGap(ComponentPlacement.RELATED, 40, Short.MAX_VALUE)
							.addComponent(txtExerciseId, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
							.addGap(121)))
					.addPreferredGap(ComponentPlacement.RELATED)
					.addComponent(lblComments)
					.addGap(18)
					.addComponent(scrollPane, GroupLayout.PREFERRED_SIZE, 224, GroupLayout.PREFERRED_SIZE)
					.addContainerGap())
		);

		
		// The pane's text is sent as-is in the "comments" member.
		txtComment = new JTextPane();
		scrollPane.setViewportView(txtComment);
		contentPanel.setLayout(gl_contentPanel);
		{
			JPanel buttonPane = new JPanel();
			buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
			getContentPane().add(buttonPane, BorderLayout.SOUTH);
			{
				JButton btnSubmit = new JButton(Messages.getMessage("btnSubmit"));
				btnSubmit.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(java.awt.event.ActionEvent e) {
						// Set before submitting, so a failed attempt, which leaves the dialog
						// open, still records BTN_SUBMIT until the next window activation resets
						// it.
						lastPressedButton = SubmitDialog.BTN_SUBMIT;
						if (submitGrade()) {
							ExerciseController.getInstance().setFoldersSubmission(userDataFolders);
							ExerciseController.getInstance().getLogger().Success(Messages.getMessage("submissionSuccess"));
							// Hiding only on success keeps the dialog open after any validation or
							// HTTP failure so the user can retry; submitGrade has already logged
							// the error.
							setVisible(false);
						}
					}
				});
				btnSubmit.setIcon(null);
				btnSubmit.setActionCommand("OK");
				buttonPane.add(btnSubmit);
				// As the default button, Enter in the dialog triggers submission.
				getRootPane().setDefaultButton(btnSubmit);
			}
			{
				JButton btnCancel = new JButton(Messages.getMessage("btnCancel"));
				btnCancel.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(java.awt.event.ActionEvent e) {
						lastPressedButton = SubmitDialog.BTN_CANCEL;
						setVisible(false);
					}
				});
				btnCancel.setIcon(null);
				btnCancel.setActionCommand("Cancel");
				buttonPane.add(btnCancel);
			}
			
		}
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowActivated(WindowEvent we) {
				// Runs each time the dialog gains activation, so a value from an earlier showing
				// never carries into the next one.
				lastPressedButton = -1;  // Reset last button push
			}
		});
		// pack sizes the dialog to the layout's preferred size, replacing the 490 by 513 size from
		// setBounds, and the dialog is then centered on the screen.
		pack();
		setLocationRelativeTo(null);
	}
	
/**
* Create the custom dialog.
*/
	public SubmitDialog(String studentId, String courseName, String exerciseId, Integer grade, String checksum, 
			JSONArray userDataFiles, List<File> userDataFolders) {
		// Chains to the no-argument constructor so all components exist before their text is set;
		// grade must be non-null because toString is called on it.
		this();
		txtGrade.setText(grade.toString());
		txtChecksum.setText(checksum);
		txtStudentId.setText(studentId);
		txtCourse.setText(courseName);
		txtExerciseId.setText(exerciseId);
		this.userDataFiles = userDataFiles;
		this.userDataFolders = userDataFolders;
	}
	/**
	 * Returns BTN_SUBMIT, BTN_CANCEL or -1 for the most recent showing.
	 */
	public int getLastPressedButton() {
		return lastPressedButton;
	}

/**
 * Posts the JSON data and returns the HTTP status, response message and body.
 */
    private HashMap<String,String> HttpPost(String url, String jsonData) throws Exception {
        URL oUrl = null;
        HashMap<String,String> results = new HashMap<String,String>();
        HttpURLConnection connection = null; 
	    try {
	        oUrl = new URL(url);
	        // The cast holds for http and https URLs; a URL with another scheme yields a different
	        // connection type and throws here.
	        connection=(HttpURLConnection) oUrl.openConnection();
	        connection.setRequestMethod("POST");
	        connection.setDoInput (true); // to get a response
	        connection.setDoOutput (true);  // to post data
	        connection.setRequestProperty ( "Content-Type", "application/json");
	        connection.setRequestProperty ("User-Agent", "jarpeb v1.0.1 G");
	        // Content-Length is the UTF-8 byte count, matching the writer's encoding below, not
	        // the character count; for example "é" is one char but two bytes.
	        int postDataLength = jsonData.getBytes(StandardCharsets.UTF_8).length;
	        connection.setRequestProperty("Content-Length", Integer.toString(postDataLength));
	        OutputStreamWriter output = new OutputStreamWriter(connection.getOutputStream (), StandardCharsets.UTF_8);
	        output.write(jsonData);
	        output.flush();
	        // getResponseCode completes the request and waits for the reply, so the status and
	        // message are stored before the body is read.
	        results.put("HTTPStatus", String.valueOf(connection.getResponseCode()));
	        results.put("HTTPResponse", connection.getResponseMessage());
	        // For a status of 400 or above, getInputStream throws an IOException, so the map that
	        // already holds the status is never returned and the caller sees only the exception.
	        DataInputStream input = new DataInputStream(connection.getInputStream());
	
	        StringBuffer sb = new StringBuffer();
	        // Each byte read is appended as one char with the same value, so the body is built
	        // byte by byte without decoding through a charset.
	        for( int c = input.read(); c != -1; c = input.read() ) sb.append( (char)c );
	        // Both streams are closed only after the body is fully read; the connection itself is
	        // released in the finally block.
	        output.close();
	        input.close();
	        results.put("HTTPResult", sb.toString());
        } 
	    catch (Exception x)
	    {
	        // Rethrown unchanged; the finally block below still disconnects whether the post
	        // succeeds or throws.
	        throw x;
	    }
	    finally { if (connection != null) connection.disconnect(); } 
	    return results;	
	}

	private boolean submitGrade() {
		ExerciseController controller = ExerciseController.getInstance();
		LoggerIntf logger = controller.getLogger();
		String studentId = txtStudentId.getText();
		String courseName = txtCourse.getText();
		String exerciseId = txtExerciseId.getText(); 
		String grade = txtGrade.getText();
		String checksum = txtChecksum.getText();
		// Keeps only the part of the version string before the first comma; a string with no comma
		// is used whole.
		String version = controller.getVersion().split(",")[0];
		try {
			 // Only checks that the grade text parses as an int; the original text, not the parsed
			 // number, goes into the JSON.
			 Integer.parseInt(grade);
		}
		catch (Exception x) {
			logger.Error(Messages.getMessage("submissionError", Messages.getMessage("invalidGrade")));
			return false;
		}
		// matches() requires the whole text to be exactly 32 lowercase hex digits, so uppercase
		// letters, spaces or any other length fail; a 31-digit value, for example, is rejected.
		Pattern pattern = Pattern.compile("[0-9a-f]{32}");
        Matcher matcher = pattern.matcher(checksum);
		if (!matcher.matches()) {
			logger.Error(Messages.getMessage("submissionError", Messages.getMessage("invalidChecksum")));
			return false;
		}
		ObjectMapper mapper = new ObjectMapper();
        ObjectNode rootNode = mapper.createObjectNode();
        JsonNode sessionsArray = null;
		try {
			// Converts the org.json array to a Jackson tree by writing it to text and reading it
			// back; on failure the error is logged, sessionsArray stays null and submission
			// continues.
			sessionsArray = mapper.readTree(userDataFiles.toString());
		}
		catch(Exception e) {
			logger.Error(e.getMessage());
		}
        // Every value goes in as a JSON string, grade included, and events holds the converted
        // session array.
        rootNode.put("am", studentId);
        rootNode.put("course", courseName);
        rootNode.put("ex", exerciseId);
        rootNode.put("checksum", checksum);
        rootNode.put("grade", grade);
        rootNode.put("comments", txtComment.getText());
        rootNode.put("version", version);
        rootNode.set("events", sessionsArray);
        String jsonData = null;
		// If serialization fails, the error is logged and jsonData stays null, so HttpPost throws
		// when it measures the payload and control reaches the catch below with results still
		// null.
		try {
			jsonData = mapper.writeValueAsString(rootNode);
		} catch (JsonProcessingException e) {
			logger.Error(e.getMessage());
		}
		HashMap<String,String> results = null;
        // When the SUBMIT_URL environment variable is set, it replaces the built-in endpoint.
        String userUrl = System.getenv("SUBMIT_URL");
        String submitUrl = userUrl != null ? userUrl : "http://grades.example/jgrades/append-json.asp";
		try {
			results = HttpPost(submitUrl, jsonData);
			// Only the exact status "200" counts as success; any other status that does not throw
			// is logged with its message and body.
			if ("200".equals(results.get("HTTPStatus"))) {
				return true;
			}
			else {
				logger.Error(Messages.getMessage("submissionError", Messages.getMessage("httpError", results.get("HTTPStatus"), 
						results.get("HTTPResponse") + ": " + results.get("HTTPResult"))));
				return false;
			}
		} catch (Exception x) {
			// results is non-null here only if HttpPost returned before the exception; when
			// HttpPost itself throws, the assignment never happens and only the exception text is
			// logged.
			if (results != null) {
				logger.Error(Messages.getMessage("submissionError", Messages.getMessage("httpError", results.get("HTTPStatus"), 
						results.get("HTTPResponse") + ": " + results.get("HTTPResult"))) + " (" + x.toString() + ")");
				return false;
			} else {
				logger.Error(Messages.getMessage("submissionError", x.toString()));
				return false;
			}
		}
		finally {
			// Runs on every return path, success included; when HTTP_LOG is set to any value, the
			// JSON payload goes to standard output and the HTTP results go to standard error.
			String httpLog = System.getenv("HTTP_LOG");
			if (httpLog != null) {
				System.out.println(jsonData);
				if (results != null) {
					System.err.println("HTTP status: " + results.get("HTTPStatus"));
					System.err.println("HTTP response: " + results.get("HTTPResponse"));
					System.err.println("HTTP result: " + results.get("HTTPResult"));
				}
			}
			
		}
	}
}
