/*
 * Shows a modal dialog that displays a student's read-only submission details (student id, course,
 * exercise id, grade, checksum), lets the user type a free-text comment, and posts all of it as a
 * URL-encoded form to a fixed web endpoint. Pressing submit calls submitGrade, which validates the
 * grade and checksum, builds the parameter map and hands it to HttpPost. HttpPost returns the
 * status, message and body in a map. The dialog hides itself only when the post returns status
 * 200. The button last pressed is kept in lastPressedButton, which callers read through
 * getLastPressedButton after the modal dialog stops blocking.
 */
package gr.elvabex.dds.exercise.gui;

import gr.elvabex.dds.exercise.ExerciseController;
import gr.elvabex.dds.exercise.Messages;
import gr.elvabex.dds.exercise.loggers.LoggerIntf;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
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

public class SubmitDialog extends JDialog {
	
	// === Public Constants ===========
	public final static int BTN_SUBMIT   = 1;
	public final static int BTN_CANCEL   = 2;
	private static final long serialVersionUID = 1L;
	// === Private Variables ===========
	private final JPanel contentPanel             = new JPanel();
	private JTextField txtGrade                   = null;
	private JTextField txtChecksum                = null;
	private JTextPane txtComment                  = null;
	/**
	 * Holds BTN_SUBMIT, BTN_CANCEL or -1; -1 means no button was pressed since the dialog was last
	 * activated.
	 */
	private int lastPressedButton                 = -1;
	/**
	 * Like the other text fields, this one is only filled by the parameterized constructor and is
	 * never editable by the user.
	 */
	private JTextField txtStudentId               = null;
	private JTextField txtExerciseId              = null;
	private JTextField txtCourse = null;

	/**
	 * Launch the application.
	 * */
	public static void main(String[] args) {
		try {
			// The default constructor leaves every field empty, so submitting from here always
			// fails the grade check because an empty string does not parse as an int.
			SubmitDialog dialog = new SubmitDialog();
			dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			dialog.setVisible(true);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	/**
	 * Default Constructor
	 */
	public SubmitDialog() {
		setIconImage(Toolkit.getDefaultToolkit().getImage(MainFrame.class.getResource("/resources/jarpeb.ico")));
		setResizable(false);
		setTitle(Messages.getMessage("dlgSubmit_title"));
		// Being application-modal, setVisible(true) blocks the caller until the dialog is hidden,
		// after which getLastPressedButton tells the caller how it was closed.
		setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
		setModal(true);
		setBounds(100, 100, 490, 513);
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		
		txtGrade = new JTextField();
		txtGrade.setEditable(false);
		txtGrade.setColumns(10);
		
		txtChecksum = new JTextField();
		txtChecksum.setEditable(false);
		txtChecksum.setColumns(10);
		
		JLabel lblGrade = new JLabel(Messages.getMessage("lblGrade"));
		lblGrade.setHorizontalAlignment(SwingConstants.RIGHT);
		
		JLabel lblChecksum = new JLabel(Messages.getMessage("lblChecksum"));
		lblChecksum.setHorizontalAlignment(SwingConstants.RIGHT);
		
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
		// Labels sit right-aligned in one column with their fields in a second column, and the
		// comment scroll pane spans the full width with a fixed preferred height of 224.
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
								.addComponent(lblGrade, Alignment.TRAILING)
								.addComponent(lblChecksum, Alignment.TRAILING))
							.addPreferredGap(ComponentPlacement.RELATED)
							.addGroup(gl_contentPanel.createParallelGroup(Alignment.LEADING)
								.addComponent(txtChecksum, GroupLayout.PREFERRED_SIZE, 350, GroupLayout.PREFERRED_SIZE)
								.addComponent(txtCourse, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
								.addComponent(txtStudentId, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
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
						.addComponent(txtStudentId, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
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
									.addComponent(txtCourse, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)))
							.addGap(12)
							.addComponent(lblExerciseId)
							.addGroup(gl_contentPanel.createParallelGroup(Alignment.LEADING)
								.addGroup(gl_contentPanel.createSequentialGroup()
									.addGap(18)
									.addComponent(txtGrade, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
									.addGap(12)
									.addComponent(txtChecksum, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
								.addGroup(gl_contentPanel.createSequentialGroup()
									.addGap(24)
									.addComponent(lblGrade)
									.addGap(24)
									.addComponent(lblChecksum)))
							.addGap(41))
						.addGroup(gl_contentPanel.createSequentialGroup()
							.addPreferredGap(ComponentPlacement.RELATED, 40, Short.MAX_VALUE)
							.addComponent(txtExerciseId, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
							.addGap(121)))
					.addPreferredGap(ComponentPlacement.RELATED)
					.addComponent(lblComments)
					.addGap(18)
					.addComponent(scrollPane, GroupLayout.PREFERRED_SIZE, 224, GroupLayout.PREFERRED_SIZE)
					.addContainerGap())
		);
		
		// The comment pane is the only user-editable input; its text is sent as the "comments"
		// parameter.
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
					public void actionPerformed(ActionEvent e) {
						// The button is recorded before submitting, so it stays BTN_SUBMIT even
						// when submission fails and the dialog remains open; failures are reported
						// through the logger inside submitGrade.
						lastPressedButton   = BTN_SUBMIT;
						if (submitGrade()) {
							ExerciseController.getInstance().getLogger().Success(Messages.getMessage("submissionSuccess"));
							setVisible(false);
						}
					}
				});
				btnSubmit.setIcon(null);
				btnSubmit.setActionCommand("OK");
				buttonPane.add(btnSubmit);
				// Being the default button, Enter anywhere in the dialog triggers submit.
				getRootPane().setDefaultButton(btnSubmit);
			}
			{
				JButton btnCancel = new JButton(Messages.getMessage("btnCancel"));
				btnCancel.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						lastPressedButton   = BTN_CANCEL;
						// The dialog is only hidden, not disposed, so the caller can still read
						// getLastPressedButton afterwards.
						setVisible(false);
					}
				});
				btnCancel.setIcon(null);
				btnCancel.setActionCommand("Cancel");
				buttonPane.add(btnCancel);
			}
		}
		addWindowListener(new WindowAdapter() {
			public void windowActivated(WindowEvent we)  {
				// Activation also occurs when the dialog regains focus from another window, which
				// resets the value as well; closing with the window's close box leaves it at -1.
				lastPressedButton = -1; // reset button pressed
			}
		});
		// pack resizes the dialog to the layout's preferred size, replacing the size given to
		// setBounds, and the next line centres it on the screen.
		pack();
		setLocationRelativeTo(null);		
	}
	
	/**
	 * Constructor with parameters
	 */
	public SubmitDialog(String studentId, String courceName, String exerciseId, Integer grade, String checksum) {
		// The default constructor builds all components first, so the fields exist before they are
		// filled; grade must be non-null or toString throws NullPointerException.
		this();
		txtGrade.setText(grade.toString());
		txtChecksum.setText(checksum);
		txtStudentId.setText(studentId);
		txtCourse.setText(courceName);
		txtExerciseId.setText(exerciseId);
	}
	
	/**
	 * Gets the last pressed button
	 */
	public int getLastPressedButton() {
		// Returns BTN_SUBMIT, BTN_CANCEL or -1 if neither button was pressed since the last
		// activation.
		return lastPressedButton;
	}
	
	/**
	 * Submits a http/post request to a specified url
	 */
	@SuppressWarnings("unchecked")
	private HashMap<String, String> HttpPost(String url, HashMap<String, String> params) throws Exception
	{
		String enc = "UTF-8";
		URL oUrl           = null;

		HashMap<String, String> results = new HashMap<String, String>();
		HttpURLConnection connection = null;

		try         {
			// build query string
			StringBuffer query = new StringBuffer();
		    // The body always starts with an "action" pair holding the encoded target URL itself.
		    // Each parameter then follows as "&key=value", with only the value URL-encoded. For
		    // example, {grade: "7"} gives "action=...&grade=7". Pair order follows HashMap
		    // iteration, not insertion.
		    query.append("action=" + URLEncoder.encode(url, enc));
			if (params != null) {
				Iterator it = params.keySet().iterator();
				while(it.hasNext()) {
					String s = (String)it.next();
					query.append("&" + s + "=" + URLEncoder.encode((String)params.get(s),enc));
				}
			}
			
			// open connection
			oUrl = new URL(url);
			connection = (HttpURLConnection)oUrl.openConnection();
			connection.setRequestMethod("POST");
			connection.setDoInput(true);
			connection.setDoOutput(true);

			// set headers
			connection.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
			// writeBytes emits one byte per char (its low eight bits), so the char count of the
			// query equals the number of bytes sent.
			connection.setRequestProperty("Content-length", String.valueOf(query.length()));
			connection.setRequestProperty("User-Agent", "jarpeb v1.0.1 G");

			// send query  
			DataOutputStream output = new DataOutputStream(connection.getOutputStream());
			output.writeBytes(query.toString());

			// get results and code
			results.put("HTTPStatus", String.valueOf(connection.getResponseCode()));
			results.put("HTTPResponse", connection.getResponseMessage());
			
			DataInputStream input = new DataInputStream(connection.getInputStream());
			StringBuffer sb = new StringBuffer();
			// Reads the body one byte at a time and turns each byte into one char, so a multi-byte
			// UTF-8 character in the response ends up as several chars.
			for (int c = input.read(); c != -1; c = input.read()) {
				sb.append( (char) c );
			}
			output.close();
			input.close();
			
			// place results into hashmap
			results.put("HTTPResult", sb.toString());
		} catch(Exception x)         {
			// The exception is passed on unchanged; the finally block still disconnects whenever a
			// connection was opened.
			throw x;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
		
		// return results
		return results;
	}
	
	/**
	 * Submits a grade 
	 */
	private boolean submitGrade() {
		// set a reference to singleton objects
		ExerciseController controller = ExerciseController.getInstance();
		LoggerIntf logger             = controller.getLogger();
	
		// get parameters from gui
		String studentId  = txtStudentId.getText();
		String courseName = txtCourse.getText();
		String exerciseId = txtExerciseId.getText();
		String grade      = txtGrade.getText();
		String checksum   = txtChecksum.getText();
		// Keeps only the text before the first comma of the controller's version; a version
		// without a comma is sent whole.
		String version    = controller.getVersion().split(",")[0];
		
		// check the grade validity
		try {
			// The grade must parse as an int; an empty string or "7.5" is rejected. A grade set
			// from an Integer in the constructor always passes.
			Integer.parseInt(grade);
		} catch (Exception x) {
			logger.Error(Messages.getMessage("submissionError", Messages.getMessage("invalidGrade")));
			return false;
		}
		
		// check the checksum validity
		Pattern pattern = Pattern.compile("[0-9a-f]{32}");
		Matcher matcher = pattern.matcher(checksum);
		if (!matcher.matches()) {
			// invalid checksum
			logger.Error(Messages.getMessage("submissionError", Messages.getMessage("invalidChecksum")));
			return false;
		}
		
		// ok we are set to place request
		HashMap<String, String> params = new HashMap<String, String>();
		// These keys are the server's form field names and are sent unencoded by HttpPost; the
		// values are encoded.
		params.put("am"       , studentId);
		params.put("cource"   , courseName);
		params.put("ex"       , exerciseId);
		params.put("checksum" , checksum);
		params.put("grade"    , grade);
		params.put("comments" , txtComment.getText());
		params.put("version"  , version);
		
		// make http/post request and handle result
		try {
			HashMap<String, String> results = HttpPost("http://submissions.example/grades/append.asp", params);
			// The status is compared as the string "200", so any other success code such as 201 is
			// treated as a failure and logged with its code and message.
			if (!"200".equals(results.get("HTTPStatus"))) {
				// submission error
				logger.Error(Messages.getMessage("submissionError", Messages.getMessage("httpError", results.get("HTTPStatus"), results.get("HTTPResponse"))));
				return false;
			} else {
				// everything ok
				return true;
			}
		} catch (Exception x) {
			// submission error
			logger.Error(Messages.getMessage("submissionError", x.toString()));
			return false;
		}
	}
}
