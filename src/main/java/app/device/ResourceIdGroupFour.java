/*
 * Holds three int constants, ID_FIRST to ID_THIRD, fixed in a static initializer.
 */
package app.device;

public final class ResourceIdGroupFour {

	public static final int ID_FIRST;
	public static final int ID_SECOND;
	public static final int ID_THIRD;
	
	static {
		ID_FIRST  = 2131755565;
		ID_SECOND = 2131755566;
		ID_THIRD = 2131755567;
	}
}
