/*
 * Sets up a recursion exercise in which the student writes a public static method that returns the
 * Cartesian product of an ordered list of vectors. buildVariables draws the class name, method
 * name and element type, and whether vectors and tuples are written as Vectors or arrays; both the
 * instruction text and the check read these fields. The single task's check builds random byte
 * vectors and converts them to the element type. It computes a reference product with the
 * recursive cartesianProduct, runs the student's method through CartesianProductBridge, and
 * compares the two results by their string renderings.
 */
package gr.elvabex.dds.exercise.exercises;

import gr.elvabex.dds.exercise.ExerciseController;
import gr.elvabex.dds.exercise.Messages;
import gr.elvabex.dds.exercise.loggers.LoggerIntf;
import gr.elvabex.dds.exercise.util.Randomizer;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.util.Vector;

public class Exercise_ISDI_14 extends Exercise implements ExerciseIntf {
    private ExerciseController controller;
    private LoggerIntf logger;
    private String className;
    private String methodName;
    private String targetTypeStr;
    private String simpleTypeName;
    private String returnTypeStr;
    private String argument1TypeStr;
    private String argument2TypeStr;
    private String argument3TypeStr;
    private String argument4TypeStr;
    private boolean useVectorForVector;
    private boolean useVectorForTuple;

    public Exercise_ISDI_14(int studentId){
        super("ISDI", 14, studentId,"Κατανόηση αναδρομικών συναρτήσεων");
        this.controller = ExerciseController.getInstance();
        this.logger = controller.getLogger();
    }
    
    ///////////////////// buildVariables
    protected void buildVariables(Randomizer rand){
        this.className = rand.nextWord(); 
        this.methodName = rand.nextLowerWord();
        // The chosen entry is a qualified class name; a name such as java.lang.Integer gives
        // Integer below, and a name with no dot is kept whole because lastIndexOf returns -1.
        this.targetTypeStr = CartesianProductBridge.supportedTypesStr[rand.nextInt(CartesianProductBridge.supportedTypesStr.length)]; 
        this.useVectorForVector = rand.nextBoolean();
        this.useVectorForTuple = rand.nextBoolean();

        this.simpleTypeName = targetTypeStr.substring(targetTypeStr.lastIndexOf('.') + 1);

        // The first parameter follows useVectorForVector, while the second, the third and the
        // return type follow useVectorForTuple. With both flags false and Integer, the types are
        // Vector<Integer[]>, Integer[], Vector<Integer[]> and int.
        this.argument1TypeStr = useVectorForVector ? "Vector<Vector<" + simpleTypeName + ">>" : "Vector<" + simpleTypeName + "[]>"; 
        this.argument2TypeStr = useVectorForTuple ? "Vector<" + simpleTypeName + ">" : simpleTypeName + "[]"; 
        this.argument3TypeStr = useVectorForTuple ? "Vector<Vector<" + simpleTypeName + ">>"  : "Vector<" + simpleTypeName + "[]>";
        this.argument4TypeStr = "int";
        // The return type equals the third parameter's type, the collection that gathers the
        // finished tuples.
        this.returnTypeStr = argument3TypeStr;
    }

    ///////////////////// buildTasks
    protected void buildTasks(){
        getTasks().add(
        new Task("1", getTask1Instructions(), 10f, 0f, className) {
        	@Override
        	public boolean check() {
			    return checkTask1();
		    }   
        });                  
    }

    ///////////////////// buildQuestions
    protected void buildQuestions(Randomizer rand){        
    }

    private boolean checkTask1(){
        try {
            // The test data come from a new Randomizer, not from the one given to buildVariables.
            Randomizer rand = new Randomizer();

            Vector<Byte[]> byteVectors = new Vector<Byte[]>();
            // If nextInt(2) yields 0 or 1, there are 4 or 5 vectors of one shared length of 4 or
            // 5, so the product holds between 4^4 = 256 and 5^5 = 3125 tuples.
            int vectorCount = 4 + rand.nextInt(2);
            int vectorSize = 4 + rand.nextInt(2);

            for (int i = 0; i<vectorCount; i++){
                Byte[] vector = new Byte[vectorSize];

                for (int j = 0; j<vectorSize; j++)
                    vector[j] = (byte)rand.nextInt(128);

                byteVectors.add(vector);
            }

            Vector<Object[]> objectVectors = null;
            // The target type must offer a public constructor taking a String, because convert
            // builds each element from the byte's decimal text.
            objectVectors = convert(byteVectors,  Class.forName(targetTypeStr));

            Object[] tupleCorrect = new Object[vectorCount];
            Vector<Object[]> cartesianProductCorrect = new Vector<Object[]>();
            // tupleCorrect is the scratch tuple that cartesianProduct overwrites at each depth, so
            // its length must equal the number of vectors.
            cartesianProductCorrect = cartesianProduct(objectVectors, tupleCorrect, cartesianProductCorrect, 0);

            // Since the comparison is by string rendering, the student's tuples must come in the
            // same order, element for element.
            if (!compareVectorArrays(cartesianProductCorrect, getAnswer1(byteVectors)))
                throw new WrongAnswerException();

            return true;
        }catch (Exception e){
           String message = e.toString();
           // A WrongAnswerException is reported as a check error with its reason, and any other
           // exception as an internal error; both cases fail the task.
           if (e instanceof WrongAnswerException)
               logger.checkError(message);
           else
               logger.Error(Messages.getMessage("internalError", message));
           return false;
        }
    }

    private Vector<Object[]> getAnswer1(Vector<Byte[]> dataVectors) throws Exception {
        Vector<Object[]> answer = null;
        try {
            // the cause of a failed invocation is rethrown to the handlers below
            try {
                Class<?> toCall = classLoader.loadClass(className);
                CartesianProductBridge bridge = new CartesianProductBridge(toCall,methodName, useVectorForVector, useVectorForTuple, Class.forName(targetTypeStr));

                // Visibility and static modifiers are checked before any invocation, so a method
                // that is not public or not static is never run.
                int modifiers = bridge.getModifiers();

                if (!Modifier.isPublic(modifiers))
                    throw new WrongAnswerException(
                        "Η μέθοδος "+ methodName + " δεν έχει δηλωθεί με δημόσια ορατότητα.");
                
                if (!Modifier.isStatic(modifiers))
                    throw new WrongAnswerException("Η μέθοδος "+ methodName + " δεν έχει δηλωθεί ως στατική.");

                answer = bridge.invoke(dataVectors);
            } catch (InvocationTargetException invex) {
                // What the student's method threw, an Error too, falls through to the generic
                // handler below, which reports it with the method name.
                throw invex.getCause();
            }
        } catch (ClassNotFoundException e) {
            // A missing class or method becomes a wrong answer naming that class or method, while
            // IllegalAccessException passes through and ends up reported as an internal error by
            // checkTask1.
            throw new WrongAnswerException(Messages.getMessage("classnotfound", className));
        } catch (NoSuchMethodException e) {
            throw new WrongAnswerException(Messages.getMessage("methodnotfound", methodName));
        } catch (IllegalAccessException e) {
            throw e;
        }catch (InvocationTargetException e) {
            throw new WrongAnswerException();
        } catch (WrongAnswerException e) {
            // The reason given above for a method that is not public or not static
            throw e;
        } catch (Throwable e) {
            throw new WrongAnswerException(Messages.getMessage("methodterminatedwithexception", methodName, e.toString()));
        }
        return answer;
    }

////////CHECKING FUNCTIONS

    private Vector<Object[]> convert(Vector<Byte[]> byteVectors, Class targetTypeClass) throws Exception{
        // getConstructor throws NoSuchMethodException when the type has no public String
        // constructor, and checkTask1 reports that as an internal error.
        Constructor targetClassConstructor = null;
        targetClassConstructor = targetTypeClass.getConstructor(String.class);

        Vector<Object[]> objectVectors = new Vector<Object[]>();

        for (Byte[] byteVector : byteVectors){
            int vectorLength = byteVector.length;
            Object[] objectVector = new Object[vectorLength];

            for (int i = 0; i < vectorLength; i++)
                objectVector[i] = targetClassConstructor.newInstance(byteVector[i].toString());
            
            objectVectors.add(objectVector);
        }   

        return objectVectors;
    }    
    
    public static String vectorArrayToString(Vector<Object[]> vec) {
        if (vec == null)
            return null;
        
        // The capacity estimate uses only the first row's length, at about two characters per
        // element; the buffer still grows if rows are longer.
        StringBuffer buffer = new StringBuffer(vec.isEmpty() ? 16 : 2 * vec.size() * vec.get(0).length);

        // Each tuple becomes one line with every element followed by a space, so rows a,b and c,d
        // render as "a b \nc d \n".
        for (Object[] row : vec){
            for (Object element : row){
                 buffer.append(element.toString());
                 buffer.append(' ');
            }
             
            buffer.append('\n');
        }

        return buffer.toString();
    }

    public static boolean compareVectorArrays(Vector<Object[]> vec1, Vector<Object[]> vec2) {
        // Two nulls count as equal, and a single null counts as unequal.
        if (vec1 == null || vec2 == null)
            return  vec1 == vec2;

        return vectorArrayToString(vec1).equals(vectorArrayToString(vec2));
    }

    /**
     * Each call fixes position vectorIndex to every element of that vector in turn and recurses to
     * the next position. The last position adds a copy per element, so the last vector varies
     * fastest: {a,b} and {c,d} give ac, ad, bc, bd.
     */
    private static Vector<Object[]> cartesianProduct(Vector<Object[]> vectors, Object[] tuple, Vector<Object[]> product, int vectorIndex) {         
        if (vectorIndex == vectors.size() - 1) {        
            for (Object element : vectors.get(vectorIndex)){            
                tuple[vectorIndex] = element;

                // The copy is needed because the same tuple array is overwritten by later
                // iterations, which would otherwise change rows already added.
                Object[] tupleCopy = new Object[vectors.size()];
                System.arraycopy(tuple, 0, tupleCopy, 0, vectors.size());

                product.add(tupleCopy);
            }

            return product;
        }

        for (Object element : vectors.get(vectorIndex)) {        
            tuple[vectorIndex] = element;
            // The same product vector is passed down and returned, so every level appends to one
            // shared result.
            product = cartesianProduct(vectors, tuple, product, vectorIndex + 1);
        }

        return product;
    }


////////INSTRUCTIONS

    private String getTask1Instructions(){
        // The instruction text inserts the drawn names and types and states the precondition under
        // which the product is asked for: the first two sizes are equal, and both the third size
        // and the fourth argument are zero.
        return "Να δημιουργηθεί μια κλάση με όνομα " + className + 
	" η οποία να είναι δημόσια. Η κλάση αυτή να περιέχει τη μέθοδο " + methodName + 
	" με τύπο επιστροφής " + returnTypeStr + " η οποία να είναι δημόσια και στατική" +
	" και να δέχεται συνολικά τέσσερις  παραμέτρους: η πρώτη τύπου " + argument1TypeStr + 
	", η δεύτερη τύπου " + argument2TypeStr + 
	", η τρίτη τύπου " + argument3TypeStr + 
	" και η τέταρτη τύπου " + argument4TypeStr + 
	". Όπως φαίνεται, οι τρεις πρώτες παράμετροι είναι συλλογές δεδομένων."+
	" Όταν το μέγεθος της πρώτης παραμέτρου και το μέγεθος της δεύτερης παραμέτρου υπάρχουν και είναι ίσα," +
	" το μέγεθος της τρίτης παραμέτρου υπάρχει και είναι μηδέν και η τέταρτη παράμετρος είναι ίση με μηδέν," +
	" τότε η μέθοδος να αντιμετωπίζει την πρώτη παράμετρο ως ένα διατεταγμένο πλήθος από διανύσματα και να "+
	"επιστρέφει το καρτεσιανό τους γινόμενο, σύμφωνα με την διάταξη που δίνεται. "+	
	"Προτείνεται η μέθοδος να χρησιμοποιεί αναδρομικές κλήσεις για να αντιμετωπίσει το μεταβλητό "+
	"πλήθος των διανυσμάτων. "+
        "Επίσης, δεν χρειάζεται να ελέγχει αν τα ορίσματά της είναι έγκυρα. - "+
        "Βοήθεια: Φτιάξτε πρώτα πειραματικά μια μέθοδο η οποία να υπολογίζει το καρτεσιανό "+
        "γινόμενο ενός δεδομένου πλήθους διανυσμάτων, π.χ. τριών. "+
        "Βάσει αυτής υλοποιήστε την ζητούμενη μέθοδο.";
    }
}
