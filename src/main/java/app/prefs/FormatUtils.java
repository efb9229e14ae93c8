package app.prefs;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Conversions between the values of the model and the text kept in the database, the edit fields
 * and the labels. Dates are stored as "yyyy-MM-dd HH:mm:ss", which sorts as text.
 */
public class FormatUtils {
    public static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    private static final String DAY_FORMAT = "yyyy-MM-dd";

    public static String formatDate(Date date) {
        return date == null ? null : new SimpleDateFormat(DATE_FORMAT, Locale.US).format(date);
    }

    /**
     * Reads a stored date, or a day alone; anything else gives null.
     */
    public static Date parseDate(String text) {
        if (StringUtils.isBlank(text)) {
            return null;
        }
        for (String pattern : new String[]{DATE_FORMAT, DAY_FORMAT}) {
            try {
                return new SimpleDateFormat(pattern, Locale.US).parse(text.trim());
            } catch (ParseException e) {
                // the next pattern is tried
            }
        }
        return null;
    }

    public static String formatDecimal(BigDecimal value) {
        return value == null ? null : value.toPlainString();
    }

    /**
     * A quantity as it is shown: no trailing zeros, so 2.500 shows as "2.5" and 3.000 as "3".
     */
    public static String formatQuantity(BigDecimal value) {
        if (value == null) {
            return "";
        }
        return value.signum() == 0 ? "0" : value.stripTrailingZeros().toPlainString();
    }

    /**
     * Reads a number written with a dot or a comma; empty text gives null.
     */
    public static BigDecimal parseDecimal(String text) {
        if (StringUtils.isBlank(text)) {
            return null;
        }
        return new BigDecimal(text.trim().replace(',', '.'));
    }

    /**
     * Like parseDecimal, but empty or unreadable text gives the default.
     */
    public static BigDecimal parseDecimal(String text, BigDecimal defaultValue) {
        try {
            BigDecimal value = parseDecimal(text);
            return value != null ? value : defaultValue;
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * Search text: lower case, without diacritics ("Łódź" gives "lodz").
     */
    public static String normalize(String text) {
        return text == null ? null : CollectorUtils.stripAccents(text.toLowerCase(Locale.ROOT));
    }

    /**
     * A label made of parts that may be missing: "null" parts are left out and the rest trimmed.
     */
    public static String formatLabel(String text) {
        return text == null ? "" : text.replace("null", "").trim();
    }

    public static int toInt(Boolean value) {
        return Boolean.TRUE.equals(value) ? 1 : 0;
    }

    public static int toInt(long value) {
        return (int) value;
    }
}
