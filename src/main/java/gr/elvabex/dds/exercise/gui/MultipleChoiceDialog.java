package gr.elvabex.dds.exercise.gui;

import gr.elvabex.dds.exercise.ExerciseController;
import gr.elvabex.dds.exercise.Messages;
import gr.elvabex.dds.exercise.exercises.Answer;
import gr.elvabex.dds.exercise.exercises.Question;
import gr.elvabex.dds.exercise.loggers.LoggerIntf;

import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Collection;
import java.util.Collections;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyledDocument;

/**
 * This Dialog shows multiple choice questions and it's exhausted.
 * The questions are shown in a random order, and each question's answers, 
 * too. Of course only one answer is correct.
 * Dialog is modal and it is exited after the last question with the
 * 'completed' property equals to "true".
 * The result of "mark assignment" to the answers is handled by the caller, 
 * which get 3 numbers:
 * 0) total questions,
 * 1) number of correct answers,
 * 2) grade points collected (given by the questions correct and wrong weights)
 *
 */
public class MultipleChoiceDialog extends JDialog {
	private static final long serialVersionUID = 1L;
	
	private Vector<JRadioButton> radios = new Vector<>();
	private Vector<Question> questions = new Vector<>();
	private int correctAnswers = 0;
	private boolean completed = false;
	private float grade = 0;
	private int currentQuestionId = 0;
	private Vector<Answer> lastDisplayedAnswers = new Vector<>(); 
	
	private JPanel answersPanel = null;
	private ButtonGroup btnGroup = null;
	private JTextPane textArea = null;
	private JLabel lblQuestion = null;
	
	public MultipleChoiceDialog() {
		setIconImage(Toolkit.getDefaultToolkit().getImage(MainFrame.class.getResource("/resources/jarpeb.ico")));
		setTitle(Messages.getMessage("dlgMultipleChoices_title"));
		setResizable(false);
		setModalityType(ModalityType.APPLICATION_MODAL);
		setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
		setBounds(100, 100, 840, 549);
		
		lblQuestion = new JLabel(Messages.getMessage("lblQuestion"));
		
		JScrollPane scrollPane = new JScrollPane();
		
		answersPanel = new JPanel();
		
		JButton btnNext = new JButton(Messages.getMessage("btnAnswer"));
		ImageIcon icon = null;
		// If the resource is missing, the exception is swallowed and the button shows no icon.
		try {
			icon = new ImageIcon(MainFrame.class.getResource("/resources/ok_24.png"));
		}
		catch (Throwable e1) {
		}
		btnNext.setIcon(icon);
		
		btnNext.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Only a selected answer moves on; with none selected, the dialog stays on the
				// same question.
				if (validateQuestion()) {
					Question q = MultipleChoiceDialog.this.getNextQuestion();
					if (q == null) {
						MultipleChoiceDialog.this.completed = true;
						MultipleChoiceDialog.this.setVisible(false);
					}
					else {
						showQuestion(q);
					}
				}
			}
		});
		
		
		JButton btnAbort = new JButton(Messages.getMessage("btnCancel"));
		icon = null;
		try {
			icon = new ImageIcon(MainFrame.class.getResource("/resources/cancel_24.png"));
		}
		catch (Throwable e1) {
		}
		btnAbort.setIcon(icon);
		
		
		btnAbort.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				MultipleChoiceDialog.this.completed = false;
				MultipleChoiceDialog.this.setVisible(false);
			}
		});
		
		GroupLayout groupLayout = new GroupLayout(getContentPane());
		groupLayout.setHorizontalGroup(
			groupLayout.createParallelGroup(Alignment.LEADING)
				.addGroup(groupLayout.createSequentialGroup()
					.addContainerGap()
					.addGroup(groupLayout.createParallelGroup(Alignment.LEADING)
						.addComponent(answersPanel, Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 828, Short.MAX_VALUE)
						.addComponent(scrollPane, Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 828, Short.MAX_VALUE)
						.addGroup(groupLayout.createSequentialGroup()
							.addComponent(btnNext)
							.addPreferredGap(ComponentPlacement.RELATED, 630, Short.MAX_VALUE)
							.addComponent(btnAbort))
						.addComponent(lblQuestion))
					.addContainerGap())
		);
		groupLayout.setVerticalGroup(
			groupLayout.createParallelGroup(Alignment.LEADING)
				.addGroup(groupLayout.createSequentialGroup()
					.addContainerGap()
					.addComponent(lblQuestion)
					.addPreferredGap(ComponentPlacement.RELATED)
					.addComponent(scrollPane, GroupLayout.PREFERRED_SIZE, 395, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(ComponentPlacement.RELATED)
					.addComponent(answersPanel, GroupLayout.PREFERRED_SIZE, 39, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(ComponentPlacement.UNRELATED)
					.addGroup(groupLayout.createParallelGroup(Alignment.BASELINE, false)
						.addComponent(btnNext, GroupLayout.PREFERRED_SIZE, 46, GroupLayout.PREFERRED_SIZE)
						.addComponent(btnAbort, GroupLayout.PREFERRED_SIZE, 46, GroupLayout.PREFERRED_SIZE))
					.addContainerGap())
		);
		
		answersPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 40, 5));
		
		textArea = new JTextPane();
		textArea.setEditable(false);
		textArea.setMargin(new Insets(10, 10, 10, 10));
		scrollPane.setViewportView(textArea);
		
		getContentPane().setLayout(groupLayout);
		pack();
		setLocationRelativeTo(null);
	}

	/**
	 * This methods displays the dialog asking each question in a random sequence
	 * (all the questions of the given collection)
	 * It can stop questioning and exit the dialog only the user press the "Exhausted" button
	 * The boolean value returned indicates whether all questions have been answered (while pressing
	 * "Answer" button) or not (the session was terminated earlier by "Exhausted")
	 * 
	 * @param questionSet Questions collection to ask the user
	 * @return Returns if all questions of the given collection have been asked/answered (true) or the user exhausted (false)
	 */
	public boolean startSession(Collection<Question> questionSet) {
		// reset state
		currentQuestionId = 0;
		grade = 0;
		completed = false;
		correctAnswers = 0;
		questions.clear();
		
		// An empty or null set never shows the dialog and counts as completed, so the caller gets
		// true with zero questions and a zero grade.
		if (questionSet == null || questionSet.size() == 0) {
			return true;
		}
		
		questions.addAll(questionSet);
		// Shuffling a copy leaves the caller's collection in its own order.
		Collections.shuffle(questions);
		
		// start from the first question
		currentQuestionId = 1;
		showQuestion(getCurrentQuestion());
		
		setModal(true);
		// The dialog is modal, so this call blocks until a button hides it; completed is read only
		// afterwards. Closing the window only hides it (HIDE_ON_CLOSE) and leaves completed false.
		setVisible(true);
		return completed;
	}

	public float getGrade() {
		return grade;
	}
	
	public int getCorrectAnswers() {
		return correctAnswers;
	}
	
	private void appendText(String message, SimpleAttributeSet style) {
		StyledDocument doc = this.textArea.getStyledDocument();
		 try {
			doc.insertString(doc.getLength(), message, style);
		} catch (Exception e) {
			// ignore
		} 
	}
	
	
	private Question getCurrentQuestion() {
		if (questions != null && currentQuestionId > 0 && currentQuestionId <= questions.size()) {
				return questions.get(currentQuestionId - 1);
		}
		return null;
	}
	/**
	 * At the last question this returns null and keeps the id on that question, so the Answer
	 * handler can mark the session completed.
	 */
	private Question getNextQuestion() {
		Question q = null;
		if (currentQuestionId >= 0) {
			currentQuestionId++;
			q = getCurrentQuestion();
			// If we don't have any q, don't increase question ID
			if (q == null) {
				currentQuestionId--;
			}
		}
		return q;
	}
	
	private Question getPreviousQuestion() {
		Question q = null;
		if (currentQuestionId > 1) {
			currentQuestionId--;
			q = getCurrentQuestion();
		}
		return q;
	}
	
	private void showQuestion(Question question) {
		// Clean up previous question's data
		if(this.textArea != null) {
			this.textArea.setText("");
		}
		if (question == null) {
			return;
		}
		
		// Set question
		lblQuestion.setText(Messages.getMessage("questionXofY", currentQuestionId, questions.size()));
		appendText(question.getDescription(), null);
		appendText("\n", null);
		// Answers are shuffled on each showing. lastDisplayedAnswers keeps that shuffled order, so
		// on-screen number i refers to element i-1 both here and in validateQuestion.
		Vector<Answer> ansList = new Vector<>(question.getAnswers());
		Collections.shuffle(ansList);
		
		lastDisplayedAnswers.clear();
		for(int i = 1; i <= ansList.size(); i++) {
			Answer ans = ansList.get(i - 1);
			appendText("" + i + ". " + ans.getDescription() + "\n", null);
			lastDisplayedAnswers.add(ans);
		}
		
		// Set answers
		JRadioButton r;
		answersPanel.removeAll();
		answersPanel.repaint();
		
		if (btnGroup == null) {
			btnGroup = new ButtonGroup();
		}
		// Remove and re-populate radios, since the number of answers varies per question
		// But before that remove from previous component
		for(JRadioButton radio : radios) {
			btnGroup.remove(radio);
		}
		
		// Shared action selecting the radio whose number was typed
		if (keyPressedAction == null) {
			keyPressedAction = new AbstractAction() {
				@Override
				public void actionPerformed(ActionEvent e) {
					String command = e.getActionCommand();
					try {
						int num = Integer.parseInt(command);
						// A digit above the current answer count, for example 4 when only 3
						// answers are shown, must not select a leftover radio from a longer
						// earlier question.
						if (num > lastDisplayedAnswers.size()) {
							return;
						}
						JRadioButton b = radios.get(num - 1);
						btnGroup.setSelected(b.getModel(), true);
					} catch (Exception ex) {
			            // ignore
					}
				}
			};
		}
		
		JRootPane root = this.getRootPane();
		for (int i = 1; i <= ansList.size(); i++) {
			String label = "" + i;
			String keyEvent = "MultipleChoiceDialog:KEY_EVENT_" + i;
			if (radios.size() < i) {
				r = new JRadioButton(label);
				r.setActionCommand(label);
				radios.add(r);
			}
			else {
				r = radios.get(i - 1);
			}
			
			// If not already bound, bind key strokes to actions
			Object keyStroke = root.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).get(KeyStroke.getKeyStroke(KeyEvent.VK_0 + i, 0));
			if (keyStroke == null) {
				root.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_0 + i, 0), keyEvent);
				root.getActionMap().put(keyEvent, keyPressedAction);
			}
			answersPanel.add(r);
			btnGroup.add(r);
		}
		// Lays out the radios added to the shown dialog, e.g. when this question has more answers.
		answersPanel.revalidate();
		

		// Clearing the selection stops the previous question's choice from being carried over and
		// submitted.
		btnGroup.clearSelection();
	}

	private boolean validateQuestion() {
		LoggerIntf logger = ExerciseController.getInstance().getLogger();
		
		Question q = getCurrentQuestion();
		// 0 stands for no selection. A radio's action command is its 1-based label, so it maps
		// straight into lastDisplayedAnswers.
		int answerId = 0;
		ButtonModel bm = btnGroup.getSelection();
		if (bm != null) {
			try {
				answerId = Integer.parseInt(bm.getActionCommand());
			}
			catch (Exception e) {
				// ignore
			}
		}

		if (answerId == 0) {
			logger.Error(Messages.getMessage("noAnswerSelected"));
			return false;
		}
		
		Answer ans = lastDisplayedAnswers.get(answerId - 1);
		if (ans.isCorrect()) {
			logger.Success(Messages.getMessage("correctAnswer"));
			// The weights come from the question and are added as they are. With a correct weight
			// of 1 and a wrong weight of -0.25, two right answers and one wrong give 1.75.
			grade += q.getCorrectWeight();
			correctAnswers++;
		}
		else {
			logger.Error(Messages.getMessage("wrongAnswer"));
			grade += q.getWrongWeight();
		}
		return true;
	}
	

	private Action keyPressedAction;
}
