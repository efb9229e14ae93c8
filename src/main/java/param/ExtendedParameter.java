package param;

import java.util.Map;

/** A parameter whose value is one of a set of options (value to label, in order). */
public class ExtendedParameter extends Parameter {
    private final Map<String, String> options;

    public ExtendedParameter(String value, String label, int type, String hint, Map<String, String> options) {
        super(value, label, type, hint);
        this.options = options;
    }

    public Map<String, String> getOptions() {
        return options;
    }
}
