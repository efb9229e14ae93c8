package app.prefs;

import java.util.ArrayList;
import java.util.List;

public class StringUtils {

    public static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }

    public static boolean isBlank(String value) {
        return value == null || value.trim().length() == 0;
    }

    public static String trim(String value) {
        return value == null ? null : value.trim();
    }

    /**
     * Name text as it is stored: trimmed, with runs of white space (tabs, new lines) made one space.
     */
    public static String clean(String value) {
        return value == null ? null : value.trim().replaceAll("\\s+", " ");
    }

    /**
     * Splits text into lines of at most maxLength characters, breaking between words where it can:
     * "Hurtownia Spożywcza" with 10 gives "Hurtownia", "Spożywcza". A null or blank text gives none.
     */
    public static List<String> splitText(String text, int maxLength) {
        List<String> lines = new ArrayList<>();
        if (isBlank(text)) {
            return lines;
        }
        StringBuilder line = new StringBuilder();
        for (String word : clean(text).split(" ")) {
            while (word.length() > maxLength) {
                if (line.length() > 0) {
                    lines.add(line.toString());
                    line.setLength(0);
                }
                lines.add(word.substring(0, maxLength));
                word = word.substring(maxLength);
            }
            if (line.length() > 0 && line.length() + 1 + word.length() > maxLength) {
                lines.add(line.toString());
                line.setLength(0);
            }
            if (line.length() > 0) {
                line.append(' ');
            }
            line.append(word);
        }
        if (line.length() > 0) {
            lines.add(line.toString());
        }
        return lines;
    }
}
