package param;

/** An on/off state: "1" on, "0" off. */
public class SwitchParameter extends Parameter {
    public SwitchParameter(String value, String label) {
        super(value, label, 6, null);
    }
}
