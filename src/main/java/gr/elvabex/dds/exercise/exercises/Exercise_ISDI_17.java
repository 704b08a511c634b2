/*
 * Generates a per-student exercise in which the student writes a class whose three methods return
 * lambdas or a reduced Optional. Every name, numeric type, operation and constant in it is drawn
 * from the Randomizer in buildVariables. The instructions and checks read those fields, so
 * buildVariables must run before buildTasks or getTask1Instructions. checkTask1 loads the
 * student's class by name, finds each method by reflection, compares its generic return type as a
 * string, then invokes it on a fresh instance and compares the result with one computed locally.
 * summarizeData fills the activity counters that isHandwrittenTask1 later weighs.
 */
package gr.elvabex.dds.exercise.exercises;

import gr.elvabex.dds.exercise.DigestDataExtractor;
import gr.elvabex.dds.exercise.ExerciseController;
import gr.elvabex.dds.exercise.Messages;
import gr.elvabex.dds.exercise.loggers.LoggerIntf;
import gr.elvabex.dds.exercise.util.NumericalOperation;
import gr.elvabex.dds.exercise.util.NumericalType;
import gr.elvabex.dds.exercise.util.Randomizer;

import java.lang.reflect.Method;
import java.util.Optional;
import java.util.function.BinaryOperator;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Stream;

import org.json.JSONArray;
import org.json.JSONObject;

class Exercise_ISDI_17 extends Exercise implements ExerciseIntf {

	  /**
	   * The logger comes from the controller singleton and receives every failure message produced
	   * by the checks.
	   */
	  private ExerciseController controller = ExerciseController.getInstance();
	  private LoggerIntf logger = controller.getLogger();
    private String className;
    private String methodName1;
    private String methodName2;
    private String methodName3;
    private int returnValue1;
    private int returnValue2;
    private String argumentName;
    private int dummyValue1;
    private int dummyValue2;
    private int dummyValue3;
    NumericalType numericalType1, numericalType2, numericalType3;
    NumericalOperation numericalOperation1, numericalOperation2, numericalOperation3, numericalOperation4;
    
    // Student actions digest
    private int editDuration;
    /**
     * These counters and flags are filled by summarizeData and cleared by resetStats;
     * isHandwrittenTask1 only reads them.
     */
    private int fileEditEvents;
    private int methodAdds;
    private int methodEdits;
    private boolean isMethod1Constructed;
    private boolean isMethod2Constructed;
    private boolean isMethod3Constructed;

    public Exercise_ISDI_17(int studentId) {
        super("ISDI", 17,studentId, "Συναρτησιακός Προγραμματισμός");
    }
    
    @Override
    protected void buildVariables(Randomizer rand) {
        // The three method names and the argument name are lower-cased before use, while the class
        // name keeps the casing the Randomizer gives.
        className = rand.nextWord();
        methodName1= rand.nextWord().toLowerCase();
        methodName2= rand.nextWord().toLowerCase();
        methodName3= rand.nextWord().toLowerCase();
        returnValue1 = rand.nextInt(100) + 1; 
        returnValue2 = rand.nextInt(100) + 1; 
        argumentName = rand.nextWord().toLowerCase(); 
        dummyValue1 = rand.nextInt(100) + 1; 
        dummyValue2 = rand.nextInt(100) + 1; 
        dummyValue3 = rand.nextInt(100) + 1; 
        numericalType1= rand.nextNumericalType();
        numericalType2= rand.nextNumericalType();
        numericalType3= rand.nextNumericalType();
        numericalOperation1= rand.nextNumericalOperation();
        numericalOperation2= rand.nextNumericalOperation();
        numericalOperation3= rand.nextNumericalOperation();
        numericalOperation4= rand.nextNumericalOperation();
        
    }
    
    @Override
    protected void buildTasks() {
        // The single task delegates its check to checkTask1, so one failing method fails the whole
        // task.
        getTasks().add(new Task("17", getTask1Instructions(), 10f, 0f, className) {
            @Override
            public boolean check() {
              return checkTask1();
            }
        });
    }
    /**
     * The exercise has no questions, so the Randomizer is not used here.
     */
    @Override
    protected void buildQuestions(Randomizer rand) {
    }
    
 // Task instructions
    private String getTask1Instructions() {
        return "Να γραφτεί μια κλάση με όνομα " + className + ". Η κλάση πρέπει να περιέχει τις εξής μεθόδους:" +
                "\n\n1. Μια δημόσια ορατή μέθοδο με όνομα " + methodName1 + ", χωρίς όρισμα, η οποία επιστρέφει ως αποτέλεσμα μια συνάρτηση (lambda function) που δέχεται ως όρισμα μια τιμή τύπου "+numericalType1.getSimpleName()+" και επιστρέφει την τιμή αυτή "+numericalOperation1.participle+" " + returnValue1 +
                ".\n\n2. Μια δημόσια ορατή μέθοδο με όνομα " + methodName2 + " που δέχεται ένα όρισμα τύπου Function<"+numericalType2.getSimpleName()+", "+numericalType2.getSimpleName()+"> με όνομα π.χ. " + argumentName + " και επιστρέφει αποτέλεσμα τύπου Function<" + numericalType2.getSimpleName()+", "+numericalType2.getSimpleName() + ">. Η συνάρτηση (lambda function) που επιστρέφεται θα πρέπει να παρέχει την τιμή της "+argumentName+" "+numericalOperation2.participle+" " + returnValue2 + 
                ".\n\n3. Μια δημόσια ορατή μέθοδο με όνομα "+methodName3+" η οποία επιστρέφει αποτέλεσμα τύπου Optional<"+numericalType3.getSimpleName()+"> και δέχεται ως όρισμα τρία στοιχεία:\n - μια ροή (Stream) s τύπου "+numericalType3.getSimpleName()
                +",\n - ένα κατηγόρημα (Predicate) p για στοιχεία τύπου "+numericalType3.getSimpleName()+" και\n - έναν δυαδικό τελεστή b για στοιχεία τύπου "+numericalType3.getSimpleName()+
                ".\nΗ μέθοδος επιλέγει από τη ροή τα στοιχεία για τα οποία το p είναι αληθές και επιστρέφει: αν υπάρχουν πάνω από ένα στοιχεία, το αποτέλεσμα εφαρμογής του δυαδικού τελεστή b ανάμεσα στα στοιχεία για τα οποία το p είναι αληθές (δηλ. α1 γ α2 γ α3 γ α4 γ), αλλιώς Optional<"+numericalType3.getSimpleName()+">.empty().";
    }
    // Check that the given method exists with the correct parameters and return type.
    // Called by checkTask1
    private Method checkMethod(Class<?> cls, String methodName, Class<?>[] params, String expectedReturn) {
        // Looks the method up with getDeclaredMethod, which matches only methods declared in the
        // class itself with exactly the given erased parameter classes. A missing method throws,
        // and the catch logs it and returns null.
        Method studentMethod = null, expectedMethod = null;

        try {
            studentMethod = cls.getDeclaredMethod(methodName, params);
            // The generic type name includes type arguments. For a simple name X it reads
            // "java.util.function.Function<java.lang.X, java.lang.X>", which is why the expected
            // strings in checkTask1 are built in that exact format.
            String actualReturn = studentMethod.getGenericReturnType().getTypeName();

            if (!actualReturn.equals(expectedReturn)) {
                logger.checkError("Η μέθοδος " + methodName+ " δεν επιστρέφει τον κατάλληλο τύπο.");
                return null;
            }
            // getParameterTypes returns erased classes, so this comparison and the one for
            // methodName3 check only the raw Function, Stream, Predicate and BinaryOperator
            // classes, not their type arguments.
            if (methodName.equals(methodName2) && !params[0].equals(studentMethod.getParameterTypes()[0])) {
                logger.checkError("Η μέθοδος " + methodName+ " δεν δέχεται τον κατάλληλο τύπο παραμέτρων.");
                return null;
            }
            if (methodName.equals(methodName3) && (!params[0].equals(studentMethod.getParameterTypes()[0])|| !params[1].equals(studentMethod.getParameterTypes()[1])||!params[2].equals(studentMethod.getParameterTypes()[2]) )) {
                logger.checkError("Η μέθοδος " + methodName+ " δεν δέχεται τον κατάλληλο τύπο παραμέτρων.");
                return null;
            }
            return studentMethod;
        }
        catch (Exception e) {
        logger.checkError(
                Messages.getMessage("methodnotfoundException",methodName,e.toString()));         
            return null;
        }
    }

    // Task Checker
    public boolean checkTask1() {
        try {
            // Check all methods in task 1.
            Class<?>  exerciseClass = null;
            Method firstMethod = null, secondMethod = null,thirdMethod= null;
            
            try {
                // Uses the inherited classLoader, so the student's class must be loadable under
                // exactly the random className; failure ends the check with false.
                exerciseClass = classLoader.loadClass(className);
            }
            catch (Exception e) {
                logger.checkError(
                        Messages.getMessage("classnotfoundException", className, e.toString()));           
                return false;
            }
            
            // The expected strings prefix "java.lang." to the simple name, so the numeric type's
            // class must live in java.lang for a correct answer to match.
            String expectedFunction1 = "java.util.function.Function<java.lang." + numericalType1.getSimpleName() + ", java.lang." + numericalType1.getSimpleName() + ">";
            String expectedFunction2 = "java.util.function.Function<java.lang." + numericalType2.getSimpleName() + ", java.lang." + numericalType2.getSimpleName() + ">";
            String expectedFunction3 = "java.util.Optional<java.lang." + numericalType3.getSimpleName() + ">";
            firstMethod = checkMethod(exerciseClass, methodName1 , new Class<?>[] {}, expectedFunction1);
            if (firstMethod == null) 
                return false;
            try {
            	// Invokes the method on a new instance, which needs an accessible no-argument
            	// constructor, and applies the returned function to dummyValue1. Both sides are
            	// truncated to int, so results of 7.9 and 7.2 both become 7 and count as equal.
            	double studentResult=((Function<Number,Number>)firstMethod.invoke(exerciseClass.newInstance())).apply(numericalType1.asNumber(dummyValue1)).doubleValue();
            	double expectedResult=numericalOperation1.op.apply(dummyValue1, returnValue1).doubleValue();
            	int student=(int)studentResult;
            	int expected=(int)expectedResult;
            	if(student!=expected) {
                    logger.checkError("Το αποτέλεσμα που επιστρέφει η εκτέλεση της συνάρτησης  που επιστρέφει η μέθοδος " + methodName1+ " δεν είναι  x "+numericalOperation1.participle+" "+returnValue1);
                    return false;
            	}
            }catch(Exception e) {
                logger.checkError("Δεν είναι δυνατή η εκτέλεση της μεθόδου "+methodName1+": " + e);
                return false;
            }
            
            secondMethod = checkMethod(exerciseClass, methodName2 , new Class<?>[] {Function.class}, expectedFunction2);
            if (secondMethod == null) 
                return false;
            try {
            	// The argument function passed in applies numericalOperation3 with dummyValue2 and
            	// truncates the result to int before converting it to numericalType2.
            	Function<Number,Number> argumentFunction=x->numericalType2.asNumber(numericalOperation3.op.apply(x,dummyValue2).intValue());
	
            	double studentResult=((Function<Number,Number>)secondMethod.invoke(exerciseClass.newInstance(),argumentFunction)).apply(numericalType2.asNumber(dummyValue3)).doubleValue();
            	// The expected value feeds dummyValue3 through the argument function first, then
            	// applies numericalOperation2 with returnValue2 and truncates again. The student's
            	// returned function must therefore apply the operation to the argument function's
            	// output.
            	double expectedResult=numericalType2.asNumber(numericalOperation2.op.apply(argumentFunction.apply(numericalType2.asNumber(dummyValue3)),returnValue2).intValue()).doubleValue();
            	int student=(int)studentResult;
            	int expected=(int)expectedResult;

            	if(student!=expected) {
                    logger.checkError("Το αποτέλεσμα που επιστρέφει η εκτέλεση της συνάρτησης που επιστρέφει η μέθοδος " + methodName2+ " δεν είναι " +argumentName+"(x "+numericalOperation2.participle+" "+returnValue2+")");
                    return false;
            	}
            }catch(Exception e) {
                logger.checkError("Δεν είναι δυνατή η εκτέλεση της μεθόδου "+methodName2+": " + e);
                return false;
            }
            thirdMethod = checkMethod(exerciseClass, methodName3 , new Class<?>[] {Stream.class,Predicate.class,BinaryOperator.class}, expectedFunction3);
            if (thirdMethod == null) 
                return false;
            try {
            	// The five sample values go through numericalType3.asNumber, so each element has
            	// the boxed class the student's method receives and returns.
            	Number[] arr={ numericalType3.asNumber(100),numericalType3.asNumber(200),numericalType3.asNumber(300),numericalType3.asNumber(400),numericalType3.asNumber(500)};
            	Predicate<Number> pred=(Number p)->numericalType3.asInt(p.intValue())>200;
            	BinaryOperator<Number> oper=(Number a,Number b)->numericalOperation4.op.apply(a, b);
            	// A fresh Stream.of(arr) is built for each call because a stream can be consumed
            	// only once. Reusing the student's stream for the expected value would throw.
            	Optional<Number> studentResult=(Optional<Number>)thirdMethod.invoke(exerciseClass.newInstance(),Stream.of(arr),pred,oper);
            	// filter followed by reduce yields empty when no element passes, and the lone
            	// element when exactly one does.
            	Optional<Number> expectedResult=Stream.of(arr).filter(pred).reduce(oper);

            	// Optional.equals compares the contained values with equals, so a result holding a
            	// different Number subclass fails even if it is numerically equal.
            	if(!studentResult.equals(expectedResult)) {
                    logger.checkError("Το αποτέλεσμα που επιστρέφει η μέθοδος " + methodName3+ " είναι λάθος ");
                    return false;
            	}
            	// The second case uses a single-element stream and always expects
            	// Optional.empty(), whatever the predicate decides for that element.
            	Number[] arr2={ numericalType3.asNumber(100)};
            	studentResult=(Optional<Number>)thirdMethod.invoke(exerciseClass.newInstance(),Stream.of(arr2),pred,oper);
            	expectedResult=Optional.empty();
            	if(!studentResult.equals(expectedResult)) {
                    logger.checkError("Το αποτέλεσμα που επιστρέφει η μέθοδος " + methodName3+ " είναι λάθος ");
                    return false;
            	}
            	
            	return true;
            }catch(Exception e) {
                logger.checkError("Δεν είναι δυνατή η εκτέλεση της μεθόδου "+methodName3+": " + e);
                return false;
            }
        }   
        catch (Exception ex) {
        	// Catches anything not handled by the inner try blocks and reports it as a generic
        	// error, so checkTask1 returns false rather than throwing.
        	logger.checkError("Λάθος: " + ex.toString());
            return false;
        }
    }
    
    // Handwritten task indicators:
    // 1. Edit duration below 100.
    // 2. Fewer than 190 file edit events.
    // 3. Methods that were not constructed.
    // 4. No method edits.
    // More method additions than method edits rules out a handwritten task.
    // The indicators are weighed to determine if the task has been handwritten.
    @Override
    protected boolean isHandwrittenTask1() {
        // Builds a score from the indicators, then returns true only when it stays under 0.5. For
        // example, editDuration 80, fileEditEvents 250, all methods constructed and methodEdits 3
        // give p = 0.3, so the result is true. Adding fileEditEvents 100 raises p to 0.6, so the
        // result is false.
        double p = 0.0;
        if (editDuration < 100) p += 0.3;
        if (fileEditEvents < 190) p += 0.3;
        if (!isMethod1Constructed) p += 0.1;
        if (!isMethod2Constructed) p += 0.1;
        if (!isMethod3Constructed) p += 0.1;
        if (methodEdits == 0) p += 0.1;
        // This check comes before the threshold, so more additions than edits returns false at any
        // score. That includes methodEdits 0 with at least one addition.
        if (methodAdds > methodEdits) return false;
    
        return p < 0.5;
    }

    @Override
    public boolean matchedDataFile() { return dataExtractor.matchedDataFile(className+".java"); }
    @Override
    public boolean summarizeData(JSONArray digests) {
        // Counters are cleared first so that repeated calls do not add digests twice.
        resetStats();
        if (dataExtractor instanceof DigestDataExtractor) {
            DigestDataExtractor digestExtractor = (DigestDataExtractor)dataExtractor;
            // Counts are summed across all digests, and each element is cast to JSONObject, so a
            // non-object element throws ClassCastException.
            for (Object digest : digests) {
                // The first digest the extractor rejects ends the loop with false, leaving the
                // counters partly summed.
                if (!digestExtractor.setJson((JSONObject) digest)) return false;
                editDuration += digestExtractor.getEditDuration();
                fileEditEvents += digestExtractor.getFileEditEvents( className, ".java");
                methodAdds += digestExtractor.getMethodAdditions();
                methodEdits += digestExtractor.getMethodEdits();
                checkMethods(digestExtractor);
            }
            // An empty array returns false even though the stats were reset.
            return digests.length() > 0;
        }    
        // Other extractor types fall back to the inherited summarizeLspData, which leaves the
        // counters here untouched.
        return summarizeLspData(digests);
    }

    private void checkMethods(DigestDataExtractor digestExtractor) {
        // Each flag is ORed across digests, so once a method is seen as constructed it stays true
        // until resetStats.
        isMethod1Constructed = isMethod1Constructed || digestExtractor.isMethodConstructed(methodName1, 1);
        isMethod2Constructed = isMethod2Constructed || digestExtractor.isMethodConstructed(methodName2, 1);
        isMethod3Constructed = isMethod3Constructed || digestExtractor.isMethodConstructed(methodName3, 1);
    }

    @Override
    public void resetStats() {
        // Restores the state summarizeData expects before it starts adding, with zero counts and
        // no methods constructed.
        editDuration = 0;
        fileEditEvents = 0;
        methodAdds = 0;
        methodEdits = 0;
        isMethod1Constructed = false;
        isMethod2Constructed = false;
        isMethod3Constructed = false;
    }
}
