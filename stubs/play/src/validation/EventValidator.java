package validation;

import android.os.Bundle;

import java.util.regex.Pattern;

/**
 * Stand-in (not Firebase's own code) for the name checks that the analytics connector makes before
 * it hands a user property or an event on to AppMeasurement. It applies the published naming
 * rules: a name starts with a letter, holds letters, digits and '_' only, event and parameter
 * names are at most 40 characters, user property names at most 24, string parameter values at
 * most 100, and the "firebase_", "google_" and "ga_" prefixes are reserved.
 */
public final class EventValidator {

    private static final Pattern NAME = Pattern.compile("[A-Za-z][A-Za-z0-9_]*");
    private static final String[] RESERVED_PREFIXES = {"firebase_", "google_", "ga_"};

    private EventValidator() {
    }

    public static boolean isValidOrigin(String origin) {
        return isValidName(origin, 40);
    }

    public static boolean isValidUserProperty(String origin, String name) {
        return isValidName(name, 24);
    }

    public static boolean isValidEvent(String origin, String name, Bundle params) {
        return isValidName(name, 40);
    }

    public static boolean isValidParams(String name, Bundle params) {
        for (String key : params.keySet()) {
            Object value = params.get(key);
            if (!isValidName(key, 40) || (value instanceof String && ((String) value).length() > 100)) {
                return false;
            }
        }
        return true;
    }

    private static boolean isValidName(String name, int maxLength) {
        if (name == null || name.length() > maxLength || !NAME.matcher(name).matches()) {
            return false;
        }
        for (String prefix : RESERVED_PREFIXES) {
            if (name.startsWith(prefix)) {
                return false;
            }
        }
        return true;
    }
}
