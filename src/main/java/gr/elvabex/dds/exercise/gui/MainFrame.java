/*
 * Builds the main Swing window of an exercise tool, and also serves as the controller's logger, so
 * text output is appended to the styled pane and message dialogs open over the desktop. The
 * constructor first applies the stored language, then reads the other stored preferences from the
 * shared ExerciseController, builds and lays out the controls, and wires the menus. The
 * description, check and grade buttons share one sequence: clear the pane, disable inputs, sync
 * and validate preferences in loadExerciseParams, run an ExerciseBase command, then re-enable
 * inputs in a finally block. Grading runs on a SwingWorker while a modal progress dialog blocks
 * until the worker disposes it. Preferences are pushed to the controller by syncUserPreferences
 * before each command and saved on exit or window close. main sets GUI mode and registers the
 * frame as the controller's logger after construction.
 */
package gr.elvabex.dds.exercise.gui;

import gr.elvabex.dds.exercise.Config;
import gr.elvabex.dds.exercise.ExerciseBase;
import gr.elvabex.dds.exercise.ExerciseController;
import gr.elvabex.dds.exercise.MessageException;
import gr.elvabex.dds.exercise.Messages;
import gr.elvabex.dds.exercise.PropertyKeys;
import gr.elvabex.dds.exercise.StandardExceptionsAction;
import gr.elvabex.dds.exercise.exercises.ExerciseIntf;
import gr.elvabex.dds.exercise.exercises.Question;
import gr.elvabex.dds.exercise.loggers.LoggerIntf;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.List;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingConstants;
import javax.swing.SwingWorker;
import javax.swing.UIManager;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import org.json.JSONArray;

/**
 * LoggerIntf is implemented by the print, d, e, w, checkError and dialog methods further down.
 * PropertyKeys is where the USERPREF_ constants used unqualified throughout come from.
 */
public class MainFrame  extends JFrame implements LoggerIntf, PropertyKeys {

	private static final long serialVersionUID = 1L;

	/**
	 * A single shared controller, reached both from the static main and from every listener; it
	 * holds the user preferences read and written here.
	 */
	private static ExerciseController controller = ExerciseController.getInstance();
	/**
	 * Read-only output pane; every logger method appends to its StyledDocument, and each command
	 * clears it first.
	 */
	private JTextPane textArea;
	private JButton btnEkfonisi;
	private JComboBox cmbLesson;
	private JComboBox cmbExerciseNumber;
	private JButton btnCheck;
	private JButton btnA_min;
	private JButton btnGrade;
	private JButton btnPathSelect;
	private JButton btnDigestPathSelect;
	private JFormattedTextField txtAM;
	private JButton btnA_plus;
	private JTextField txtPath;
	private JTextField txtDigestPath;
	/**
	 * The progress bar, dialog and label form the busy indicator used only by the grade action.
	 */
	private JProgressBar loadingBar;
	private JDialog loadingDialog;
	private JLabel loadingLabel;

	// Exercises whose description pane is made focusable
	private static List<Integer> focusableDescription = List.of(15);

	/**
	 * Create the frame.
	 */
	public MainFrame() {
		// The window icon is loaded from the classpath resources folder, like every other icon in
		// this class.
		setIconImage(Toolkit.getDefaultToolkit().getImage(MainFrame.class.getResource("/resources/jarpeb_128.png")));

		final JCheckBoxMenuItem mnuCheckNewVersion;
		
		// The stored language is applied as the default Locale before any Messages lookup below,
		// so every label built afterwards uses it. A language changed later from the menu
		// therefore only takes effect on the next start.
		String requestedLang = controller.getUserProperty(USERPREF_LANGUAGE);
		
		if (requestedLang != null) {
			Locale.setDefault(new Locale(requestedLang));
		}
		
		ImageIcon icon = null; 
		
		setTitle(Messages.getMessage("app.title"));
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		setBounds(100, 100, 817, 717);
		
		final JLabel lblAM = new JLabel(Messages.getMessage("lblStudentNumber"));
		final JLabel lblLecture = new JLabel(Messages.getMessage("lblCourseName"));
		final JLabel lblExerciseNumber = new JLabel(Messages.getMessage("lblExerciseNumber"));
		textArea = new JTextPane();
		textArea.setMargin(new Insets(10, 10, 10, 10));
		textArea.setEditable(false);
		JScrollPane scrollPane;
		

		// Declared as a final local so the anonymous listeners below can read its selected state.
		mnuCheckNewVersion = new JCheckBoxMenuItem(Messages.getMessage("mnuVersionCheck"));
		mnuCheckNewVersion.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				// Persists the flag as the text "true" or "false", which is the form
				// Boolean.parseBoolean reads back further down.
				controller.setUserProperty(USERPREF_VERSION_CHECK, Boolean.valueOf(mnuCheckNewVersion.isSelected()).toString());
			}
		});
		

		btnEkfonisi = new JButton(Messages.getMessage("btnExerciseText"));
		btnCheck = new JButton(Messages.getMessage("btnTaskCheck"));
		btnGrade = new JButton(Messages.getMessage("btnGrade"));

		// The second argument makes the dialog modal, so setVisible(true) in the grade action
		// blocks until the dialog is disposed.
		loadingDialog = new JDialog(this, true);
		loadingDialog.setSize(300, 100);
		loadingDialog.setLayout(new FlowLayout());

		loadingBar = new JProgressBar();
		loadingBar.setIndeterminate(true);
		loadingBar.setPreferredSize(new Dimension(250, 30));
		loadingDialog.add(loadingBar);

		loadingLabel = new JLabel("Grading & Collecting Event Data");
		loadingDialog.add(loadingLabel);

		loadingDialog.setLocationRelativeTo(this);
		
		cmbLesson = new JComboBox();
		cmbLesson.setModel(new DefaultComboBoxModel(Config.activeCourses));

		cmbExerciseNumber = new JComboBox();
		
		// The exercise combo items come from Config.activeExercises; their text is parsed as the
		// exercise number in loadExerciseParams.
		cmbExerciseNumber.setModel(new DefaultComboBoxModel(Config.activeExercises));

		try {
			// The stored exercise number is one-based and the combo index is zero-based: a stored
			// "3" selects index 2, and the default "1" selects the first item.
			cmbExerciseNumber.setSelectedIndex(Integer.valueOf(controller.getUserProperty(
					USERPREF_LAST_EXERCISE, "1")) - 1);
		} catch (NumberFormatException ex) {
			// A stored value that is not a number is replaced with "1", so the next start selects
			// the first item without error.
			controller.setUserProperty(USERPREF_LAST_EXERCISE, "1");
		}

		txtAM = new JFormattedTextField();

		// Accept digits only
		txtAM.addKeyListener(new KeyAdapter() {
			@Override
			public void keyTyped(KeyEvent e) {
				try {
					// Each typed character is parsed on its own. "7" parses and is kept, while "a"
					// or "-" throws and the event is consumed, so the character never reaches the
					// field.
					Integer.parseInt("" + e.getKeyChar());
				} catch (NumberFormatException ex) {
					e.consume();
				}
			}
		});

		txtAM.addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent event) {
				// The student number is saved whenever the field loses focus, in addition to the
				// save in syncUserPreferences.
				controller.setUserProperty(USERPREF_STUDENT_NUMBER, txtAM.getText());
			}
		});

		txtAM.setText(controller.getUserProperty(USERPREF_STUDENT_NUMBER, ""));

		scrollPane = new JScrollPane();

		btnA_plus = new JButton("A+");
		btnA_plus.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				if (textArea != null) {
					Font f = textArea.getFont();
					// Font size grows by one point up to a cap of 18; for example, 12 becomes 13,
					// and at 18 nothing changes.
					if (f.getSize() < 18) {
						textArea.setFont(new Font(f.getName(), f.getStyle(), f.getSize() + 1));
					}
				}
			}
		});

		btnA_min = new JButton("A-");
		btnA_min.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				if (textArea != null) {
					Font f = textArea.getFont();
					// Font size shrinks by one point down to a floor of 8; at 8 the click has no
					// effect.
					if (f.getSize() > 8) {
						textArea.setFont(new Font(f.getName(), f.getStyle(), f.getSize() - 1));
					}
				}
			}
		});

		btnEkfonisi.setHorizontalAlignment(SwingConstants.LEFT);
		btnEkfonisi.setHorizontalTextPosition(SwingConstants.RIGHT);
		icon = null;
			// A missing resource makes icon loading throw, which is caught, so the button is then
			// given a null icon and shows text only. The same pattern is repeated for every icon
			// in this class.
			try
			{
				icon = new ImageIcon(MainFrame.class.getResource("/resources/bubble_32.png"));
			}
			catch (Throwable e1)
			{
			}
		btnEkfonisi.setIcon(icon);
		
		
		btnEkfonisi.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {

				new StandardExceptionsAction() {

					@Override
					public void main() throws Exception {
						// The pane is cleared first, so the exercise description is shown on an
						// empty pane.
						textArea.setText("");

						// Inputs stay disabled until the finally block, so settings cannot be
						// edited mid-command; the finally re-enables them even when validation or
						// the command throws.
						disableControls();

						// The version-check menu state is handed to the controller before every
						// command, not only when the menu item changes.
						controller.setCheckUpdate(mnuCheckNewVersion.isSelected());

						try {

							ExerciseParams params = loadExerciseParams();

							// exerciseId is a boxed Integer, so List.contains compares with
							// equals: exercise 15 gives a focusable pane, and every other number
							// makes it unfocusable.
							if (focusableDescription.contains(params.exerciseId)) {
								textArea.setFocusable(true);
							} else {
								textArea.setFocusable(false);
							}

							ExerciseBase.cmdPrintExercise(params.courseName, params.exerciseId, params.studentId);

						} finally {

							enableControls();
						}
					}
				}.start();

			}

		});

		btnCheck.setHorizontalAlignment(SwingConstants.LEFT);
		btnCheck.setHorizontalTextPosition(SwingConstants.RIGHT);
		icon = null;
		try
		{
			icon = new ImageIcon(MainFrame.class.getResource("/resources/check_32.png"));
		}
		catch (Throwable e1)
		{
		}		btnCheck.setIcon(icon);
		

		btnCheck.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {

				new StandardExceptionsAction() {

					@Override
					public void main() throws Exception {

						textArea.setText("");

						disableControls();

						controller.setCheckUpdate(mnuCheckNewVersion.isSelected());

						try {

							ExerciseParams params = loadExerciseParams();

							// Same command as the grade action, but with false as the last
							// argument. It runs without the progress dialog.
							ExerciseBase.cmdCheckExercise(params.courseName, params.exerciseId, params.studentId, false);

						} finally {

							enableControls();
						}
					}

				}.start();

			}

		});

		btnGrade.setHorizontalAlignment(SwingConstants.LEFT);
		btnGrade.setHorizontalTextPosition(SwingConstants.RIGHT);
		icon = null;
		try
		{
			icon = new ImageIcon(MainFrame.class.getResource("/resources/checklist_32.png"));
		}
		catch (Throwable e1)
		{
		}		btnGrade.setIcon(icon);
		
		btnGrade.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				new StandardExceptionsAction() {
					@Override
					public void main() throws Exception {
						textArea.setText("");

						disableControls();

						controller.setCheckUpdate(mnuCheckNewVersion.isSelected());

						try {

							final ExerciseParams params = loadExerciseParams();

							// The grading command runs in doInBackground, off the event thread, so
							// the modal dialog can keep painting while it works.
							SwingWorker<Void, Void> worker = new SwingWorker<Void, Void>() {
								@Override
								protected Void doInBackground() throws Exception {
									try {
										ExerciseBase.cmdCheckExercise(params.courseName, params.exerciseId,
												params.studentId, true);
									} catch (Exception e) {
										// The qualifier is needed because the caught exception is
										// also named e. The message, or the exception itself when
										// it has none, reaches the log; the worker returns null
										// either way, so nothing is rethrown to done().
										MainFrame.this.e(e.getMessage() != null ? e.getMessage() : e.toString());
									}
									return null;
								}

								@Override
								protected void done() {
									// done() runs on the event thread after doInBackground returns
									// or fails, and disposing the dialog releases the blocked
									// setVisible call below.
									loadingDialog.dispose();
								}
							};

							// execute() comes before setVisible(true), because the modal
							// setVisible does not return until the dialog is disposed; starting
							// the worker afterwards would wait for a dialog that nothing closes.
							worker.execute();
							loadingDialog.setVisible(true);

						} finally {
							// Because setVisible blocks, controls are re-enabled only after
							// grading finishes and the dialog is gone.
							enableControls();
						}
					}
				}.start();
			}
		});

		txtPath = new JTextField();
		txtPath.setColumns(10);	
		// The working directory is passed as the fallback value for the stored source folder.
		txtPath.setText(controller.getUserSourcePath(System.getProperty("user.dir")));
		btnPathSelect = new JButton(Messages.getMessage("btnExerciseFolder"));
		
		btnPathSelect.setHorizontalAlignment(SwingConstants.LEFT);
		btnPathSelect.setHorizontalTextPosition(SwingConstants.RIGHT);
		icon = null;
		try
		{
			icon = new ImageIcon(MainFrame.class.getResource("/resources/folder_32.png"));
		}
		catch (Throwable e1)
		{
		}		btnPathSelect.setIcon(icon);
		
		btnPathSelect.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {

				String selectedFilePath;
				
				JFileChooser folderSelect = new JFileChooser();
				// The chooser opens at whatever path the text field currently holds.
				folderSelect.setCurrentDirectory(new File(txtPath.getText()));
				folderSelect.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
				// A null approve-button text lets the chooser use its default label; the frame is
				// passed as the parent window.
				int userSelection = folderSelect.showDialog(MainFrame.this.getGUIFrame(), null);
				if (userSelection == JFileChooser.APPROVE_OPTION) {
					
					File selectedFile = folderSelect.getSelectedFile();
					
					selectedFilePath = selectedFile.getAbsolutePath();
					
					// Only an existing directory is accepted; anything else shows an error dialog
					// and leaves the field and stored path unchanged.
					if (!selectedFile.isDirectory()) {
						Error(getMessage("directorydoesnotexist", selectedFilePath));
					} else {
						txtPath.setText(selectedFilePath);
						// The field is set first, because updateUserSourcePath reads the path from
						// txtPath rather than from its argument.
						updateUserSourcePath(selectedFilePath);
					}
				}
			}
		});
		
		
		txtDigestPath = new JTextField();
		txtDigestPath.setColumns(10);
		txtDigestPath.setText(controller.getUserDigestPath(System.getProperty("user.dir")));
		btnDigestPathSelect = new JButton(Messages.getMessage("btnDigestFolder"));
		
		btnDigestPathSelect.setHorizontalAlignment(SwingConstants.LEFT);
		btnDigestPathSelect.setHorizontalTextPosition(SwingConstants.RIGHT);
		icon = null;
		try
		{
			icon = new ImageIcon(MainFrame.class.getResource("/resources/folder_32.png"));
		}
		catch (Throwable e1)
		{
		}		
		btnDigestPathSelect.setIcon(icon);
		btnDigestPathSelect.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {

				String selectedDigestFilePath;
				
				JFileChooser digestFolderSelect = new JFileChooser();
				// The digest chooser mirrors the source-folder chooser, but reads and writes
				// txtDigestPath and the digest preference.
				digestFolderSelect.setCurrentDirectory(new File(txtDigestPath.getText()));
				digestFolderSelect.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
				int userDigestSelection = digestFolderSelect.showDialog(MainFrame.this.getGUIFrame(), null);
				if (userDigestSelection == JFileChooser.APPROVE_OPTION) {
					
					File selectedDigestFile = digestFolderSelect.getSelectedFile();
					
					selectedDigestFilePath = selectedDigestFile.getAbsolutePath();
					
					if (!selectedDigestFile.isDirectory()) {
						Error(getMessage("directorydoesnotexist", selectedDigestFilePath));
					} else {
						txtDigestPath.setText(selectedDigestFilePath);
						updateUserDigestPath(selectedDigestFilePath);
					}
				}
			}
		});


		

		// Horizontal layout has three rows inside container gaps. Top: student number, course and
		// exercise combos, with a stretchable gap pushing the A- and A+ buttons right. Middle: the
		// button column beside the path fields and the check and grade buttons. Bottom: the output
		// pane, which takes all extra width.
		GroupLayout groupLayout = new GroupLayout(getContentPane());
		groupLayout.setHorizontalGroup(
			groupLayout.createParallelGroup(Alignment.LEADING)
				.addGroup(groupLayout.createSequentialGroup()
					.addContainerGap()
					.addGroup(groupLayout.createParallelGroup(Alignment.LEADING)
						.addComponent(scrollPane, GroupLayout.DEFAULT_SIZE, 805, Short.MAX_VALUE)
						.addGroup(groupLayout.createSequentialGroup()
							.addComponent(lblAM, GroupLayout.PREFERRED_SIZE, 88, GroupLayout.PREFERRED_SIZE)
							.addPreferredGap(ComponentPlacement.RELATED)
							.addComponent(txtAM, GroupLayout.PREFERRED_SIZE, 94, GroupLayout.PREFERRED_SIZE)
							.addGap(18)
							.addComponent(lblLecture, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
							.addPreferredGap(ComponentPlacement.RELATED)
							.addComponent(cmbLesson, GroupLayout.PREFERRED_SIZE, 114, GroupLayout.PREFERRED_SIZE)
							.addPreferredGap(ComponentPlacement.RELATED)
							.addComponent(lblExerciseNumber)
							.addPreferredGap(ComponentPlacement.RELATED)
							.addComponent(cmbExerciseNumber, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
							.addPreferredGap(ComponentPlacement.RELATED, 134, Short.MAX_VALUE)
							.addComponent(btnA_min, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
							.addPreferredGap(ComponentPlacement.RELATED)
							.addComponent(btnA_plus, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE))
						.addGroup(groupLayout.createSequentialGroup()
							.addGroup(groupLayout.createParallelGroup(Alignment.LEADING, false)
								.addComponent(btnDigestPathSelect, GroupLayout.DEFAULT_SIZE, 121, Short.MAX_VALUE)
								.addComponent(btnEkfonisi, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
								.addComponent(btnPathSelect, GroupLayout.DEFAULT_SIZE, 121, Short.MAX_VALUE))
							.addPreferredGap(ComponentPlacement.UNRELATED)
							.addGroup(groupLayout.createParallelGroup(Alignment.TRAILING)
								.addGroup(Alignment.LEADING, groupLayout.createSequentialGroup()
									.addComponent(btnCheck, GroupLayout.PREFERRED_SIZE, 166, GroupLayout.PREFERRED_SIZE)
									.addPreferredGap(ComponentPlacement.RELATED)
									.addComponent(btnGrade, GroupLayout.PREFERRED_SIZE, 286, GroupLayout.PREFERRED_SIZE))
								.addComponent(txtPath, GroupLayout.PREFERRED_SIZE, 673, GroupLayout.PREFERRED_SIZE)
								.addComponent(txtDigestPath, GroupLayout.PREFERRED_SIZE, 673, GroupLayout.PREFERRED_SIZE))))
					.addContainerGap())
		);
		// Vertically, the rows stack as the top controls, the source-path row, the digest-path row
		// and the action buttons, followed by the output pane. The pane is the only part that
		// grows with window height.
		groupLayout.setVerticalGroup(
			groupLayout.createParallelGroup(Alignment.LEADING)
				.addGroup(groupLayout.createSequentialGroup()
					.addContainerGap()
					.addGroup(groupLayout.createParallelGroup(Alignment.BASELINE)
						.addComponent(lblAM)
						.addComponent(txtAM, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addComponent(cmbLesson, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addComponent(lblExerciseNumber)
						.addComponent(cmbExerciseNumber, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addComponent(btnA_plus, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE)
						.addComponent(lblLecture)
						.addComponent(btnA_min, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE))
					.addGap(7)
					.addGroup(groupLayout.createParallelGroup(Alignment.BASELINE)
						.addComponent(txtPath, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE)
						.addComponent(btnPathSelect, GroupLayout.PREFERRED_SIZE, 51, GroupLayout.PREFERRED_SIZE))
					.addPreferredGap(ComponentPlacement.RELATED)
					.addGroup(groupLayout.createParallelGroup(Alignment.BASELINE)
						.addComponent(btnDigestPathSelect, GroupLayout.PREFERRED_SIZE, 51, GroupLayout.PREFERRED_SIZE)
						.addComponent(txtDigestPath, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE))
					.addPreferredGap(ComponentPlacement.RELATED)
					.addGroup(groupLayout.createParallelGroup(Alignment.LEADING)
						.addComponent(btnCheck, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
						.addComponent(btnEkfonisi, GroupLayout.DEFAULT_SIZE, 62, Short.MAX_VALUE)
						.addComponent(btnGrade, GroupLayout.DEFAULT_SIZE, 52, Short.MAX_VALUE))
					.addPreferredGap(ComponentPlacement.RELATED)
					.addComponent(scrollPane, GroupLayout.DEFAULT_SIZE, 422, Short.MAX_VALUE)
					.addGap(93))
		);

		// The text pane becomes the scroll pane's view only here, after the layout that places the
		// scroll pane has been built.
		scrollPane.setViewportView(textArea);
		textArea.setEditable(false);
	    textArea.setBorder(BorderFactory.createLineBorder(Color.BLACK));
		getContentPane().setLayout(groupLayout);

		JMenuBar menuBar = new JMenuBar();
		menuBar.setMargin(new Insets(4, 0, 4, 0));
		setJMenuBar(menuBar);

		final JMenu mnTerminate = new JMenu(Messages.getMessage("mnuExit"));
		icon = null;
		try
		{
			icon = new ImageIcon(MainFrame.class.getResource("/resources/exit_32.png"));
		}
		catch (Throwable e1)
		{
		}		mnTerminate.setIcon(icon);
		
		// The listener is a mouse listener on the JMenu itself, since a top-level menu fires no
		// action event. It saves preferences, then exits the JVM directly.
		mnTerminate.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseClicked(MouseEvent e) {
				syncUserPreferences();
				controller.saveUserPreferences();
				System.exit(0);				
			}
		});

		menuBar.add(mnTerminate);

		// Closing the window saves preferences here; the exit then comes from the EXIT_ON_CLOSE
		// set as the default close operation.
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				syncUserPreferences();
				controller.saveUserPreferences();
			}
		});

		JMenu mnConfig = new JMenu(Messages.getMessage("mnuOptions"));
		menuBar.add(mnConfig);

		boolean check = false;
		try {
			// Boolean.parseBoolean returns false for null or any text other than "true", ignoring
			// case, so a missing preference leaves the item unchecked.
			check = Boolean.parseBoolean(controller.getUserProperty(USERPREF_VERSION_CHECK));
		} catch (Exception e1) {
		}

		mnuCheckNewVersion.setSelected(check);
		mnConfig.add(mnuCheckNewVersion);
		
		JMenu mnLanguage = new JMenu(Messages.getMessage("mnuLanguage"));
		mnConfig.add(mnLanguage);
		
		
		// Each language radio item's text is the language's display name, so the action command is
		// matched against the map values to find the locale key.
		ActionListener langAction = new ActionListener() {
			public void actionPerformed(ActionEvent event) {

				try {
					if (event.getActionCommand() != null) {
						
						String oldLang = controller.getUserProperty(USERPREF_LANGUAGE);
						
						for (String key : Messages.Languages.keySet()) {
							if (event.getActionCommand().equals(Messages.Languages.get(key))) {
								// The key becomes the default Locale at once, but labels already
								// built keep their text.
								Locale.setDefault(new Locale(key));	
								controller.setUserProperty(USERPREF_LANGUAGE, key);
								// A restart warning appears only when a different language was
								// stored before; with no stored language, or the same one in other
								// case, nothing is shown.
								if (oldLang!=null && oldLang.compareToIgnoreCase(key)!=0) {
									Warn(Messages.getMessage("restartToApplyChanges"));
								}
								break;
							}
						}
					}
										
				}
				catch (Exception x) {
					e(x.toString());
				}
			}
		};
		
		ButtonGroup langSelectionGroup = new ButtonGroup();
		
		// One radio item per entry of Messages.Languages. The one whose key matches the stored
		// language starts selected, and the ButtonGroup keeps at most one selected.
		for(String key: Messages.Languages.keySet()) {
			
		    JRadioButtonMenuItem itm = new JRadioButtonMenuItem(Messages.Languages.get(key));
		    itm.addActionListener(langAction);
		    if (key.equals(requestedLang)) {
		    	itm.setSelected(true);
		    }
		    
		    mnLanguage.add(itm);
		    langSelectionGroup.add(itm);
		}
		

		JMenu mnHelp = new JMenu(Messages.getMessage("mnuHelp"));
		mnHelp.setHorizontalAlignment(SwingConstants.RIGHT);
		menuBar.add(mnHelp);

		final JMenuItem mnHelpUsage = new JMenuItem(Messages.getMessage("mnuUsage"));
		mnHelp.add(mnHelpUsage);

		final JMenuItem mnHelpAbout = new JMenuItem(Messages.getMessage("mnuAbout"));
		mnHelpAbout.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e)
			{
				try
				{
					// Any exception from creating or showing the about dialog is ignored, so the
					// menu item then does nothing visible.
					AboutDialog dialog = new AboutDialog();
					dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
					dialog.setVisible(true);
				}
				catch (Exception e1)
				{
				}
			}
		});
		mnHelp.add(mnHelpAbout);



	}

	/**
	 * Covers every input that feeds loadExerciseParams, plus the three action buttons and both
	 * folder buttons.
	 */
	private void disableControls() {
		btnPathSelect.setEnabled(false);
		btnEkfonisi.setEnabled(false);
		btnCheck.setEnabled(false);
		btnGrade.setEnabled(false);
		btnDigestPathSelect.setEnabled(false);
		txtDigestPath.setEnabled(false);
		txtPath.setEnabled(false);
		txtAM.setEnabled(false);
		cmbExerciseNumber.setEnabled(false);
		cmbLesson.setEnabled(false);
	}

	/**
	 * The exact counterpart of disableControls; every command's finally block calls it.
	 */
	private void enableControls() {
		btnPathSelect.setEnabled(true);
		btnEkfonisi.setEnabled(true);
		btnCheck.setEnabled(true);
		btnGrade.setEnabled(true);
		btnDigestPathSelect.setEnabled(true);
		txtDigestPath.setEnabled(true);
		txtPath.setEnabled(true);
		txtAM.setEnabled(true);
		cmbExerciseNumber.setEnabled(true);
		cmbLesson.setEnabled(true);
	}
	
	// -------------------------------------------------------------------------------------


	/**
	 * @param args
	 */
	public static void main(String[] args)
	{
		// Frame creation is queued on the event dispatch thread, as Swing requires for building
		// components.
		EventQueue.invokeLater(new Runnable() {

			public void run() {
				try {
					try
					{
					    // If the system look and feel cannot be set, Swing's default stays in
					    // effect.
					    UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
					} catch (Exception e) { }
					
					MainFrame frame = new MainFrame();

					frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
					
					// GUI mode and the logger are set after construction, so output produced while
					// the frame is being built does not reach this window.
					controller.setGUIMode(true);
					controller.setLogger(frame);
					
					// pack() resizes the frame to the layout's preferred sizes, replacing the
					// bounds set in the constructor; a null argument to setLocationRelativeTo
					// centers it on screen.
					frame.pack();
					frame.setLocationRelativeTo(null);
					frame.setVisible(true);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	// -------------------------------------------------------------------------------------


	private void updateUserSourcePath(String sourcePath) {
		try {
			
			// The path stored is the field's text. validateUserSourcePath then resets both the
			// field and the stored path to the working directory if it is not a directory, and its
			// error is shown as a dialog.
			controller.setUserSourcePath(txtPath.getText());
			validateUserSourcePath();
			
		} catch (MessageException e) {
			Error(e.getMessage());
		}
	}
	
	// -------------------------------------------------------------------------------------
	
	private void updateUserDigestPath(String digestPath) {
		try {
			
			// Same flow as updateUserSourcePath, applied to the digest folder and its field.
			controller.setUserDigestPath(txtDigestPath.getText());
			validateUserDigestPath();
			
		} catch (MessageException e) {
			Error(e.getMessage());
		}
	}

	// -------------------------------------------------------------------------------------

	private void syncUserPreferences() {

		// Copies the current on-screen values into the controller's preferences. Nothing is
		// written to storage until saveUserPreferences is called.
		controller.setUserSourcePath(txtPath.getText());
		controller.setUserDigestPath(txtDigestPath.getText());
		controller.setUserProperty(USERPREF_STUDENT_NUMBER, txtAM.getText());
		// Stores the item's text, which is the exercise number, in the form that the constructor
		// expects when reading it back. A selected item is required.
		controller.setUserProperty(USERPREF_LAST_EXERCISE, cmbExerciseNumber.getSelectedItem().toString());
		
		// A null folder list is stored as an empty string, so the preference is always written.
		String submittedDataFolders = controller.getSubmittedFolderPaths();
		if (submittedDataFolders!=null) {
			controller.setUserProperty(USERPREF_SUBMITTED_DATA_FOLDERS, submittedDataFolders);
		} else {
			controller.setUserProperty(USERPREF_SUBMITTED_DATA_FOLDERS, "");
		}
	}
	
	private ExerciseParams loadExerciseParams() throws Exception {

		// Preferences are synced before validation, so validation checks exactly the paths typed
		// on screen.
		syncUserPreferences();

		// A missing folder throws a MessageException, which aborts the command before any
		// parameter is parsed.
		validateUserSourcePath();
		validateUserDigestPath();
		
		String courseName = cmbLesson.getSelectedItem().toString();

		// The combo item text must be numeric; for example, an item "4" gives exerciseId 4.
		int exerciseId = Integer.valueOf(cmbExerciseNumber.getSelectedItem().toString());
		// The student number must be a non-empty string of digits. An empty field throws
		// NumberFormatException, and a value above Integer.MAX_VALUE throws as well.
		int studentId = Integer.valueOf(txtAM.getText());

		return new ExerciseParams(courseName, exerciseId, studentId);
	}

	/**
	 * Lets the anonymous chooser listeners pass the frame itself as the dialog parent.
	 */
	private MainFrame getGUIFrame() {
		return this;
	}

	// -------------------------------------------------------------------------------------
	// LoggerIntf
	// -------------------------------------------------------------------------------------

  private String getMessage(String resourceKey, Object... args) {
  	return Messages.getMessage(resourceKey, args);
  }
  
	/**
	 * Synchronized, so two callers cannot interleave their text between reading the length and
	 * inserting at it.
	 */
	private synchronized void append(String message, SimpleAttributeSet style) {

  	StyledDocument doc = textArea.getStyledDocument();

  	try {
  		// Inserting at the current length appends to the end; a null style uses the document's
  		// default attributes. Insertion errors are ignored.
  		doc.insertString(doc.getLength(), message, style);
  	} catch (Exception e) { }
  }

	// -------------------------------------------------------------------------------------
  
  public void println() {
    print("\n");
  }

	// -------------------------------------------------------------------------------------
  
  public void print(String message) {
     
  	// A null message prints nothing at all.
  	if (message != null) {
  		append(message, null); 
  	}
  }

	// -------------------------------------------------------------------------------------
  
  public void println(String message) {
    // Prints the message, then a line break; with a null message only the line break is printed.
    print(message);
    println();
  }
  
	// -------------------------------------------------------------------------------------
  
  public void print(Integer i) {
     
  	if (i != null) {
  		// A null Integer prints nothing; otherwise its decimal text is appended, so 42 prints
  		// "42".
  		print(i.toString()); 
  	}
  }
  
	// -------------------------------------------------------------------------------------
  
  public void println(Integer i) {
    print(i);
    println();
  }
  
	// -------------------------------------------------------------------------------------
  
  public void d(String message) {
    // Debug lines appear in gray, each ended with a newline; null is ignored.
    if (message != null) {
    	SimpleAttributeSet attr = new SimpleAttributeSet();
      StyleConstants.setForeground(attr, Color.GRAY);
      append(message + "\n", attr);
    }
  }

	// -------------------------------------------------------------------------------------
  
  public void e(String message) {
    // Error lines appear in red, each ended with a newline; null is ignored.
    if (message != null) {
    	SimpleAttributeSet attr = new SimpleAttributeSet();
      StyleConstants.setForeground(attr, Color.RED);
      append(message + "\n", attr);
    }
  }

	// -------------------------------------------------------------------------------------
  
  public void w(String message) {
    // Warning lines appear in orange, each ended with a newline; null is ignored.
    if (message != null) {
      SimpleAttributeSet attr = new SimpleAttributeSet();
      StyleConstants.setForeground(attr, Color.ORANGE);
      append(message + "\n", attr);
    }
  }

	// -------------------------------------------------------------------------------------
  
  public void checkError(String message) {
    // Same red formatting as e(String).
    if (message != null) {
      SimpleAttributeSet attr = new SimpleAttributeSet();
      StyleConstants.setForeground(attr, Color.RED);
      append(message + "\n", attr);
    }
  }
  
	// -------------------------------------------------------------------------------------
  
  public void e(Throwable ex) {

    // A null throwable prints nothing, which also ends the recursion through causes below.
    if (ex == null) {
      return;
    }
    
    SimpleAttributeSet attr = new SimpleAttributeSet();
    StyleConstants.setForeground(attr, Color.RED);

    // A throwable without a message prints the text "null" on this first line.
    append(ex.getMessage() + "\n", attr);
    // At most 11 stack frames are printed. The counter reaches 11 on the eleventh frame, which
    // adds "....." and stops; a 20-frame trace therefore shows 11 frames and the dots, and an
    // exactly 11-frame trace also ends with the dots.
    int i = 0;
    for(StackTraceElement s :ex.getStackTrace()) {
    	append("   " + s.toString() + "\n", attr);
      if (++i > 10) {
      	append("   .....\n", attr);
        break;
      }
    }
    
    // Each cause is printed the same way under a heading, recursing until a throwable has no
    // cause.
    if (ex.getCause()!=null) {
    	append("Exception cause:\n", attr);
    	e(ex.getCause());
    }
  }

	// -------------------------------------------------------------------------------------
  
  public void e(String message, Throwable ex) {
    // The message line comes first, then the throwable's own message, frames and causes.
    e(message);
    e(ex);
  }

	// -------------------------------------------------------------------------------------
  
  public void Warn(String message) {
  	// Loading the warning icon follows the same pattern as the other icons. If it fails, icon
  	// stays null and JOptionPane shows its standard warning icon.
  	ImageIcon icon = null;
		try
		{
			icon = new ImageIcon(MainFrame.class.getResource("/resources/warning_64.png"));
		}
		catch (Throwable e)
		{
		}
  	
    // A null parent centers the dialog on screen; the call blocks until the user closes it.
    JOptionPane.showMessageDialog(null, message, "Warning", JOptionPane.WARNING_MESSAGE, icon);
  }


	// -------------------------------------------------------------------------------------
  
  public void Error(String message) {
  	ImageIcon icon = null;
		try
		{
			// Same icon fallback as Warn, applied to an error dialog.
			icon = new ImageIcon(MainFrame.class.getResource("/resources/error_64.png"));
		}
		catch (Throwable e)
		{
		}

  	JOptionPane.showMessageDialog(null, message, "Error", JOptionPane.ERROR_MESSAGE, icon);
  }
  
	// -------------------------------------------------------------------------------------
  
  public void Info(String message) {
  	ImageIcon icon = null;
		try
		{
			// Same icon fallback as Warn, applied to an information dialog.
			icon = new ImageIcon(MainFrame.class.getResource("/resources/information_64.png"));
		}
		catch (Throwable e)
		{
		}

  	JOptionPane.showMessageDialog(null, message, "Info", JOptionPane.INFORMATION_MESSAGE, icon);
  }
  
	// -------------------------------------------------------------------------------------

	public void validateUserSourcePath() throws MessageException {
		
  	// Checks the path stored in the controller, not the text field; the two match after
  	// syncUserPreferences.
  	if (!new File(controller.getUserSourcePath()).isDirectory()) {
  		
  		String sourcePath = System.getProperty("user.dir");
  		
  		// On failure, the stored path and the field are both reset to the working directory before
  		// throwing, so the next attempt starts from a directory that exists.
  		controller.setUserSourcePath(sourcePath);
  		txtPath.setText(sourcePath);
  		
  		// The exception carries the message key "invalidexercisepath", which callers show as an
  		// error.
  		throw new MessageException("invalidexercisepath");
  	}
	}
  
  public void validateUserDigestPath() throws MessageException {
		
  	// Same check and reset as validateUserSourcePath, applied to the digest path; it reports the
  	// same message key.
  	if (!new File(controller.getUserDigestPath()).isDirectory()) {
  		
  		String digestPath = System.getProperty("user.dir");
  		
  		controller.setUserDigestPath(digestPath);
  		txtDigestPath.setText(digestPath);
  		
  		throw new MessageException("invalidexercisepath");
  	}
	}
  
	// -------------------------------------------------------------------------------------

	public void Success(String message) {
	  	ImageIcon icon = null;
			try
			{
				// Same icon fallback as Warn; the dialog uses the information message type with a
				// "Success" title.
				icon = new ImageIcon(MainFrame.class.getResource("/resources/success_64.png"));
			}
			catch (Throwable e)
			{
			}

	  	JOptionPane.showMessageDialog(null, message, "Success", JOptionPane.INFORMATION_MESSAGE, icon);
	}

	// -------------------------------------------------------------------------------------
	
	public void printExerciseInfo(ExerciseIntf exercise) {
	
		// Prints one line with the exercise number and description, followed by a blank line.
		println("Άσκηση " + exercise.getNumber() + ": " + exercise.getDescription());
		println();
		
	}
	
	// -------------------------------------------------------------------------------------
	
	public float showQuestions(List<Question> questions) {
		
		float grade = 0;
		
		// An empty list returns 0 without printing a heading or opening the dialog.
		if (questions.size()==0) {
			return 0;
		}
		
		println();
		println(getMessage("multipleChoicesTitle"));
		
		try {

			MultipleChoiceDialog dlg = new MultipleChoiceDialog();

			// startSession reports whether the user completed the session; only a completed
			// session adds to the grade.
			boolean completed = dlg.startSession(questions);
			
			if (completed) {
				grade += dlg.getGrade();
				
				// The result line shows correct answers out of the list size, for example 7 of 10.
				println(getMessage("answerTotalStats", dlg.getCorrectAnswers(), questions.size()));
			}
	
			dlg.dispose();
			
		} catch (Exception x) {
			// Any failure while running the dialog shows an error dialog and returns 0, discarding
			// any grade gathered so far.
			Error(getMessage("simpleError", x.toString()));
			return 0;
		}
		
		return grade;
	}
	
	// -------------------------------------------------------------------------------------
	
	@Override
	public void showGrade(
			final String courseName, 
			final int exerciseId, 
			final int studentId, 
			int grade, 
			final String checksum, 
			final JSONArray userDataFiles,
			final List<File> userDataFolders) {
		
		// The grade is printed to the pane before the submit dialog opens.
		println(getMessage("gradeResult", grade));
		
		// Student and exercise numbers are passed as strings, built by concatenating with an empty
		// string.
		SubmitDialog submitDlg = new SubmitDialog(
				studentId + "", 
				courseName, 
				exerciseId + "", 
				grade, 
				checksum, 
				userDataFiles, 
				userDataFolders);
		
		submitDlg.setVisible(true);
		
		// The dialog is disposed once setVisible returns.
		submitDlg.dispose();
	}
	
	// -------------------------------------------------------------------------------------

	final class ExerciseParams {
		/**
		 * Holds the values parsed in loadExerciseParams. The numbers are boxed Integers, so
		 * focusableDescription.contains matches them by value.
		 */
		public String courseName;
		public Integer exerciseId;
		public Integer studentId;

		public ExerciseParams(String courseName, int exerciseId, int studentId)
		{
			this.courseName = courseName;
			this.exerciseId = exerciseId;
			this.studentId = studentId;
		}
	}

}
