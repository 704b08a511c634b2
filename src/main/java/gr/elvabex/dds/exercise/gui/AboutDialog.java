/*
 * Builds the About box from an HTML label, holding the title from Messages and the controller's
 * formatted version, and an OK button that hides the modal dialog.
 */
package gr.elvabex.dds.exercise.gui;

import gr.elvabex.dds.exercise.ExerciseController;
import gr.elvabex.dds.exercise.Messages;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Toolkit;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Modal dialog with the program's title and version.
 */
public class AboutDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	public AboutDialog() {
		setIconImage(Toolkit.getDefaultToolkit().getImage(MainFrame.class.getResource("/resources/jarpeb_128.png")));
		setTitle(Messages.getMessage("mnuAbout"));
		setModal(true);
		setResizable(false);
		getContentPane().setLayout(new BorderLayout());

		// A JLabel in HTML mode does not break at newline characters, so each line break of the
		// version text becomes <br>.
		String version = ExerciseController.getInstance().getFormattedVersion().replace("\n", "<br>");
		JLabel lblText = new JLabel("<html><b>" + Messages.getMessage("app.title") + "</b><br><br>" + version + "</html>",
				SwingConstants.CENTER);
		lblText.setBorder(BorderFactory.createEmptyBorder(20, 30, 20, 30));
		getContentPane().add(lblText, BorderLayout.CENTER);

		JPanel buttonPane = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton btnOk = new JButton("OK");
		// Hiding the dialog ends the modal setVisible(true) call of whoever opened it.
		btnOk.addActionListener(e -> setVisible(false));
		buttonPane.add(btnOk);
		getContentPane().add(buttonPane, BorderLayout.SOUTH);
		// Enter presses OK.
		getRootPane().setDefaultButton(btnOk);

		// pack comes first so that the size is known when the dialog is centred on the screen.
		pack();
		setLocationRelativeTo(null);
	}
}
