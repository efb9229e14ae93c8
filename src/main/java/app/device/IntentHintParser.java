/*
 * Turns an Intent's extras into zxing decode hints, looking each hint up by its enum name. It
 * returns null when there are no extras. Otherwise it returns a map, possibly empty, that holds
 * only the hints whose extra has the hint's declared value type.
 */
package app.device;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.zxing.DecodeHintType;

import java.util.EnumMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Util class to deal with parsing decoding hints from {@link Intent}s.
 */
public final class IntentHintParser {

	private static final String TAG = "d";
	private static final Pattern SEPARATOR_PATTERN = Pattern.compile(",");

	public static Map<DecodeHintType, Object> parseHints(Intent intent) {
		Bundle extras = intent.getExtras();
		if ((extras == null) || extras.isEmpty()) {
			return null;
		}
		Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
		// CHARACTER_SET, NEED_RESULT_POINT_CALLBACK and POSSIBLE_FORMATS are never read from the
		// extras.
		for (DecodeHintType hintType : DecodeHintType.values()) {
			if ((hintType != DecodeHintType.CHARACTER_SET)
					&& (hintType != DecodeHintType.NEED_RESULT_POINT_CALLBACK)
					&& (hintType != DecodeHintType.POSSIBLE_FORMATS)) {
				String value = hintType.name();
				if (extras.containsKey(value)) {
					// Void-typed hints act as flags: any extra under that name, whatever its
					// value, yields TRUE.
					if (hintType.getValueType().equals(Void.class)) {
						// Fine, just treat as true
						hints.put(hintType, Boolean.TRUE);
					} else {
						Object hintData = extras.get(value);
						// A null extra fails isInstance, so it is logged and skipped like a
						// mistyped one.
						if (hintType.getValueType().isInstance(hintData)) {
							hints.put(hintType, hintData);
						} else {
							Log.w(TAG, "Ignoring hint " + hintType + " because it is not assignable from " + hintData);
						}
					}
				}
			}
		}
		Log.i(TAG, "Hints from the Intent: " + hints);
		return hints;
	}

}
