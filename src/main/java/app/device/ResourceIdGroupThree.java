package app.device;

public final class ResourceIdGroupThree {

	/**
	 * Raw resource that BeepPlayer opens as its beep sound.
	 */
	public static final int ID_SINGLE;
	static {
		ID_SINGLE = 2131689960;
	}
}
