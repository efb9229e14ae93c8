/*
 * Holds four int constants, ID_FIRST to ID_FOURTH, fixed in a static initializer; their values are
 * not all consecutive.
 */
package app.device;

public final class ResourceIdGroupOne {
	public static final int ID_FIRST;
	public static final int ID_SECOND;
	public static final int ID_THIRD;
	public static final int ID_FOURTH;
	
	static {
		ID_FIRST  = 2131099805;
		ID_SECOND = 2131099806;
		ID_THIRD = 2131099809;
		ID_FOURTH = 2131099810;
	}
}
