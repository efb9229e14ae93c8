/*
 * Exposes the beep sound's raw resource id as a constant.
 */
package app.device;

import com.dormezo.magazynier.R;

public final class SoundIds {

	public static final int BEEP;
	static {
		// Set in a static block, so BEEP is not inlined into callers.
		BEEP = R.raw.beep;
	}
}
