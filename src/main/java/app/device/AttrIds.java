/*
 * Defines three fixed int arrays and named index constants that each pick one entry out of one of
 * them, all assigned once in the static initializer. Each index constant is tied to its array only
 * by the comments above it.
 */
package app.device;

public final class AttrIds {

	public static final int[] ATTRS_PRIMARY;

	public static final int[] ATTRS_SECONDARY;

	public static final int[] ATTRS_TERTIARY;

	// indices into ATTRS_PRIMARY
	public static final int VALUE_ZERO;

	public static final int VALUE_ONE;

	public static final int VALUE_TWO;

	public static final int VALUE_THREE;

	// indices into ATTRS_SECONDARY
	public static final int OTHER_ZERO;

	public static final int OTHER_ONE;

	public static final int OTHER_TWO;

	public static final int OTHER_THREE;

	// index into ATTRS_TERTIARY
	public static final int LAST_ZERO;

	static {
		VALUE_ZERO = 0;
		VALUE_ONE = 1;
		VALUE_TWO = 2;
		VALUE_THREE = 3;
		OTHER_ZERO = 0;
		OTHER_ONE = 1;
		OTHER_TWO = 2;
		OTHER_THREE = 3;
		LAST_ZERO = 0;

		// VALUE_ZERO to VALUE_THREE cover indices 0 to 3, which matches these four entries; for
		// example, ATTRS_PRIMARY[VALUE_TWO] reads the third entry.
		ATTRS_PRIMARY = new int[] { 
			2130969023, 2130969024, 2130969026, 2130969029
		};

		ATTRS_SECONDARY = new int[] { 
			2130969025, 2130969027, 2130969030, 2130969031
		};

		// This array has a single entry, so LAST_ZERO, which is 0, is its only valid index.
		ATTRS_TERTIARY = new int[] { 
			2130969028
		};
	}


}
