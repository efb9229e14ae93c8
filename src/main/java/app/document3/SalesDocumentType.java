/*
 * Lists sales-side document types by numeric code with a label resource name, offering lookup from
 * code and a localized label.
 */
package app.document3;

import android.content.Context;
import android.content.res.Resources;

import java.util.Arrays;

public enum SalesDocumentType {
    /**
     * Faktura sprzedaży, kod 100
     */
    FAKTURA_SPRZEDAZY(100, "tv_faktura_sprzedazy"),

    /**
     * Wydanie zewnetrzne, kod 200
     */
    WYDANIE_ZEWNETRZNE(200, "tv_wydanie_zewnetrzne"),

    /**
     * Zamówienie realizowane, kod 300
     */
    ZREALIZOWANIE(300, "tv_zrealizowanie_zamowienia");

    Integer code;

    String labelKey;

    private SalesDocumentType(int kod, String labelKey) {
        this.code = kod;
        this.labelKey = labelKey;
    }

    public static SalesDocumentType fromCode(final Integer code) {
        // Uses equals, so a null or unmatched code returns null; fromCode(200) gives
        // WYDANIE_ZEWNETRZNE.
        return Arrays.stream(values()).filter(k -> matchesCode(code, k)).findAny().orElse(null);
    }

    private static boolean matchesCode(Integer code, SalesDocumentType k) {
        return k.getCode().equals(code);
    }

    public Integer getCode() {
        return code;
    }

    public String getLabelKey() {
        return labelKey;
    }

    public String getLabel(Context context) {
        Resources resources = context.getResources();
        // The label is found by resource name in the app package; a name with no string resource
        // gives id 0 and getString throws Resources.NotFoundException.
        return context.getString(resources.getIdentifier(getLabelKey(), "string", context.getPackageName()));
    }


}
