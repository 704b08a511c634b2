/*
 * Builds a randomized exercise for one student. It draws random class, method and parameter names
 * and integer values, then writes Greek instructions for two coding tasks and two multiple-choice
 * loop questions. The submitted class is graded through reflection. calculateResult and
 * calculateResultX both compute the reference answers and set the text fragments the instructions
 * print, so they must run before the instruction strings are formatted. Static edit counters,
 * filled by summarizeData from activity digests, feed the heuristics that judge whether the code
 * was typed by hand.
 */
package gr.elvabex.dds.exercise.exercises;

import gr.elvabex.dds.exercise.DigestDataExtractor;
import gr.elvabex.dds.exercise.ExerciseController;
import gr.elvabex.dds.exercise.Messages;
import gr.elvabex.dds.exercise.loggers.LoggerIntf;
import gr.elvabex.dds.exercise.util.Randomizer;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class Exercise_ISDI_2 extends Exercise implements ExerciseIntf {

    /**
     * The logger comes from the controller singleton, so both fields are fixed when the instance
     * is created.
     */
    private ExerciseController controller = ExerciseController.getInstance();
    private LoggerIntf logger = controller.getLogger();
    
    /**
     * Generated identifiers that the student must use and that the checks look up by reflection.
     */
    private String className;
    private String methodName;
    private String methodNameX;
    private String paramName1; 
    private String paramName2;
    private String paramNameX;
    private String paramNameY;
    private String paramNameZ;
    private String paramNameU;
    /**
     * Text fragments set as a side effect of calculateResult and calculateResultX and read by the
     * instruction getters.
     */
    private String equality;
    private String equalityX;
    private String equalityXString;
    private String praxis1;
    private String praxis2;
    private String praxisX;
    private String praxisY;
    private String praxisU;
    private String praxisZ;
    private String praxisR;
    /**
     * Random inputs for the two tasks; paramX is never passed to the student's method and appears
     * in the task 2 text only as a repeat count.
     */
    private int param1;
    private int param2;
    private int paramX;
    private int paramY;
    private int paramZ;
    private int paramU;
    /**
     * Selector codes that choose the comparison and the arithmetic options in the two calculate
     * methods.
     */
    private int code1;
    private int code2;
    private int code3;
    private int codeX;
    private int codeY;
    private int codeZ;
    private int expectedResult;
    private int expectedResultX;
    private int expectedResultX2;
    /**
     * Values derived once from param1 and param2; calculateResult returns these fields rather than
     * recomputing from its arguments.
     */
    private int diff;
    private int sum;
    private int product;
    private int sqrootSum;
    private int sqrootDiff;
    private int sqrootProduct;
    private int sqSum;
    private int sqDiff;
    private int sqProduct;

    /**
     * Static, so every instance shares one set of statistics; resetStats clears them and
     * summarizeData accumulates them before any isHandwritten call.
     */
    private static int editDuration;
    private static int methodEdits;
    private static int methodDels;
    private static int methodAdds;
    private static int fileEditEvents;
    private static boolean method1Construction;
    private static boolean method2Construction;

    /**
     * Passes fixed exercise identifiers, the student id and the Greek title to the base class.
     */
    public Exercise_ISDI_2(int studentId) {
        super("ISDI", 2, studentId, "Εξοικείωση με ορίσματα, εκφράσεις, βρόχους και αποφάσεις");
    }

    protected void buildVariables(Randomizer rand) {
        className = rand.nextWord();
        paramName1 = rand.nextWord().toLowerCase();
        paramName2 = rand.nextWord().toLowerCase();
        methodName = "get" + rand.nextWord();
        methodNameX = "get" + rand.nextWord();
        paramNameX = rand.nextWord().toLowerCase();
        paramNameY = rand.nextWord().toLowerCase();
        paramNameZ = rand.nextWord().toLowerCase();  
        paramNameU = rand.nextWord().toLowerCase();  

        param1 = rand.nextInt(9) + 1;
        param2 = rand.nextInt(69) + 1;   
        paramX = rand.nextInt(18) + 2;
        paramY = rand.nextInt(14) + 1;    
        paramZ = rand.nextInt(29) + 1;  
        paramU = rand.nextInt(599) + 1; 
        int code0 = rand.nextInt(3)+1;
        code1 = rand.nextInt(3)+1;
        code2 = rand.nextInt(8)+1;
        code3 = rand.nextInt(8)+1;
        // Keeps the two operation choices different, so the true and false branches of task 1 give
        // different formulas. Equal values are bumped up by one, or down from 9, until they
        // differ; for example code2 = code3 = 8 becomes code3 = 9.
        while(code3 == code2)
        {
           switch(code3){
              case(1):
              code3++;
              break;
              case(9):
              code3--;
              break;
              default:
              code3++;
              break;
           }
        }
        codeX = rand.nextInt(2); 
        codeY = rand.nextInt(3); 
        codeZ = rand.nextInt(2); 
      
        // Sum, absolute difference and product are symmetric, so they stay valid when checkTask1
        // swaps param1 and param2.
        sum = param1 + param2;
        diff = Math.abs(param1 - param2); 
        product = param1 * param2; 

        sqSum = (int) Math.pow(sum,2);
        sqDiff = (int) Math.pow(diff,2); 
        sqProduct = (int) Math.round(Math.pow(product,2)); 
 
        // Roots are rounded to the nearest int; for example a sum of 10 gives sqrt 3.162, which
        // rounds to 3.
        sqrootSum = (int) Math.round(Math.sqrt(sum));
        sqrootDiff = (int) Math.round(Math.sqrt(diff));
        sqrootProduct = (int) Math.round(Math.sqrt(product)); 

        // Runs after every derived field is set, because calculateResult reads them. It also fills
        // equality, praxis1 and praxis2 for getTask1Instructions.
        expectedResult = calculateResult(param1,param2,code1,code2,code3);
        expectedResultX = calculateResultX(paramX,paramY,paramZ,paramU,codeX,codeY,codeZ); 
    }

    protected void buildTasks() {
        // Each task's check simply delegates to the matching private grading method.
        getTasks().add(new Task("1", getTask1Instructions(), 4, 0, className) {
            public boolean check() {
                return checkTask1();
            }
        });

        getTasks().add(new Task("2", getTask2Instructions(), 4, 0, className) {
            public boolean check() {
                return checkTask2();
            }
        });
    }

    protected void buildQuestions(Randomizer rand) {
        question1(rand);
        question2(rand);
    } 
 
    /**
     * Reference answer for task 1. code1 picks the comparison between the two arguments, code2
     * picks the value returned when it holds, and code3 the value returned when it fails. Each
     * switch also stores the matching Greek phrase. Example: param1 = 3, param2 = 10, code1 = 1
     * (greater than). Since 3 > 10 is false, the code3 option is returned; called with the
     * arguments swapped, the code2 option is returned.
     */
    public int calculateResult(int param1,int param2,int code1,int code2,int code3)
    {
      final int err = 666;
      boolean validity = false;

      switch(code1)
      {
         case 1:
         equality = "μεγαλύτερος από";   
         validity = param1 > param2;
         break;
         case 2:
         equality = "μικρότερος από";
         validity = param1 < param2;
         break;
         case 3:
         equality = "ίσος με";
         validity = param1 == param2;
         break;
         case 4:
         equality = "διαφορετικός από";
         validity = param1 != param2;
         break;
         default:
         logger.e("Unidentified Code");
         logger.e("Code1 =" + code1 );
         controller.exit(-1);
         break;
      }

      // The code2 phrase describes the value used when the comparison holds; the code3 phrase
      // below describes the fallback.
      switch(code2)
      {
          case 1:
          praxis1 = " το άθροισμα τους ";
          break;
          case 2:
          praxis1 = " την απόλυτη τιμή της διαφοράς τους ";
          break;
          case 3:
          praxis1 = " το γινόμενο τους ";
          break;
          case 4:
          praxis1 = " την τετραγωνική ρίζα του αθροίσματος τους (στρογγυλοποιημένη χρησιμοποιώντας την Math.round() )  ";
          break;
          case 5:
          praxis1 = " την τετραγωνική ρίζα της απόλυτης τιμής της διαφοράς τους (στρογγυλοποιημένη χρησιμοποιώντας την Math.round() ) ";
          break;
          case 6:
          praxis1 = " την τετραγωνική ρίζα του γινομένου τους (στρογγυλοποιημένη χρησιμοποιώντας την Math.round() ) ";
          break; 
          case 7:
          praxis1 = " το τετράγωνο του αθροίσματος τους ";
          break;
          case 8:
          praxis1 = " το τετράγωνο της απόλυτης τιμής της διαφοράς τους ";
          break;
          case 9:
          praxis1 = " το τετράγωνο του γινομένου τους ";
          break; 
          default:
          logger.e("Unidentified Code");
          logger.e("Code2 =" + code2 );
          controller.exit(-1);
          break;
      } 

      switch(code3)
      {
          case 1:
          praxis2 = " το άθροισμα τους";
          break;
          case 2:
          praxis2 = " την απόλυτη τιμή της διαφοράς τους";
          break;
          case 3:
          praxis2 = " το γινόμενο τους";
          break;
          case 4:
          praxis2 = " την τετραγωνική ρίζα του αθροίσματος τους (στρογγυλοποιημένη χρησιμοποιώντας την Math.round() ) ";
          break;
          case 5:
          praxis2 = " την τετραγωνική ρίζα της απόλυτης τιμής της διαφοράς τους (στρογγυλοποιημένη χρησιμοποιώντας την Math.round() ) ";
          break;
          case 6:
          praxis2 = " την τετραγωνική ρίζα του γινομένου τους (στρογγυλοποιημένη χρησιμοποιώντας την Math.round() ) ";
          break; 
          case 7:
          praxis2 = " το τετράγωνο του αθροίσματος τους";
          break;
          case 8:
          praxis2 = " το τετράγωνο της απόλυτης τιμής της διαφοράς τους";
          break;
          case 9:
          praxis2 = " το τετράγωνο του γινομένου τους";
          break;
          default:
          logger.e("Unidentified Code");
          logger.e("Code3 =" + code3 );
          controller.exit(-1);
          break;
      }

      // The returned value comes from the precomputed fields, so only the comparison depends on
      // the argument order.
      if(validity)
      {
          switch(code2)
          {
            case 1:
            return sum;
            case 2: 
            return diff;
            case 3:
            return product;
            case 4:
            return sqrootSum;
            case 5:
            return sqrootDiff;
            case 6:
            return sqrootProduct;
            case 7:
            return sqSum;
            case 8:
            return sqDiff;
            case 9:
            return sqProduct;
            default:
            logger.e("Unidentified Code");
            logger.e("code2 =" + code2 );
            controller.exit(-1);
            break;
          }  
      }
      else if (validity == false)
      {
          switch(code3)
          {
            case 1:
            return sum;
            case 2: 
            return diff;
            case 3:
            return product;
            case 4:
            return sqrootSum;
            case 5:
            return sqrootDiff;
            case 6:
            return sqrootProduct;
            case 7:
            return sqSum;
            case 8:
            return sqDiff;
            case 9:
            return sqProduct;
            default:
            logger.e("Unidentified Code");
            logger.e("Code3 =" + code3 );
            controller.exit(-1);
            break;
          }    
      }


      // Reached only after a default branch, if execution continues past controller.exit.
      return err; 
    }

   /**
    * Reference answer for task 2. codex chooses between adding and subtracting paramy, repeated
    * paramx times. codey chooses the comparison against paramu, and codez chooses whether the
    * result or its square is compared. Example: paramx = 3, paramy = 4, paramz = 5, codex = 0
    * gives result 17. With codey = 2, codez = 0 and paramu = 10, 17 > 10 holds and 17 is returned;
    * otherwise -17 would be.
    */
   public int calculateResultX(int paramx,int paramy,int paramz,int paramu,int codex, int codey,int codez)
   {
        final int err = 666;
        boolean validity = false;
        int result = 0;

        switch(codex)
        {
        case 0:    
            equalityX = " Προσθέστε ";
            equalityXString = " στην ";
            // The repeated addition equals paramz + paramx * paramy; the subtraction loop below
            // gives paramz - paramx * paramy.
            for(int i = 0; i<paramx; i++){ 
                paramz = paramy + paramz;
            }
            result = paramz;
            break; 
        case 1: 
            equalityX = " Αφαιρέστε";
            equalityXString = " από την ";
            for(int i = 0; i<paramx; i++){
                paramz = paramz - paramy;
            }
            result = paramz; 
            break;
        default:
            logger.e("Unidentified Code");
            logger.e("CodeX =" + codex );
            controller.exit(-1);
            break;
        }
    
        // With codez 1 the square is computed by Math.pow as a double, so that comparison is done
        // in floating point against paramu.
        switch(codey)
        {
        case 0:    
            praxisX = " μικρότερη από ";
            if(codez == 0){
                validity = result < paramu;
            }
            else if(codez == 1){
                validity = Math.pow(result,2) < paramu; 
            }
            else
            {
            logger.e("Unidentified Code");
            logger.e("CodeZ =" + codez );
            controller.exit(-1);
            break;
            }
            break; 
        case 1: 
            praxisX = " ίση με ";
            if(codez == 0){
                validity = result == paramu;
            }
            else if(codez == 1){
                validity = Math.pow(result,2) == paramu; 
            }
            else
            {
            logger.e("Unidentified Code");
            logger.e("CodeZ =" + codez );
            controller.exit(-1);
            break;
            }
            break;
        case 2:    
            praxisX = " μεγαλύτερη από ";
            if(codez == 0){
                validity = result > paramu;
            }
            else if(codez == 1){
                validity = Math.pow(result,2) > paramu; 
            }
            else
            {
            logger.e("Unidentified Code");
            logger.e("CodeZ =" + codez );
            controller.exit(-1);
            break;
            }
            break;  
        default:
            logger.e("Unidentified Code");
            logger.e("CodeY =" + codey);
            controller.exit(-1);
            break; 
        }
        // Sets only the phrase saying whether the value or its square is compared; the comparison
        // itself was already made above.
        switch(codez)
        {
        case 0:    
            praxisY = " η ";
            break; 
        case 1: 
            praxisY = " το τετράγωνο της  ";
            break; 
        default:
            logger.e("Unidentified Code");
            logger.e("Code3 =" + code3 );
            controller.exit(-1);
            break; 
        }
        
        // A failed comparison returns the negated result, which the task text calls the opposite
        // value.
        if(validity)
        {
            return result;
        }
        else
        {
            return -result;
        }
    }

    private String getTask1Instructions() {

        // paramName1 fills two placeholders, once as an argument and once as the left side of the
        // comparison, so the argument list below repeats it.
        String descr =
            "Να γραφεί μια κλάση με όνομα %s και προσδιοριστή public η οποία να περιέχει μια στατική δημόσια ορατή " 
                + "μέθοδο με όνομα %s. Η μέθοδος αυτή δέχεται ως ορίσματα τύπου int το %s και το %s και επιστρέφει int. "
                + "Εάν ο %s είναι %s τον %s τότε επιστρέφει %s αλλιώς επιστρέφει %s.";

        return String.format(descr, className, methodName,
            paramName1, paramName2, paramName1, equality, paramName2, praxis1, praxis2);
    }

     private String getTask2Instructions() {

        String descr =
            "Στην παραπάνω κλάση να προστεθεί η δημόσια στατική μέθοδος %s η οποία δέχεται " 
                + "τρία ορίσματα τύπου int, τα %s, %s και %s και επιστρέφει ως αποτέλεσμα int. %s "
                + "%s φορές, την %s %s %s " 
                + "και καταχωρήστε το αποτέλεσμα στην μεταβλητή τύπου int %s. Εάν %s %s είναι %s την "
                + "%s επιστρέψτε την %s αλλιώς την αντίθετη τιμή της μεταβλητής %s.";

        // Arguments follow the placeholders in order. paramX is printed as a literal count, so the
        // student's three-argument method must hard-code it.
        return String.format(descr, methodNameX, paramNameX, paramNameY, paramNameU, equalityX,
                paramX, paramNameX, equalityXString, paramNameY, paramNameZ, praxisY, paramNameZ, praxisX , 
                paramNameU, paramNameZ, paramNameZ );
    }

    /**
     * Loads the student's class, requires a public static int method with two int parameters, then
     * compares its output with the reference in both argument orders. Any failure logs a message
     * and returns false.
     */
    private boolean checkTask1() {
        Class<?> cf = null;
        try {
            cf = classLoader.loadClass(className);
        } catch (Exception e) {
            logger.checkError(Messages.getMessage("classnotfoundException", className, e.toString()));
            return false;
        }
        Method m = null;
        try {
            // getDeclaredMethod throws when no method with this exact signature exists, which the
            // catch below reports as method not found.
            m = cf.getDeclaredMethod(methodName, int.class, int.class); 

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

        // The second, swapped call usually exercises the other branch of the comparison. With 3
        // and 10 and "greater than", the first call expects the code3 value and the second the
        // code2 value.
        try { 
            expectedResult = calculateResult(param1, param2, code1, code2, code3);
            // invoke with a null target works only for static methods, which the modifier check
            // above guarantees.
            if ((int) m.invoke(null, param1, param2) != expectedResult) {
                logger.checkError("Το αποτέλεσμα που επιστρέφει η μέθοδος " 
                    + m.getName() + " δεν είναι σωστό.");
                return false;
            }
            expectedResult = calculateResult(param2, param1, code1, code2, code3);
            if ((int) m.invoke(null, param2, param1) != expectedResult) {
                logger.checkError("Το αποτέλεσμα που επιστρέφει η μέθοδος " 
                    + m.getName() + " δεν είναι σωστό.");
                return false;
            } 
        } catch (Exception e) {
            logger.checkError("Δεν είναι δυνατή η εκτέλεση της μεθόδου: " + e);
            return false;
        }

        return true;
    }

    /**
     * Adds a suspicion score from three signals and treats the code as handwritten while the score
     * stays below 0.5. Example: a short edit time alone gives 0.3, which passes; all three signals
     * together give 0.6, which fails.
     */
    protected boolean isHandwrittenTask1() {
        double p = 0.0;
        if (editDuration < 80) p += 0.3;
        if (methodDels == 0) p += 0.1;
        if (!method1Construction) p += 0.2;
        return (p < 0.5);
    }

    /**
     * Same structure as checkTask1 but for the three-argument method; the student's slots receive
     * paramY, paramZ and paramU in that order.
     */
    private boolean checkTask2() {
        Class<?> cf = null;
        try {
            cf = classLoader.loadClass(className);
        } catch (Exception e) {
            logger.checkError(Messages.getMessage("classnotfoundException", className, e.toString()));
            return false;
        }
        Method mX = null;
        try {
            mX = cf.getDeclaredMethod(methodNameX, int.class, int.class, int.class); 

            int mod = mX.getModifiers();
            if (!Modifier.isPublic(mod)) {
                logger.checkError("Η μέθοδος δεν είναι δηλωμένη με δημόσια ορατότητα");
                return false;
            }
            if (!Modifier.isStatic(mod)) {
                logger.checkError("Η μέθοδος δεν είναι δηλωμένη ως στατική");
                return false;
            }
        } catch (Exception e) {
            logger.checkError(Messages.getMessage("methodnotfoundException", methodNameX, e.toString()));
            return false;
        }

        try { 
            expectedResultX = calculateResultX(paramX, paramY, paramZ, paramU, codeX, codeY, codeZ);
            if ((int) mX.invoke(null, paramY, paramZ, paramU) != expectedResultX) {
                logger.checkError("Το αποτέλεσμα που επιστρέφει η μέθοδος " 
                    + mX.getName() + " δεν είναι σωστό.");
                return false;
            } 
            // The second call reuses the first expected result as the threshold, which often flips
            // the comparison. For result 17, "equal to" now holds while "less than" does not, so
            // the sign of the expected answer can change.
            expectedResultX2 = calculateResultX(paramX, paramY, paramZ, expectedResultX, codeX, codeY, codeZ);
            if ((int) mX.invoke(null, paramY, paramZ, expectedResultX) != expectedResultX2) {
                logger.checkError("Το αποτέλεσμα που επιστρέφει η μέθοδος " 
                    + mX.getName() + " δεν είναι σωστό.");
                return false;
            }  
        } catch (Exception e) {
            logger.checkError("Δεν είναι δυνατή η εκτέλεση της μεθόδου: " + e);
            return false;
        }
        return true;
    }

    /**
     * Each signal adds 0.2, so any two still total 0.4 and pass; only all three together reach 0.6
     * and fail.
     */
    private boolean isHandwrittenTask2() {
        double p = 0.0;
        if (editDuration < 150) p += 0.2;
        if (methodEdits < 3) p += 0.2;
        if (!method2Construction) p += 0.2;
        return (p < 0.5);
    }

    /**
     * Uses only the aggregate counters and ignores the per-task scores; the first rule that
     * matches returns false.
     */
    public boolean isHandwritten() {
        if (fileEditEvents < 200) return false; // Εάν οι ενέργειες ανανέωσης του κώδικα είναι λίγες, 
        // ο κώδικας δεν θεωρείται χειρόγραφος.
        if (methodDels > methodEdits) return false; // Εάν οι ενέργειες διαγραφής κώδικα 
        // των μεθόδων είναι περισσότερες από τις ενέργειες επεξεργασίας των μεθόδων, 
        // ο κώδικας δεν θεωρείται χειρόγραφος.
        if (methodEdits == 0) return false; // Εάν οι ενέργειες επεξεργασίας των μεθόδων μηδενίζονται, 
        // ο κώδικας δεν θεωρείται χειρόγραφος. 
        if (methodAdds > methodEdits) return false; // Εάν οι ενέργειες πρόσθεσης κώδικα 
        // στις μεθόδους είναι περισσότερες από τις ενέργειες επεξεργασίας των μεθόδων, 
        // ο κώδικας δεν θεωρείται χειρόγραφος. 
        return true;
    }
  
    /**
     * Runs the loop shown in both questions, which adds c * d and subtracts b * i on each pass,
     * giving limit*c*d - b*limit*(limit-1)/2. Example: b = 2, c = 3, d = 4, limit = 5 gives 60 -
     * 20 = 40, with running values 12, 22, 30, 36, 40.
     */
    public int calcQuest1(int b1,int c1,int d1, int limit1)
    {
      int result1 = 0;
      for(int i = 0; i < limit1; i++)
      {
         result1 = (result1 - b1 * i) + (c1 * d1);
      }
      return result1;
    }
 
    private void question1(Randomizer rand) {

        // Position of the correct option among the five answers.
        final int correctAnswerOrdinal = rand.nextInt(5) + 1;
        int limit = rand.nextInt(10) + 5; 
        int b = rand.nextInt(8) + 1; 
        int c = rand.nextInt(12) + 1; 
        int d = rand.nextInt(10) + 1; 

        StringBuilder sb = new StringBuilder();
        sb.append("Ποιό είναι το αποτέλεσμα του παρακάτω βρόχου εάν ")
        .append("\n\n");
        sb.append("int b = " + b + ", c = " + c + ", d = " + d + ", result = 0;" ).append("\n\n");
        sb.append("for (int i = 0; i < " + limit + ";  i++){").append("\n");
        sb.append("\tresult = (result - b * i) + c * d;").append("\n");
        sb.append("}").append("\n\n");

        int result = calcQuest1(b,c,d,limit); 

        Question q = new Question("1", sb.toString(), 1, 0);

        String sAns  = ""; 
        // Only the four wrong options take an offset from this iterator. Each takes its next value
        // plus one, and a coin flip decides whether it is subtracted from or added to the correct
        // result.
        Iterator<Integer> randOffsetsIterator = Randomizer.generateDistinctRandomNumbers(10,5).iterator();
        for(int i = 1; i < 6; i++) { 
            if (i == correctAnswerOrdinal)
                sAns = "result = " + result;
            else
            if (rand.nextBoolean())
                sAns = "result = " + (result - (randOffsetsIterator.next() + 1));
            else
                sAns = "result = " + (result + (randOffsetsIterator.next() + 1)); 
           
            q.addAnswer(new Answer(String.valueOf(i), sAns,i == correctAnswerOrdinal)); 
        }  
        getQuestions().add(q); 
    }

    private void question2(Randomizer rand) {

        final int correctAnswerOrdinal = rand.nextInt(5) + 1;
        int limit2 = rand.nextInt(10) + 5; 
        int b2 = rand.nextInt(8) + 1; 
        int c2 = rand.nextInt(12) + 1; 
        int d2 = rand.nextInt(10) + 1; 

        StringBuilder sb = new StringBuilder();
        sb.append("Ποιό είναι το αποτέλεσμα του παρακάτω βρόχου εάν \n")
            .append("\n\n");
        sb.append("int b = " + b2 + ", c = " + c2 + ", d = " + d2 + ", result = 0;" ).append("\n\n");
        sb.append("int temp = c * d" ).append(";\n");
        sb.append("for (int i = 0; i < " + limit2 + "; i++) {").append("\n");
        sb.append("\tresult = (result - b * i) + temp;").append("\n");
        sb.append("}") .append("\n\n");

        // The temp variable shown in the question holds c * d, so the loop is the same as in
        // question 1 and calcQuest1 gives its answer.
        int result2 = calcQuest1(b2,c2,d2,limit2);

        Question q = new Question("2", sb.toString(), 1, 0);

        Iterator<Integer> randOffsetsIterator = Randomizer.generateDistinctRandomNumbers(10,5).iterator();
        String sAns  = "";
        for(int i = 1; i < 6; i++) { 
            if (i == correctAnswerOrdinal)
                sAns = "result = " + result2;
            else
            if (rand.nextBoolean())
              sAns = "result = " + (result2 - (randOffsetsIterator.next() + 1));
            else
            sAns = "result = " + (result2 + (randOffsetsIterator.next() + 1));
            
            q.addAnswer(new Answer(String.valueOf(i), sAns,i == correctAnswerOrdinal)); 
        }  
        getQuestions().add(q); 
    }

    @Override
    public boolean matchedDataFile() {
        // Matches the data file against the generated class name with the .java suffix.
        return dataExtractor.matchedDataFile(className + ".java");
    }

    @Override
    public boolean summarizeData(JSONArray digests) {
        // Clears the shared counters so stale totals from an earlier call are not added to the new
        // ones.
        resetStats();
        if (dataExtractor instanceof DigestDataExtractor) {
            DigestDataExtractor digestExtractor = (DigestDataExtractor) dataExtractor;
            for (Object digest: digests) {
                // Stops at the first digest that does not parse, leaving the counters holding only
                // the digests read so far.
                if (!digestExtractor.setJson((JSONObject) digest)) {
                    return false;
                }
                // The construction flags are ORed, so once any digest reports a method as
                // constructed the flag stays true.
                method1Construction = method1Construction || digestExtractor.isMethodConstructed(methodName, 2);
                method2Construction = method2Construction || digestExtractor.isMethodConstructed(methodNameX, 2);
                editDuration += digestExtractor.getEditDuration();
                methodEdits += digestExtractor.getMethodEdits();
                methodDels += digestExtractor.getMethodDeletions();
                methodAdds += digestExtractor.getMethodAdditions();
                fileEditEvents += digestExtractor.getFileEditEvents(className, ".java");
            }
            // An empty digest array yields false, even though the counters were reset.
            return (digests.length() > 0);
        }
        else {
            return summarizeLspData(digests);
        }
    }

    @Override
    public void resetStats() {
        editDuration = 0;
        methodEdits = 0;
        methodDels = 0;
        methodAdds = 0;
        fileEditEvents = 0;
        method1Construction = false;
        method2Construction = false;
    }

    @Override
    public boolean isHandwritten(int task) {
        // Dispatches to the per-task score; any other task number is logged and treated as not
        // handwritten.
        if (task == 1) {
            return isHandwrittenTask1();
        }
        else if (task == 2) {
            return isHandwrittenTask2();
        }
        logger.Error("Not Valid Task: " + task);
        return false;
    }
}
