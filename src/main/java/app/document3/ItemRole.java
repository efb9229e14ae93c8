package app.document3;

/**
 * Typ pozycji dokumentu
 */
public enum ItemRole {

    /**
     * Zwykły towar, kod 0
     */
    TOWAR(0),

    /**
     * Zestaw, kod 1
     */
    ZESTAW(1),

    /**
     * Składnik, kod 2
     */
    SKLADNIK(2);

    /**
     * Stored as a position's typId. SKLADNIK positions point to their ZESTAW through zestawId.
     */
    int value;

    private ItemRole(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
