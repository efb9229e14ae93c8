/*
 * Lists purchase-side document types by numeric code with a label resource name, offering lookup
 * from code and a localized label.
 */
package app.document3;

import android.content.Context;
import android.content.res.Resources;

import java.util.Arrays;

public enum PurchaseDocumentType {
    /**
     * Faktura zakupu, kod 10
     */
    FAKTURA_ZAKUPU(10, "tv_faktura_zakupu"),

    /**
     * Przyjęcie zewnętrzne, kod 20
     */
    PRZYJECIE_ZEWNETRZNE(20, "tv_przyjecie_zewnetrzne"),

    /**
     * Zamówienie realizowane, kod 30
     */
    ZREALIZOWANIE(30, "tv_zrealizowanie_zamowienia");

    Integer code;

    String labelKey;

    private PurchaseDocumentType(int kod, String labelKey) {
        this.code = kod;
        this.labelKey = labelKey;
    }

    public static PurchaseDocumentType fromCode(final Integer code) {
        // Uses equals, so a null or unmatched code returns null; fromCode(30) gives ZREALIZOWANIE.
        return Arrays.stream(values()).filter(k -> matchesCode(code, k)).findAny().orElse(null);
    }

    private static boolean matchesCode(Integer code, PurchaseDocumentType k) {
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
