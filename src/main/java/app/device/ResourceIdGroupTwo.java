/*
 * Holds two int constants, ID_FIRST and ID_SECOND, fixed in a static initializer.
 */
package app.device;

public final class ResourceIdGroupTwo  {
	
	public static final int ID_FIRST;
	public static final int ID_SECOND;
	
	static {
		ID_FIRST  = 2131427459;
		ID_SECOND = 2131427460;
	}
}
