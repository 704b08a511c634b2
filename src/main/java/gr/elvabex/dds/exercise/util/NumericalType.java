package gr.elvabex.dds.exercise.util;

/**
 * A boxed numeric type of java.lang that an exercise asks the student to work with (ISDI_17).
 */
public enum NumericalType {
	INTEGER(Integer.class), LONG(Long.class), FLOAT(Float.class), DOUBLE(Double.class);

	private final Class<? extends Number> type;

	NumericalType(Class<? extends Number> type) {
		this.type = type;
	}

	/**
	 * The simple name of the boxed class, e.g. Integer.
	 */
	public String getSimpleName() {
		return type.getSimpleName();
	}

	/**
	 * The value boxed in this type.
	 */
	public Number asNumber(int value) {
		switch (this) {
		case LONG:
			return Long.valueOf(value);
		case FLOAT:
			return Float.valueOf(value);
		case DOUBLE:
			return Double.valueOf(value);
		default:
			return Integer.valueOf(value);
		}
	}

	/**
	 * The value as it reads back as an int after passing through this type.
	 */
	public int asInt(int value) {
		return asNumber(value).intValue();
	}
}
