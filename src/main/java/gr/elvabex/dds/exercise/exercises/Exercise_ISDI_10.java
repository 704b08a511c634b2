package gr.elvabex.dds.exercise.exercises;

import gr.elvabex.dds.exercise.DigestDataExtractor;
import gr.elvabex.dds.exercise.ExerciseController;
import gr.elvabex.dds.exercise.loggers.LoggerIntf;
import gr.elvabex.dds.exercise.util.Randomizer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Source;
import javax.xml.transform.dom.DOMSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class Exercise_ISDI_10 extends Exercise implements ExerciseIntf {
	private ExerciseController controller = ExerciseController.getInstance();
	private LoggerIntf logger = controller.getLogger();

	private String		rootElementName;
	private String		firstChildName;
	private String		repeatedElementName;
	private String		optionalElementName;
	private String		requiredAttributeName;
	private String		attributeName;
	private String		task;
	private String		schema;
	private String		baseFileName;
	private boolean		hasRequiredAttribute;
	private boolean		hasOptionalElement;

	private int			editDuration;
	private int			fileEditEvents;

	public Exercise_ISDI_10(int studentID) {
		super("ISDI", 10, studentID, "Περιγραφή δεδομένων με XML και κανονικές εκφράσεις");
	}

	@Override
	protected void buildVariables(Randomizer rand) {
		rootElementName = rand.nextLowerWord();
		firstChildName = rand.nextLowerWord();
		repeatedElementName = rand.nextLowerWord();
		optionalElementName = rand.nextLowerWord();
		requiredAttributeName = rand.nextLowerWord();
		attributeName = rand.nextLowerWord();
		baseFileName = rand.nextLowerWord();
		hasRequiredAttribute = (rand.nextInt(10) % 2) == 0;
		hasOptionalElement = (rand.nextInt(10) % 3) != 0;
		schema = "<?xml version=\"1.0\" encoding=\"utf-8\" ?>\n" +
				 "<xsd:schema xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"\n" +
				 "  xmlns=\"http://www.w3.org/2001/XMLSchema\">\n" +
				 "  <xsd:element name=\"" + rootElementName + "\">\n" +
				 "    <xsd:complexType>\n" +
				 "      <xsd:sequence>\n" +
				 "        <xsd:element name=\"" + firstChildName + "\" type=\"xsd:string\"/>\n" +
				 "        <xsd:element name=\"" + repeatedElementName + "\" minOccurs=\"2\" maxOccurs=\"5\">\n" +
				 "            <xsd:complexType>\n" +
				 "              <xsd:simpleContent>\n" +
				 "                <xsd:extension base=\"xsd:string\">\n";
		if(hasRequiredAttribute) {
			schema +=
				 "                  <xsd:attribute name=\"" + requiredAttributeName + "\" type=\"xsd:string\" use=\"required\"/>\n";
		}
		schema +=
				 "                  <xsd:attribute name=\"" + attributeName + "\" type=\"xsd:string\"/>\n" +
				 "                </xsd:extension>\n" +
				 "              </xsd:simpleContent>\n" +
				 "            </xsd:complexType>\n" +
				 "        </xsd:element>\n";
		if(hasOptionalElement) {
			schema +=
				 "        <xsd:element name=\"" + optionalElementName + "\" type=\"xsd:float\"/>\n";
		}
		schema +=
				 "      </xsd:sequence>\n" +
				 "    </xsd:complexType>\n" +
				 "  </xsd:element>\n" +
				 "</xsd:schema>\n";
		task = "Δίνεται το παρακάτω XML Schema:\n" + schema + "\nΝα γράψετε ένα αρχείο με όνομα " +
		       baseFileName + ".xml το οποίο να περιλαμβάνει ένα έγκυρο έγγραφο XML με όλα τα στοιχεία που ορίζονται από το παραπάνω σχήμα.\n\n" +
		       "Σημείωση: Το αρχείο XML θα το γράψετε μόνοι σας σε κάποιο διορθωτή/ editor. Δεν απαιτείται να γράψετε πρόγραμμα Java που θα το δημιουργήσει.";
	}

	@Override
	protected void buildTasks() {
		task1();
	}

	@Override
	protected void buildQuestions(Randomizer rand) {
		question1(rand);
		question2(rand);
		question3(rand);
		question4(rand);
		question5(rand);
	}

	// Task 1 validates the student's XML file against the generated schema
	private void task1() {
		Task t = new Task("1", task, 4, 0) {
			@Override
			public boolean check() {
				return checkTask1();
			}
		};
		this.getTasks().add(t);
	}

	private boolean checkTask1() {
		File xmlFile;
		FileInputStream inXMLStream;
		String error;

		try {
			xmlFile = controller.getFileForExercise(baseFileName + ".xml");
			inXMLStream = new FileInputStream(xmlFile);
			error = "Λάθος: ";
		} catch (FileNotFoundException fnfe) {
			logger.checkError("Λάθος: δε βρέθηκε το αρχείο " + baseFileName);
			return false;
		}

		try {
			error = "Λάθος κατά τη δημιουργία του συντακτικού αναλυτή DOM: ";
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			dbf.setNamespaceAware(true);
			// Do not resolve external entities or DTDs referenced by the parsed files
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);

			DocumentBuilder domParser = dbf.newDocumentBuilder();
			ByteArrayInputStream xsdStream = new ByteArrayInputStream(schema.getBytes());
			Document inXML;
			Document xsdSchema;

			error = "Λάθος κατά τη συντακτική ανάλυση του αρχείου XML: ";
			inXML = domParser.parse(inXMLStream);
			error = "Λάθος κατά τη συντακτική ανάλυση του σχήματος XSD: ";
			xsdSchema = domParser.parse(xsdStream);

			error = "Λάθος κατά τη δημιουργία των κλάσεων ελέγχου εγκυρότητας: ";
			SchemaFactory factory = SchemaFactory.newInstance("http://www.w3.org/2001/XMLSchema");
			Source schemaSource = new DOMSource(xsdSchema);
			Schema schema = factory.newSchema(schemaSource);
			Validator validator = schema.newValidator();

			error = "Λάθος κατά τον έλεγχο εγκυρότητας: ";
			validator.validate(new DOMSource(inXML));
		} catch (SAXException saxe) {
			String msg = saxe.getMessage();

			logger.checkError(error + msg);

			String err = "The processing instruction target matching \"[xX][mM][lL]\" is not allowed.";
			if (err.compareTo(msg) == 0) {
				logger.checkError("Βεβαιωθείτε οτί το αρχείο σας ξεκινάει στην πρώτη γραμμή και στήλη με <?xml ..... ");
			}

			return false;
		} catch (IOException ioe) {
			logger.checkError(error + ioe.getMessage());
			return false;
		} catch (ParserConfigurationException pce) {
			logger.checkError(error + pce.getMessage());
			return false;
		} finally {
			if (inXMLStream != null) {
				try {
					inXMLStream.close();
				} catch (Throwable e) {}
			}
		}

		return true;
	}

	@Override
	protected boolean isHandwrittenTask1() {
		return (editDuration >= 5) && (fileEditEvents >= 30);
	}

	/**
	 * Ποιο από τα παρακάτω είναι συντακτικά λάθος σύμφωνα με τους κανόνες γραφής της XML;
	 */
	private void question1(Randomizer rand) {
		String descr = "Ποιο από τα παρακάτω είναι συντακτικά λάθος σύμφωνα με τους κανόνες γραφής της XML;";
		Question q = new Question("1", descr, 1.2f, -0.6f);
		String wrongAnswers[] = { "<" + rand.nextLowerWord() + " " + rand.nextLowerWord() + ">",
				"<" + rand.nextLowerWord() + " <!-- " + rand.nextLowerWord() + "--!>>", "<;xml version=\"1.0\";>",
				"<" + rand.nextLowerWord() + "/--!>", "</" + rand.nextLowerWord() + "/>",
				"<!DTD " + rand.nextLowerWord() + " SYSTEM \"" + rand.nextLowerWord() + "\">",
				"<!--DOCTYPE" + rand.nextLowerWord() + " SYSTEM " + rand.nextLowerWord() + ">", "</\"\">" };
		String possibleAnswers[] = { "<" + rand.nextLowerWord() + ">",
				"<?xml version=\"1.0\" encoding=\"utf-8\"?>",
				"</" + rand.nextLowerWord() + ">",
				"<" + rand.nextLowerWord() + ">",
				"<" + rand.nextLowerWord() + " " + rand.nextLowerWord() + "=\"" + rand.nextLowerWord() + "\">",
				"<" + rand.nextLowerWord() + " " + rand.nextLowerWord() + "=\"" + rand.nextLowerWord() + "\"/>",
				"<!DOCTYPE " + rand.nextLowerWord() + " SYSTEM \"" + rand.nextLowerWord() + "\">",
				"<!-- " + rand.nextLowerWord() + " -->" };
		int noAnswers;
		int correct;
		int counter;

		rand.shuffle(wrongAnswers, 20);
		rand.shuffle(possibleAnswers, 20);
		noAnswers = rand.getRandomAnswers(5, 4);
		correct = rand.whichCorrect(noAnswers);
		for (counter = 0; counter < noAnswers; counter++) {
			if (counter == correct) {
				q.addAnswer(new Answer(String.valueOf(counter), wrongAnswers[0], true));
			} else {
				q.addAnswer(new Answer(String.valueOf(counter), possibleAnswers[counter], false));

			}
		}
		this.getQuestions().add(q);
	}

	/**
	 *  Ποια ονόματα επεξεργαστών μπορεί να ταιριάξει η κανονική έκφραση
	 *  80[23]?86|PENTIUM\ I{1,3}V?
	 */
	private void question2(Randomizer rand) {
		String descr = "Ποια ονόματα επεξεργαστών μπορεί να ταιριάξει η κανονική έκφραση \n 80[23]?86|PENTIUM\\ I{1,3}V?";
		Question q = new Question("2", descr, 1.2f, -0.6f);
		String correctAnswers[] = { "8086", "80286", "80386", "PENTIUM II", "PENTIUM IV" };
		String wrongAnswers[] = { "8088", "80486", "386", "286", "PENTIUM",
				"ATHLON64", "PENTIUM V", "PENTIUMII", "PENTIUM3", "PENTIUM2" };
		int noAnswers;
		int correct;
		int counter;

		rand.shuffle(wrongAnswers, 20);
		rand.shuffle(correctAnswers, 20);
		noAnswers = rand.getRandomAnswers(5, 4);
		correct = rand.whichCorrect(noAnswers);
		for (counter = 0; counter < noAnswers; counter++) {
			if (counter == correct) {
				q.addAnswer(new Answer(String.valueOf(counter), correctAnswers[0], true));
			} else {
				q.addAnswer(new Answer(String.valueOf(counter), wrongAnswers[counter], false));
			}
		}
		this.getQuestions().add(q);
	}

	/**
	 * Η κανονική έκφραση (m|n|kn|r)ight μπορεί να ταιριάξει πλήρως (full match) 
	 */
	private void question3(Randomizer rand) {
		String descr = "Η κανονική έκφραση (m|n|kn|r)ight μπορεί να ταιριάξει πλήρως (full match) ";
		Question q = new Question("3", descr, 1.2f, -0.6f);
		String correctAnswers[] = { "Τη συμβολοσειρά might", "Τη συμβολοσειρά night", "Τη συμβολοσειρά knight", "Τη συμβολοσειρά right" };
		String wrongAnswers[] = { "Τη συμβολοσειρά mnirght", "Τη συμβολοσειρά m|night", "Τη συμβολοσειρά mnknright", "Τη συμβολοσειρά arigtkight",
				"Τη συμβολοσειρά right στην αρχή μιας γραμμής μόνο", "Τη συμβολοσειρά might στο τέλος μιας γραμμής μόνο",
				"Τη συμβολοσειρά που αρχίζει με m ή n ή kn ή r, περιέχει οτιδήποτε ενδιάμεσα και τελειώνει με ight",
				"Τη συμβολοσειρά knright"};
		int noAnswers;
		int correct;
		int counter;

		rand.shuffle(wrongAnswers, 20);
		rand.shuffle(correctAnswers, 20);
		noAnswers = rand.getRandomAnswers(5, 4);
		correct = rand.whichCorrect(noAnswers);
		for (counter = 0; counter < noAnswers; counter++) {
			if (counter == correct) {
				q.addAnswer(new Answer(String.valueOf(counter), correctAnswers[0], true));
			} else {
				q.addAnswer(new Answer(String.valueOf(counter), wrongAnswers[counter], false));
			}
		}
		this.getQuestions().add(q);
	}

	/**
	 * Ποια κανονική έκφραση μπορεί να ταιριάξει μια γραμμή που ξεκινάει με τη συμβολοσειρά Java,
	 * πιθανώς περιέχει τη συμβολοσειρά javac και τελειώνει με τουλάχιστον ένα κενό; 
	 */
	private void question4(Randomizer rand) {
		String descr = "Ποια κανονική έκφραση μπορεί να ταιριάξει μια γραμμή που ξεκινάει με τη συμβολοσειρά Java, " +
					   "πιθανώς περιέχει τη συμβολοσειρά javac και τελειώνει με τουλάχιστον ένα κενό;";
		Question q = new Question("4", descr, 1.2f, -0.6f);
		String correctAnswers[] = { "^Java.*\\ +$", "^Java[a-zA-Z0-9\\ \\.\\!\\?]*javac[a-zA-Z0-9\\ \\.\\!\\?]*\\ +$", "^Java[a-z\\ .!?]*\\ +$" };
		String wrongAnswers[] = { "Java.*\\ +", "Java.*\\ +$", "^Java\\ javac\\ +$", "^(Javac)  \u0001.* \\ +$", "^Java.*\\ *$", "^Java*\\ *$"};
		int noAnswers;
		int correct;
		int counter;

		rand.shuffle(wrongAnswers, 20);
		rand.shuffle(correctAnswers, 20);
		noAnswers = rand.getRandomAnswers(5, 4);
		correct = rand.whichCorrect(noAnswers);
		for (counter = 0; counter < noAnswers; counter++) {
			if (counter == correct) {
				q.addAnswer(new Answer(String.valueOf(counter), correctAnswers[0], true));
			} else {
				q.addAnswer(new Answer(String.valueOf(counter), wrongAnswers[counter], false));
			}
		}
		this.getQuestions().add(q);
	}

	/**
	 * Ποια κανονική έκφραση επιτυγχάνει την εύρεση της IP διεύθυνσης 203.0.113.2 ;
	 */
	private void question5(Randomizer rand) {
		String descr = "Ποια κανονική έκφραση επιτυγχάνει την εύρεση της IP διεύθυνσης 203.0.113.2 ;";
		Question q = new Question("5", descr, 1.2f, -0.6f);
		String correctAnswers[] = { "[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}", "(?:[0-9]{1,3}\\.){3}[0-9]{1,3}",
				"([0-9]{1,3}\\.)+[0-9]{1,3}", "(?:[0-9]+\\.)+[0-9]+", "([0-9]+\\.){3}[0-9]{1,3}" };
		String wrongAnswers[] = { "([5-9]*\\.){3}[0-9]{1,3}", "[0-9]{3}\\.[0-9]{3}\\.[0-9]{3}\\.[0-9]{3}",
				"[0-9]{3}.[0-9]{3}.[0-9]{3}.[0-9]{1,3}", "(?:[0-9]{1,3}\\.)*[0-9]{3}",
				"([0-9]{1,3}\\.)+[a-z]{1,3}", "[0-9]{32}", "(?:[0-9]{3})+", ".{32}" };
		int noAnswers;
		int correct;
		int counter;

		rand.shuffle(wrongAnswers, 20);
		rand.shuffle(correctAnswers, 20);
		noAnswers = rand.getRandomAnswers(4, 3);
		correct = rand.whichCorrect(noAnswers);
		for (counter = 0; counter < noAnswers; counter++) {
			if (counter == correct) {
				q.addAnswer(new Answer(String.valueOf(counter), correctAnswers[0], true));
			} else {
				q.addAnswer(new Answer(String.valueOf(counter), wrongAnswers[counter], false));
			}
		}
		this.getQuestions().add(q);
	}
	
	@Override
	public boolean matchedDataFile() {
		return dataExtractor.matchedDataFile(baseFileName + ".xml");
	}
	
    @Override
	public boolean summarizeData(JSONArray digests) {
		resetStats();
		if (dataExtractor instanceof DigestDataExtractor) {
			DigestDataExtractor digestExtractor = (DigestDataExtractor) dataExtractor;
			for (Object digest : digests) {
				if (!digestExtractor.setJson((JSONObject) digest)) {
					return false;
				}
				editDuration += digestExtractor.getEditDuration();
				fileEditEvents += digestExtractor.getFileEditEvents(baseFileName, ".xml");
			}
			return digests.length() > 0;
		} else
			return summarizeLspData(digests);
	}

	@Override
	public void resetStats() {
		editDuration = 0;
		fileEditEvents = 0;
	}
}
