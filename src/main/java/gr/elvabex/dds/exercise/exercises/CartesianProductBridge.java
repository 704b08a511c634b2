package gr.elvabex.dds.exercise.exercises;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Vector;

/**
 * Calls the student's cartesian product method of ISDI-14,
 * {@code static R name(V vectors, T tuple, R product, int index)}, where the vectors are
 * Vector&lt;Vector&lt;E&gt;&gt; or Vector&lt;E[]&gt;, and the tuple is Vector&lt;E&gt; or E[] (so R is
 * Vector&lt;Vector&lt;E&gt;&gt; or Vector&lt;E[]&gt;), adapting the test data to these shapes and back.
 */
public class CartesianProductBridge {

	/**
	 * Element types E that the exercise may choose: each holds the test data (bytes 0..127) and
	 * has the (String) constructor that the conversion of the data uses. No import is needed for
	 * their simple names.
	 */
	public static final String[] supportedTypesStr = { "java.lang.Byte", "java.lang.Short", "java.lang.Integer",
			"java.lang.Long", "java.lang.Float", "java.lang.Double" };

	private final Method method;
	private final boolean useVectorForVector;
	private final boolean useVectorForTuple;
	private final Class<?> targetType;

	/**
	 * Finds the method declared in toCall, whatever its modifiers.
	 * 
	 * @param useVectorForVector each vector is a Vector&lt;E&gt;, otherwise an E[]
	 * @param useVectorForTuple each tuple is a Vector&lt;E&gt;, otherwise an E[]
	 * @param targetType the element type E
	 */
	public CartesianProductBridge(Class<?> toCall, String methodName, boolean useVectorForVector,
			boolean useVectorForTuple, Class<?> targetType) throws NoSuchMethodException {
		this.useVectorForVector = useVectorForVector;
		this.useVectorForTuple = useVectorForTuple;
		this.targetType = targetType;
		Class<?> tupleType = useVectorForTuple ? Vector.class : targetType.arrayType();
		method = toCall.getDeclaredMethod(methodName, Vector.class, tupleType, Vector.class, int.class);
	}

	public int getModifiers() {
		return method.getModifiers();
	}

	/**
	 * Calls the method with the data converted to E, a tuple of one (null) slot per vector, an
	 * empty product and index 0, as the task describes.
	 * 
	 * @return the product it returns, each tuple as an array; null if it returns null
	 * @throws InvocationTargetException wrapping what the student's method threw
	 */
	public Vector<Object[]> invoke(Vector<Byte[]> data) throws ReflectiveOperationException {
		Constructor<?> toTarget = targetType.getConstructor(String.class);
		Vector<Object> vectors = new Vector<Object>();
		for (Byte[] bytes : data) {
			Object[] vector = (Object[]) Array.newInstance(targetType, bytes.length);
			for (int i = 0; i < bytes.length; i++) {
				vector[i] = toTarget.newInstance(bytes[i].toString());
			}
			vectors.add(useVectorForVector ? new Vector<Object>(Arrays.asList(vector)) : vector);
		}
		Object tuple;
		if (useVectorForTuple) {
			Vector<Object> tupleVector = new Vector<Object>();
			tupleVector.setSize(data.size());
			tuple = tupleVector;
		} else {
			tuple = Array.newInstance(targetType, data.size());
		}

		Vector<?> result = (Vector<?>) method.invoke(null, vectors, tuple, new Vector<Object>(), 0);
		if (result == null) {
			return null;
		}
		Vector<Object[]> product = new Vector<Object[]>();
		for (Object t : result) {
			product.add(useVectorForTuple ? ((Vector<?>) t).toArray() : (Object[]) t);
		}
		return product;
	}
}
