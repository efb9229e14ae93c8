package courier.ui;

/**
 * The courier of a configuration; its code is what ZENBEVEX_KONFIGURACJA.TYP holds and its name is
 * what the warehouse server gets as "carrier".
 */
public enum CourierType {
    UPS(1),
    GLS(2);

    private final int typ;

    CourierType(int typ) {
        this.typ = typ;
    }

    public int getTyp() {
        return typ;
    }

    /**
     * Any code other than GLS's is UPS.
     */
    public static CourierType fromCode(int code) {
        return code == GLS.typ ? GLS : UPS;
    }
}
