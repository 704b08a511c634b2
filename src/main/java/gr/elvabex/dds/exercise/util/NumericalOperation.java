package gr.elvabex.dds.exercise.util;

import java.util.function.BinaryOperator;
import java.util.function.DoubleBinaryOperator;

/**
 * An arithmetic operation of an exercise (ISDI_17): the Greek participle that names it in the
 * instructions ("x αυξημένη κατά 5") and the operation itself.
 */
public enum NumericalOperation {
	ADDITION("αυξημένη κατά", (a, b) -> a + b),
	SUBTRACTION("μειωμένη κατά", (a, b) -> a - b),
	MULTIPLICATION("πολλαπλασιασμένη επί", (a, b) -> a * b),
	DIVISION("διαιρεμένη διά", (a, b) -> a / b);

	public final String participle;
	/** Gives a result of the first operand's class, so Integer operands divide as integers. */
	public final BinaryOperator<Number> op;

	NumericalOperation(String participle, DoubleBinaryOperator f) {
		this.participle = participle;
		this.op = (a, b) -> sameType(a, f.applyAsDouble(a.doubleValue(), b.doubleValue()));
	}

	private static Number sameType(Number like, double value) {
		if (like instanceof Integer) {
			return (int) value;
		}
		if (like instanceof Long) {
			return (long) value;
		}
		if (like instanceof Float) {
			return (float) value;
		}
		return value;
	}
}
