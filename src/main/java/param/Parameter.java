package param;

/**
 * One value of a settings row. The type picks its editor in ParameterDialog: 0 number, 1 text,
 * 3 number in a range, 4 or 5 choice from options, 6 on/off.
 */
public class Parameter {
    private String value;
    private final String label;
    private final int type;
    private final String hint;

    public Parameter(String value, String label, int type, String hint) {
        this.value = value;
        this.label = label;
        this.type = type;
        this.hint = hint;
    }

    public int getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getLabel() {
        return label;
    }

    public String getHint() {
        return hint;
    }
}
