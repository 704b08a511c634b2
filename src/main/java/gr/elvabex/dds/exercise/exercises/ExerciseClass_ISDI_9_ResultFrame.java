package gr.elvabex.dds.exercise.exercises;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Modal window (ISDI-9) with two drawings side by side, each under its caption. setVisible(true)
 * blocks the caller until the user closes the window.
 */
public class ExerciseClass_ISDI_9_ResultFrame extends JDialog {

	private static final long serialVersionUID = 1L;

	/**
	 * @param image1 the left drawing, shown under caption1
	 * @param image2 the right drawing, shown under caption2
	 * @param size the size each drawing is shown at
	 */
	public ExerciseClass_ISDI_9_ResultFrame(Image image1, String caption1, Image image2, String caption2,
			Dimension size) {
		setModal(true);
		getContentPane().setLayout(new GridLayout(1, 2));
		getContentPane().add(createPanel(image1, caption1, size));
		getContentPane().add(createPanel(image2, caption2, size));
	}

	private JPanel createPanel(Image image, String caption, Dimension size) {
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(new JLabel(caption, SwingConstants.CENTER), BorderLayout.NORTH);
		JLabel picture = new JLabel(new ImageIcon(image));
		picture.setPreferredSize(size);
		panel.add(picture, BorderLayout.CENTER);
		return panel;
	}
}
