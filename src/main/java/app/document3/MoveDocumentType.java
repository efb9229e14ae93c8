/*
 * Lists the two move document variants by numeric code, with a reverse lookup from code.
 */
package app.document3;

import java.util.Arrays;

public enum MoveDocumentType {
    /**
     * Przesunięcie MM, kod 1000
     */
    PRZESUNIECIE_MM(1000, "tv_przesuniecie_mm_dokument_mm"),

    /**
     * PW/RW, kod 2000
     */
    PW_RW(2000, "tv_przesuniecie_mm_rw_pw");

    Integer code;

    String labelKey;

    private MoveDocumentType(int kod, String labelKey) {
        this.code = kod;
        this.labelKey = labelKey;
    }

    public static MoveDocumentType fromCode(final Integer code) {
        // Compares with equals, so a null or unknown code yields null rather than an exception;
        // fromCode(2000) gives PW_RW.
        return Arrays.stream(values()).filter(k -> matchesCode(code, k)).findAny().orElse(null);
    }

    private static boolean matchesCode(Integer code, MoveDocumentType k) {
        return k.getCode().equals(code);
    }

    public Integer getCode() {
        return code;
    }
}
