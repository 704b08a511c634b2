/*
 * Builds a graphics exercise for one student. A randomizer fixes a shape with its centre and size,
 * a line, a single point and three colours, and these values drive both the task text and the
 * reference drawing. The one coding task is graded in four steps: load the student's class, check
 * that its method is public and static, call it with a Graphics, and XOR its drawing against
 * drawSolution on a 200x200 image. A multiple-choice question on translating coordinates to a
 * shifted origin uses its own separate random values. Edit totals summed from digests decide
 * whether the task counts as handwritten.
 */
package gr.elvabex.dds.exercise.exercises;

import gr.elvabex.dds.exercise.DigestDataExtractor;
import gr.elvabex.dds.exercise.ExerciseController;
import gr.elvabex.dds.exercise.Messages;
import gr.elvabex.dds.exercise.loggers.LoggerIntf;
import gr.elvabex.dds.exercise.util.Randomizer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.PixelGrabber;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import org.json.JSONArray;
import org.json.JSONObject;

public class Exercise_ISDI_9 extends Exercise implements ExerciseIntf {
	private ExerciseController controller = ExerciseController.getInstance();
	/**
	 * Logger taken from the shared controller; isBlank uses it for grab failures and checkTask1
	 * uses it for every failure message.
	 */
	private LoggerIntf logger = controller.getLogger();

	public Exercise_ISDI_9(int studentId) {
		// Passes the prefix, the number 9, the student id and the title to the Exercise base.
		super("ISDI", 9, studentId, "Μία απλή γραφική εφαρμογή");
	}

	/**
	 * WIDTH and HEIGHT size all three images in checkTask1 and the pixel buffer in isBlank;
	 * MAX_LEN bounds the lengths made in buildVariables.
	 */
	private static final int WIDTH = 200, HEIGHT = 200, MAX_LEN = 70;
	/**
	 * Shape and colour codes are the ranges drawn by rand.nextInt(SHAPES) and
	 * rand.nextInt(COLORS); outside them the switches below return null or draw nothing.
	 */
	private static final int SHAPES = 3, SQUARE = 0, RECTANGLE = 1, CIRCLE = 2;
	private static final int COLORS = 10, COLOR_MAGENTA = 0, COLOR_WHITE = 1, COLOR_BLUE = 2, COLOR_CYAN = 3,
			COLOR_GREY = 4, COLOR_GREEN = 5, COLOR_ORANGE = 6, COLOR_RED = 7, COLOR_YELLOW = 8, COLOR_PINK = 9;

	/**
	 * Exercise parameters, set once by buildVariables and read by the task text, drawSolution and
	 * checkTask1.
	 */
	private String class1Name, method1Name;
	private int x1, y1;
	private int length1, length2;
	private int x2, y2, x3, y3;
	private int x4, y4;
	private int color1, color2, color3;
	private int shape;

	// extracted data
	private int editDuration;
	/**
	 * Totals summed from digests by summarizeData, zeroed by resetStats and read by
	 * isHandwrittenTask1.
	 */
	private int fileEditEvents;

	// Κατασκευή μεταβλητών που ορίζουν την άσκηση:
	// Μερικές από αυτές ενδεχομένως να χρειαστούν για την επίλυσή της
	@Override
	protected void buildVariables(Randomizer rand) {
		class1Name = rand.nextWord();
		method1Name = rand.nextLowerWord();
		// The centre lies in 70..129 on each axis, and half a length is at most 35, so the shape
		// stays inside the canvas: 70 - 35 = 35 and 129 + 35 = 164.
		x1 = rand.nextInt(60) + 70;
		y1 = rand.nextInt(60) + 70;
		// nextInt(60) + 10 gives 10..69, and makeEven raises odd values by one. The lengths are
		// therefore even in 10..70, so halving them in drawShape is exact.
		length1 = makeEven(rand.nextInt(MAX_LEN - 10) + 10);
		length2 = makeEven(rand.nextInt(MAX_LEN - 10) + 10);
		// The line's end points and the single point may fall anywhere in 0..199.
		x2 = rand.nextInt(WIDTH);
		y2 = rand.nextInt(HEIGHT);
		x3 = rand.nextInt(WIDTH);
		y3 = rand.nextInt(HEIGHT);
		x4 = rand.nextInt(WIDTH);
		y4 = rand.nextInt(HEIGHT);
		color1 = rand.nextInt(COLORS);
		color2 = rand.nextInt(COLORS);
		color3 = rand.nextInt(COLORS);
		// The index 0..2 selects a square, a rectangle or a circle, shared by the text and by
		// drawShape.
		shape = rand.nextInt(SHAPES);
	}

	// Κατασκευή 'buider' της άσκησης
	// Δημιουργεί το ελάχιστο σύνολο εντολών για την δημιουργία
	// μιας αντικειμενοστραφής άσκησης.
	@Override
	protected void buildTasks() {
		// Registers the only task, labelled "1" and tied to class1Name; its check delegates to
		// checkTask1.
		getTasks().add(new Task("1", getTask1Instructions(), 8.0f, 0.0f, class1Name) {
			@Override
			public boolean check() {
				return checkTask1();
			}
		});
	}

	@Override
	protected void buildQuestions(Randomizer rand) {
		question1(rand);
	}

	public String getShapeDescription(int shape) {
		switch (shape) {
		case SQUARE:
			return "τετράγωνο";
		case RECTANGLE:
			return "παραλληλόγραμμο";
		case CIRCLE:
			return "κύκλο";
		default:
			return null;
		}
	}

	/**
	 * For a rectangle, length1 is the width and length2 the height, the same order drawShape
	 * passes to drawRect.
	 */
	public String getShapePropertyDescription(int shape, int length1, int length2) {
		switch (shape) {
		case SQUARE:
			return "πλευρά μήκους " + length1;
		case RECTANGLE:
			return "με ύψος " + length2 + " και μήκος " + length1;
		case CIRCLE:
			return "διάμετρο μήκους " + length1;
		default:
			return null;
		}
	}

	/**
	 * Uses the exercise's own lengths; question1 calls the three-argument form with its local l1
	 * and l2 instead.
	 */
	public String getShapePropertyDescription(int shape) {
		return getShapePropertyDescription(shape, length1, length2);
	}

	/**
	 * Odd values get +1, so 37 becomes 38, and even values pass unchanged. For a negative odd
	 * input, val % 2 is -1, which also takes the +1 branch.
	 */
	private int makeEven(int val) {
		double res = val % 2;
		if (res == 0)
			return val;
		else
			return val + 1;
	}

	/**
	 * Βρίσκει αν μια εικόνα είναι μαύρη
	 * 
	 * @param image Η προς έλεγχο εικόνα.
	 * @return true αν όλα τα pixel είναι μαύρα, διαφορετικά false
	 */
	public boolean isBlank(Image image) {
		// The buffer starts zeroed and is filled row by row with scan width WIDTH, so a pixel's
		// index is y * WIDTH + x.
		int[] pixels = new int[WIDTH * HEIGHT];
		PixelGrabber pg = new PixelGrabber(image, 0, 0, WIDTH, HEIGHT, pixels, 0, WIDTH);

		try {
			// If the grab is interrupted, the error is logged and the loop below still reads
			// whatever the buffer holds.
			pg.grabPixels();
		} catch (InterruptedException e) {
			logger.e(getClass().getName() + ": Cannot grab... " + e);
			logger.e(e);
		}

		// Alpha is masked off, so only the RGB channels count. The loop returns false at the first
		// pixel with any non-zero channel.
		for (int index = 0; index < pixels.length; ++index) {
			int c = pixels[index];
			int red = (c & 0x00ff0000) >> 16;
			int green = (c & 0x0000ff00) >> 8;
			int blue = (c & 0x000000ff);
			Color col = new Color(red, blue, green);
			if (!col.equals(Color.BLACK)) {
				return false;
			}
		}
		return true;
	}

	/* Σχεδιασμός του χρωματισμένου σχήματος */
	private void drawShape(Graphics g, int x1, int y1, int length1, int length2) {
		// Switches on the field shape, not a parameter. The corner is the centre minus half of
		// each length: centre (100, 90) with a 40x20 rectangle gives drawRect(80, 80, 40, 20).
		switch (shape) {
		case SQUARE:
			g.drawRect(x1 - length1 / 2, y1 - length1 / 2, length1, length1);
			break;
		case RECTANGLE:
			g.drawRect(x1 - length1 / 2, y1 - length2 / 2, length1, length2);
			break;
		case CIRCLE:
			g.drawOval(x1 - length1 / 2, y1 - length1 / 2, length1, length1);
			break;
		default:
			return;
		}
	}

	private void drawShape(Graphics g) {
		// Draws the exercise's own shape at its centre (x1, y1).
		drawShape(g, x1, y1, length1, length2);
	}

	/**
	 * Maps a colour code to the AWT colour used for drawing. findColorName gives the text for the
	 * same code, so the two switches must keep the same codes.
	 */
	private Color findColor(int color) {
		switch (color) {
		case COLOR_MAGENTA:
			return Color.MAGENTA;
		case COLOR_WHITE:
			return Color.WHITE;
		case COLOR_BLUE:
			return Color.BLUE;
		case COLOR_CYAN:
			return Color.CYAN;
		case COLOR_GREY:
			return Color.GRAY;
		case COLOR_GREEN:
			return Color.GREEN;
		case COLOR_ORANGE:
			return Color.ORANGE;
		case COLOR_RED:
			return Color.RED;
		case COLOR_YELLOW:
			return Color.YELLOW;
		case COLOR_PINK:
			return Color.PINK;
		default:
			return null;
		}
	}

	private String findColorName(int color) {
		switch (color) {
		case COLOR_MAGENTA:
			return "βαθύ κόκκινο (magenta)";
		case COLOR_WHITE:
			return "άσπρο (white)";
		case COLOR_BLUE:
			return "μπλε (blue)";
		case COLOR_CYAN:
			return "κυανό (cyan)";
		case COLOR_GREY:
			return "γκρι (gray)";
		case COLOR_GREEN:
			return "πράσινο (green)";
		case COLOR_ORANGE:
			return "πορτοκαλί (orange)";
		case COLOR_RED:
			return "κόκκινο (red)";
		case COLOR_YELLOW:
			return "κίτρινο (yellow)";
		case COLOR_PINK:
			return "ροζ (pink)";
		default:
			return null;
		}
	}

	/**
	 * Draws the reference: the shape in color1, the line in color2, then a line with equal end
	 * points in color3, which draws a single pixel.
	 */
	private void drawSolution(Graphics g) {
		g.setColor(findColor(color1));
		drawShape(g);

		g.setColor(findColor(color2));
		g.drawLine(x2, y2, x3, y3);

		g.setColor(findColor(color3));
		g.drawLine(x4, y4, x4, y4);
	}

	/*------------------------------------------------*
	 * Όλες οι παρακάτω μέθοδοι πρέπει κατ' ανάγκη να * 
	 * υλοποιηθούν αναλόγως της εκφώνησης της άσκησης * 
	 *------------------------------------------------*/

	// Σύνθεση εκφώνησης
	private String getTask1Instructions() {
		// Builds the instructions from the same fields drawSolution reads, so the text and the
		// reference drawing describe the same picture.
		return "Να γραφεί μία κλάση με όνομα " + class1Name + " και προσδιοριστή public η οποία να περιέχει μια δημόσια ορατή στατική μέθοδο με όνομα "
				+ method1Name + ". Η μέθοδος " + method1Name
				+ " δέχεται ως όρισμα μία μεταβλητή τύπου Graphics και δεν επιστρέφει κανένα "
				+ " αποτέλεσμα. Στην μέθοδο " + method1Name
				+ ", χρησιμοποιώντας το αντικείμενο Graphics, να ζωγραφίσετε ένα "
				+ getShapeDescription(shape)
				+ " με κέντρο τις συντεταγμένες (" +
				x1 + ", " + y1
				+ ") και " + getShapePropertyDescription(shape) + ", χρησιμοποιώντας το χρώμα "
				+ findColorName(color1)
				+ ". Στην συνέχεια ζωγραφίστε ένα ευθύγραμμο τμήμα με αρχή τις συντεταγμένες (" + x2 + ", " + y2
				+ ") και τέλος τις συντεταγμένες (" + x3 + ", " + y3 + "), χρώματος " + findColorName(color2)
				+ ". Τέλος χρωματίστε ένα σημείο με συντεταγμένες (" + x4 + ", " + y4 + ") δίνοντας του χρώμα "
				+ findColorName(color3) + ".";
	}

	// Επαλήθευση της σωστής επίλυσης του ζητουμένου της 1ης άσκησης
	private boolean checkTask1() {
		// Η εικόνα σε XOR mode μένει μαύρη μόνο αν η λύση του χρήστη ταυτίζεται με τη σωστή
		BufferedImage xorImage = new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_INT_RGB);
		// With black as the XOR colour, each drawn pixel is XORed with its colour alone, since
		// black is zero. A pixel drawn in the same colour by both the student's method and
		// drawSolution returns to black, and any difference leaves a coloured pixel for isBlank to
		// find.
		Graphics xorGraph = xorImage.getGraphics();
		xorGraph.setXORMode(Color.black);

		Image correctImage = new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_INT_RGB);
		Graphics correctGraph = correctImage.getGraphics();

		Image userImage = new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_INT_RGB);
		Graphics userGraph = userImage.getGraphics();

		Class<?> loadedClass = null;

		try {
			// classLoader is not declared here. If the class cannot be loaded, the check fails
			// with a message naming the class.
			loadedClass = classLoader.loadClass(class1Name);
		} catch (Exception e) {
			logger.checkError(Messages.getMessage("classnotfoundException", class1Name, e.toString()));
			return false;
		}

		Method m = null;
		// getDeclaredMethod finds only a method declared in this class itself with exactly one
		// Graphics parameter. An inherited method or a different signature throws and is reported
		// as method not found.
		try {
			// Η μέθοδος έχει ένα όρισμα που είναι Graphics
			m = loadedClass.getDeclaredMethod(method1Name, Graphics.class);
			// Visibility is checked before static-ness, so a private instance method reports only
			// the visibility error.
			int mod = m.getModifiers();
			// Ελέγχουμε αν μέθοδος είναι public
			if (!Modifier.isPublic(mod)) {
				logger.checkError("Η μέθοδος δεν είναι δηλωμένη με δημόσια ορατότητα");
				return false;
			}
			// Ελέγχουμε αν η μέθοδος είναι static
			if (!Modifier.isStatic(mod)) {
				logger.checkError("Η μέθοδος δεν είναι δηλωμένη ως στατική");
				return false;
			}
		} catch (Exception e) {
			logger.checkError(Messages.getMessage("methodnotfoundException", method1Name, e.toString()));
			return false;
		}

		// Καλούμε τη μέθοδο
		try {
			// A null target works only because the method was checked to be static. The student's
			// method draws into the XOR image and the user image before drawSolution draws into
			// the XOR and correct images.
			m.invoke(null, xorGraph);
			m.invoke(null, userGraph);
			drawSolution(xorGraph);
			drawSolution(correctGraph);
			// The frame is given both images with their captions and is then disposed; the grade
			// rests on isBlank alone.
			ExerciseClass_ISDI_9_ResultFrame rf = new ExerciseClass_ISDI_9_ResultFrame(correctImage,
					"Σωστή απάντηση", userImage, "Δική σου απάντηση", new Dimension(WIDTH, HEIGHT));
			rf.setSize(420, 250);
			rf.setLocationRelativeTo(null);
			rf.setVisible(true);
			rf.dispose();
			if (isBlank(xorImage))
				return true;
		} catch (Exception e) {
			// Any exception, whether thrown by the student's method through invoke or by the
			// drawing, fails the task.
			logger.checkError("Δεν είναι δυνατή η εκτέλεση της μεθόδου: " + e);
			return false;
		}
		// Διαφορετικά
		return false;
	}

	/**
	 * Getting if this handwritten exercise.
	 * @return true if this exercise has been written in the IDE
	 *         false otherwise
	 */
	@Override
	protected boolean isHandwrittenTask1() {
		// Both totals must reach their thresholds: editDuration 25 with fileEditEvents 80 gives
		// false.
		return editDuration >= 20 && fileEditEvents >= 100;
	}

	private void question1(Randomizer rand) {
		// correct is 1..5, the label of the one right answer among the five below. The locals x1,
		// y1 and shape hide the fields, so the question does not depend on the coding task.
		int correct = rand.nextInt(5) + 1;
		int x = rand.nextInt(60) + 70;
		int y = rand.nextInt(60) + 70;
		int x1 = rand.nextInt(60) + 70;
		int y1 = rand.nextInt(60) + 70;
		// Uses the same even-length rule as buildVariables, giving even lengths in 10..70.
		int l1 = makeEven(rand.nextInt(60) + 10);
		int l2 = makeEven(rand.nextInt(60) + 10);
		int shape = rand.nextInt(SHAPES);
		StringBuilder sb = new StringBuilder();
		sb.append("Η αρχή των συντεταγμένων (δηλ. το σημείο [0,0]) στην περίπτωση ενός αντικειμένου")
				.append(" τύπου Graphics βρίσκεται στην άνω αριστερή γωνία της περιοχής σχεδίασης.").append("\n")
				.append("Ποια από τις παρακάτω εντολές σχεδιάζει %s με κέντρο τις συντεταγμένες (%s,%s) και %s")
				.append(" αν θεωρήσουμε ότι οι συντεταγμένες στις εντολές πρέπει να δοθούν με βάση ένα")
				.append(" εναλλακτικό σύστημα συντεταγμένων, με αρχή το σημείο(%s,%s) της περιοχής σχεδίασης")
				.append(" του αντικειμένου g τύπου Grpahics.");

		// The six %s slots take, in order, the shape name, the centre x1 and y1, the size text,
		// and the origin x and y.
		String descr = String.format(sb.toString(), getShapeDescription(shape), x1, y1,
				getShapePropertyDescription(shape, l1, l2), x, y);
		Question q = new Question("1", descr, 2.0f, -0.5f);
		// The right answer subtracts the origin. With origin (80, 90), centre (120, 110) and a
		// square of side 40, the relative centre is (40, 20) and the answer is
		// drawRect(20,0,40,40).
		int relativeX1 = x1 - x;
		int relativeY1 = y1 - y;
		for (int i = 1; i < 6; ++i) {
			sb.setLength(0);
			if (i == correct) {
				switch (shape) {
				case SQUARE:
					sb.append("g.drawRect(" + (relativeX1 - l1 / 2) + "," + (relativeY1 - l1 / 2) + "," + l1 + ","
							+ l1 + ");");
					break;
				case RECTANGLE:
					sb.append("g.drawRect(" + (relativeX1 - l1 / 2) + "," + (relativeY1 - l2 / 2) + "," + l1 + ","
							+ l2 + ");");
					break;
				case CIRCLE:
					sb.append("g.drawOval(" + (relativeX1 - l1 / 2) + "," + (relativeY1 - l1 / 2) + "," + l1 + ","
							+ l1 + ");");
					break;
				default:
					break;
				}
			} else {
				// Each wrong answer picks one of four distractor types at random, so the same
				// type, and the same text, can appear more than once. Type 0 uses absolute
				// coordinates; its first value is x (at least 70) larger than the right answer's,
				// so it never equals it.
				int type = rand.nextInt(4);
				switch (type) {
				case 0: // είναι βασισμένο από 0,0
					switch (shape) {
					case SQUARE:
						sb.append("g.drawRect(" + (x1 - l1 / 2) + "," + (y1 - l1 / 2) + "," + l1 + "," + l1 + ");");
						break;
					case RECTANGLE:
						sb.append("g.drawRect(" + (x1 - l1 / 2) + "," + (y1 - l1 / 2) + "," + l1 + "," + l2 + ");");
						break;
					case CIRCLE:
						sb.append("g.drawOval(" + (x1 - l1 / 2) + "," + (y1 - l1 / 2) + "," + l1 + "," + l1 + ");");
						break;
					default:
						break;
					}
					break;
				case 1: // χωρίς το κέντρο
					switch (shape) {
					case SQUARE:
						sb.append("g.drawRect(" + (x1 - l1) + "," + (y1 - l1) + "," + l1 + "," + l1 + ");");
						break;
					case RECTANGLE:
						sb.append("g.drawRect(" + (x1 - l1) + "," + (y1 - l1) + "," + l1 + "," + l2 + ");");
						break;
					case CIRCLE:
						sb.append("g.drawOval(" + (x1 - l1) + "," + (y1 - l1) + "," + l1 + "," + l1 + ");");
						break;
					default:
						break;
					}
					break;
				case 2:// Με λάθος τύπο σχήματος
					switch (shape) {
					case SQUARE:
						sb.append("g.drawRect(" + (x1 + l1) + "," + (y1 + l1) + "," + l1 + "," + l1 + ");");
						break;
					case RECTANGLE:
						sb.append("g.drawRect(" + (x1 + l1) + "," + (y1 + l1) + "," + l2 + "," + l1 + ");");
						break;
					case CIRCLE:
						sb.append("g.drawArc(" + (x1 + l1) + "," + (y1 + l1) + "," + l2 + "," + l1 + ");");
						break;
					default:
						break;
					}
					break;
				case 3: // Με λάθος μήκη πλευρών
					switch (shape) {
					case SQUARE:
						sb.append("g.drawRect(" + (x1) + "," + (y1) + "," + l2 + "," + l2 + ");");
						break;
					case RECTANGLE:
						sb.append("g.drawRect(" + (x1 - l1 / 2) + "," + (y1 - l1 / 2) + "," + l2 + "," + l1 + ");");
						break;
					case CIRCLE:
						sb.append("g.drawOval(" + (x1) + "," + (y1) + "," + l2 + "," + l2 + ");");
						break;
					default:
						break;
					}
					break;
				default:
					break;
				}
			}
			// Answers are labelled "1" to "5", and only the one where i equals correct is flagged
			// as right.
			q.addAnswer(new Answer(String.valueOf(i), sb.toString(), i == correct));
		}
		getQuestions().add(q);
	}

	@Override
	public boolean matchedDataFile() {
		// A data file matches when it is named after the student's class.
		return dataExtractor.matchedDataFile(class1Name + ".java");
	}

	@Override
	public boolean summarizeData(JSONArray digests) {
		// Resetting first keeps a repeated call from adding to earlier totals.
		resetStats();
		if (dataExtractor instanceof DigestDataExtractor) {
			DigestDataExtractor digestExtractor = (DigestDataExtractor) dataExtractor;
			for (Object digest : digests) {
				// Each element is cast to JSONObject. The method returns false at the first digest
				// that setJson rejects, leaving partial totals.
				if (!digestExtractor.setJson((JSONObject) digest)) {
					return false;
				}
				editDuration += digestExtractor.getEditDuration();
				fileEditEvents += digestExtractor.getFileEditEvents(class1Name, ".java");
			}
			// An empty array yields false, with both totals still zero.
			return digests.length() > 0;
		} else {
			// Extractors other than DigestDataExtractor are handled by summarizeLspData.
			return summarizeLspData(digests);
		}
	}

	@Override
	public void resetStats() {
		editDuration = 0;
		fileEditEvents = 0;
	}

}
