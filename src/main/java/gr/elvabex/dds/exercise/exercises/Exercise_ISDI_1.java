/*
 * Builds one randomized exercise: a coding task whose class name, method name and return value are
 * drawn in buildVariables, three generated multiple-choice questions, and a grader that loads and
 * runs the student's class by reflection. The inherited build hooks supply the random values
 * before the tasks and questions are built, and the task and its instructions read those fields.
 * summarizeData fills three static counters from activity digests, and isHandwrittenTask1 reads
 * them afterwards. The counters are static, so every instance shares them and a later
 * summarizeData overwrites an earlier one's totals.
 */
package gr.elvabex.dds.exercise.exercises;

import gr.elvabex.dds.exercise.DigestDataExtractor;
import gr.elvabex.dds.exercise.ExerciseController;
import gr.elvabex.dds.exercise.Messages;
import gr.elvabex.dds.exercise.loggers.LoggerIntf;
import gr.elvabex.dds.exercise.util.Randomizer;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import org.json.JSONArray;
import org.json.JSONObject;

public class Exercise_ISDI_1 extends Exercise implements ExerciseIntf {
    private ExerciseController controller = ExerciseController.getInstance();
    private LoggerIntf logger = controller.getLogger();
    private int returnedNumber;
    private String className;
    private String methodName;

    /**
     * Shared totals that summarizeData sets and isHandwrittenTask1 reads, so summarizeData must
     * run first for the verdict to reflect the current digests.
     */
    private static int editDuration = 0;
    private static int totalEvents = 0;
    private static int fileEditEvents = 0;

    public Exercise_ISDI_1(int studentId) {
		super("ISDI", 1, studentId, "Εξοικείωση με τις ασκήσεις");
	}

	@Override
	protected void buildVariables(Randomizer rand) {
        // These three fields feed both the instructions text and checkTask1, so the grader expects
        // exactly the names and number shown to the student.
        returnedNumber = rand.nextInt(1000);
        className = rand.nextWord();
        methodName = "get" + rand.nextWord();
    }

	@Override
	protected void buildTasks() {
		getTasks().add(new Task("1", getTask1Instructions(), 4.0f, 0.0f, className) {
			@Override
			public boolean check() {
				return checkTask1();
			}
		});
	}

	@Override
	protected void buildQuestions(Randomizer rand) {
		question1(rand);
		question2(rand);
		question3(rand);
	}

	private String getTask1Instructions() {
		final String descr = "Να γραφεί μια κλάση με όνομα %s και προσδιοριστή public η οποία να περιέχει μια στατική δημόσια ορατή μέθοδο με όνομα %s.\nΗ μέθοδος αυτή δε δέχεται κανένα όρισμα και επιστρέφει πάντα ως αποτέλεσμα την ακέραια τιμή %d.";
		return String.format(descr, className, methodName, returnedNumber);
	}

	/**
	 * Checks run in a fixed order: load the class, find a zero-argument method by exact name,
	 * require public and static, then invoke it. The first failure logs one message and returns
	 * false.
	 */
	private boolean checkTask1() {
		Class<?>cf = null;
		Method m;
		try {
			cf = classLoader.loadClass(className);
		} catch (Exception e) {
			logger.checkError(Messages.getMessage("classnotfoundException", className, e.toString()));
			return false;
		}
		try {
			// getDeclaredMethod with no parameter types matches only a zero-argument method
			// declared directly in the class, not one that is inherited.
			m = cf.getDeclaredMethod(methodName);
			int mod = m.getModifiers();
			if (!Modifier.isPublic(mod)) {
				logger.checkError("Η μέθοδος δεν είναι δηλωμένη με δημόσια ορατότητα");
				return false;
			}
			if (!Modifier.isStatic(mod)) {
				logger.checkError("Η μέθοδος δεν είναι δηλωμένη ως στατική");
				return false;
			}
		} catch (Exception e) {
			logger.checkError(Messages.getMessage("methodnotfoundException", methodName, e.toString()));
			return false;
		}
		try {
			// invoke(null) works only because the method was already confirmed static. The (int)
			// cast on the returned Object throws if the result is not an Integer, and the catch
			// below reports that as a failure.
			if ((int)m.invoke(null) == returnedNumber) {
				return true;
			} else {
				logger.checkError("Ο αριθμός που επιστρέφει η μέθοδος δεν είναι " + returnedNumber);
				return false;
			}
		} catch (Exception e) {
			logger.checkError("Δεν είναι δυνατή η εκτέλεση της μεθόδου: " + e);
			return false;
		}
	}

	/*
	 * Return false if it appears *not* to be written by hand, true if it appears to be written by hand
	 */
	@Override
	public boolean isHandwrittenTask1() {
		// The score p can only be 0, 0.1, 0.4 or 0.5, so p < 0.5 is false only when editDuration <
		// 20 and totalEvents < 100 both hold. Separately, fewer than 25 file-edit events always
		// returns false. For example, durations of 30, 50 events and 40 file edits give p = 0.1,
		// which returns true.
		double p = 0.0;
		if (editDuration < 20) {
			p += 0.4;
		}
		if (totalEvents < 100) {
			p += 0.1;
		}

		if (fileEditEvents < 25) {
			return false;
		}

		return p < 0.5 ? true : false;
	}

	private void question1(Randomizer rand) {
		// Exactly one of the five options is marked correct. Each wrong option either starts with
		// a digit or has a character from illegal at its start, end or both.
		int correct = rand.nextInt(5) + 1;
		final String illegal = "@#$%^&*.:'";
		Question q = new Question("1", "Ποιό όνομα από τα παρακάτω είναι σωστή ονομασία μεταβλητής;", 2, -0.5f);
		for (int i = 1; i < 6; i++) {
			StringBuilder sb = new StringBuilder();
			if (i == correct) {
				if (rand.nextBoolean()) {
					sb.append(rand.nextWord());
				} else {
					sb.append(rand.nextWord()).append(rand.nextInt(10));
				}
			} else {
				switch(rand.nextInt(4)) {
				case 0:
					sb.append(rand.nextInt(10)).append(rand.nextWord());
					break;
				case 1:
					sb.append(illegal.charAt(rand.nextInt(illegal.length()))).append(rand.nextWord());
					break;
				case 2:
					sb.append(rand.nextWord()).append(illegal.charAt(rand.nextInt(illegal.length())));
					break;
				case 3:
					sb.append(illegal.charAt(rand.nextInt(illegal.length()))).append(rand.nextWord()).append(illegal.charAt(rand.nextInt(illegal.length())));
					break;
				}
			}
			q.addAnswer(new Answer(String.valueOf(i), sb.toString(), i == correct));
		}
		getQuestions().add(q);
	}

    private void question2(Randomizer rand) {
        StringBuilder sb = new StringBuilder();
        // Slot 0 of nwrong is never filled. Slots 1 to 3 hold the starting value, the other
        // operator's result and the divisor d.
        int[] nwrong = new int[4];
        int correct = rand.nextInt(4) + 1;
        String varname = rand.nextLowerWord();
        nwrong[1] = rand.nextInt(20);
        sb.append(String.format("Ποιά θα είναι στο τέλος των παρακάτω εντολών η τιμή της μεταβλητής %s;\n", varname));
        sb.append(varname + " = " + nwrong[1] + ";\n");
        int a = rand.nextInt(10) + 1;
        int b = rand.nextInt(9) + 1;
        int c = rand.nextInt(9) + 2;
        int d = rand.nextInt(4) + 1;
        // d = 2k + 1 is always odd. For example, a draw of 2 gives d = 5.
        d = d * 2 + 1;
        sb.append(varname + " = " + a);
        int ncorrect;
        if (rand.nextBoolean()) {
            sb.append(" - ");
            ncorrect = a - b * c;
        } else {
            sb.append(" + ");
            ncorrect = a + b * c;
        }
        sb.append(b + " * " + c + ";\n");
        sb.append(varname + " = " + varname);
        if (rand.nextBoolean()) {
            sb.append(" / ");
            // Java integer division truncates toward zero. With a=3, b=2, c=4 and minus, ncorrect
            // is -5. Then d=3 gives -5/3 = -1, and the distractor is -1 % 3 = -1.
            ncorrect = ncorrect / d;
            nwrong[2] = ncorrect % d;
        } else {
            sb.append(" % ");
            ncorrect = ncorrect % d;
            nwrong[2] = ncorrect / d;
        }
        nwrong[3] = d;

        sb.append(d + ";\n");
        Question q = new Question("2", sb.toString(), 2, -0.5f);
        String sAns = "";
        int windex = 1;
        for (int i = 1; i <= 4; i++) {
            if (i == correct) {
                sAns = String.valueOf(ncorrect);
            } else {
                // A distractor equal to the correct value is shown plus one. In the trace above,
                // -1 is displayed as 0. Distractors are compared only with the correct value, not
                // with each other.
                if (nwrong[windex] == ncorrect) {
                    sAns = String.valueOf(nwrong[windex++] + 1);
                } else {
                    sAns = String.valueOf(nwrong[windex++]);
                }
            }
            q.addAnswer(new Answer(String.valueOf(i), sAns, i == correct));
        }
        getQuestions().add(q);
    }

    private void question3(Randomizer rand) {
        StringBuilder sb = new StringBuilder();
        int correct = rand.nextInt(5) + 1;
        boolean down = rand.nextBoolean();
        boolean doloop = rand.nextBoolean();
        String loopname = rand.nextLowerWord();
        String resultname = rand.nextLowerWord();
        sb.append(String.format("Ποιά θα είναι στο τέλος των παρακάτω εντολών η τιμή της μεταβλητής %s;\n", resultname));

        int loop;
        int end;
        String op, whilestmt;
        int r;
        // The loop counter always starts on the side of end that makes the condition true, so the
        // while and do-while renderings run the same number of times and r is valid for both.
        int result = rand.nextInt(5), inc = rand.nextInt(2) + 1, add = rand.nextInt(5) + 1;

        if (down) {
            loop = 10 - rand.nextInt(2);
            end = rand.nextInt(2);
            if (rand.nextBoolean()) {
                op = ">";
                r = result;
                // This simulates the printed loop. For example, loop=10, end=0, op ">" and inc=2
                // iterate at 10, 8, 6, 4 and 2, so five iterations with add=3 and result=1 give
                // r=16.
                for (int l = loop; l > end; l -= inc) {
                    r += add;
                }
            } else {
                op = ">=";
                r = result;
                for (int l = loop; l >= end; l -= inc) {
                    r += add;
                }
            }
        } else {
            loop = rand.nextInt(2);
            end = 10 - rand.nextInt(2);
            if (rand.nextBoolean()) {
                op = "<";
                r = result;
                for (int l = loop; l < end; l += inc) {
                    r += add;
                }
            } else {
                op = "<=";
                r = result;
                for (int l = loop; l <= end; l += inc) {
                    r += add;
                }
            }
        }
        whilestmt = "while (" + loopname + " " + op + " " + end + ")";
        sb.append(loopname + " = " + loop + ";\n");
        sb.append(resultname + " = " + result + ";\n");
        if (doloop) {
            sb.append("do {\n");
        } else {
            sb.append(whilestmt + " {\n");
        }
        sb.append("\t" + loopname + " = " + loopname + (down?" - ":" + ") + inc + ";\n");
        sb.append("\t" + resultname + " = " + resultname + " + " + add + ";\n");

        if (doloop) {
            sb.append("} " + whilestmt + ";\n");
        } else {
            sb.append("}\n");
        }
        Question q = new Question("3", sb.toString(), 2, -0.5f);

        // The four wrong options are fixed offsets from r in order. With r=16 and add=3 they are
        // 12, 13, 19 and 20, filling whichever slots are not the correct one.
        int windex = 0;
        int iAns = 0;
        for (int i = 1; i <= 5; i++) {
            if (i == correct) {
                iAns = r;
            } else {
                switch (windex++) {
                case 0:
                    iAns = r - add - 1;
                    break;
                case 1:
                    iAns = r - add;
                    break;
                case 2:
                    iAns = r + add;
                    break;
                case 3:
                    iAns = r + add + 1;
                    break;
                }
            }
            q.addAnswer(new Answer(i + "", iAns + "", i == correct));
        }
        getQuestions().add(q);
    }

	@Override
	public boolean matchedDataFile() {
		// The student's file is expected to be named after the generated class.
		return dataExtractor.matchedDataFile(className + ".java");
	}

	@Override
	public boolean summarizeData(JSONArray digests) {
		// The reset happens before the extractor check, so the LSP path also leaves the counters
		// at zero.
		resetStats();

		if (dataExtractor instanceof DigestDataExtractor) {
			DigestDataExtractor digestExtractor = (DigestDataExtractor) dataExtractor;
			for (Object digest : digests) {
				if (!digestExtractor.setJson((JSONObject) digest)) {
					// A digest that setJson rejects stops the loop and returns false, leaving
					// partial sums from the earlier digests in the counters.
					return false;
				}
				editDuration += digestExtractor.getEditDuration();
				totalEvents += digestExtractor.getTotalEvents();
				fileEditEvents += digestExtractor.getFileEditEvents(className, ".java");
			}
			// An empty digest array returns false with all counters at zero.
			return (digests.length() > 0);
		} else {
			return summarizeLspData(digests);
		}
	}

	@Override
	public void resetStats() {
		editDuration = 0;
		totalEvents = 0;
		fileEditEvents = 0;
	}
}
