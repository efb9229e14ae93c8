/*
 * Maps document kinds to a numeric code, a label resource name and a list index, with reverse
 * lookups by code and by index.
 */
package app.document3;

import android.content.Context;
import android.content.res.Resources;

import java.util.Arrays;

public enum DocumentKind {

    /**
     * Przyjęcie, kod 1
     */
    PRZYJECIE_TOWARU(1, "tv_przyjecie", 0),

    /**
     * Wydanie, kod 20
     */
    WYDANIE_TOWARU(20, "tv_wydanie", 1),

    /**
     * Przesunięcie MM, kod 30
     */
    PRZESUNIECIE_MM(30, "tv_przesunieciemm", 2),

    /**
     * Inwentaryzacja, kod 40
     */
    INWENTARYZACJA(40, "tv_inwentaryzacja", 3);

    Integer code;

    String labelKey;

    /**
     * Zero-based position used by fromIndex, distinct from code: fromIndex(2) and fromCode(30)
     * both give PRZESUNIECIE_MM.
     */
    int index;

    DocumentKind(int code, String labelKey, int index) {
        this.code = code;
        this.labelKey = labelKey;
        this.index = index;
    }

    public static DocumentKind fromCode(final Integer code) {
        // Scans all constants and returns null, not an exception, when no constant matches.
        return Arrays.stream(values()).filter(k -> matchesCode(code, k)).findAny().orElse(null);
    }

    public static DocumentKind fromIndex(final Integer index) {
        return Arrays.stream(values()).filter(k -> matchesIndex(index, k)).findAny().orElse(null);
    }

    private static boolean matchesCode(Integer code, DocumentKind k) {
        return k.getCode() == code;
    }

    private static boolean matchesIndex(Integer index, DocumentKind k) {
        return k.getIndex() == index;
    }

    public Integer getCode() {
        return code;
    }

    public int getIndex() {
        return index;
    }

    public String getLabel(Context context) {
        Resources resources = context.getResources();
        // Resolves the label by resource name in the app package; an unknown name yields id 0, on
        // which getString throws Resources.NotFoundException.
        return context.getString(resources.getIdentifier(labelKey, "string", context.getPackageName()));
    }
}
