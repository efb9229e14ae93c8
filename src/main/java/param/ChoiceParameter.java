package param;

import java.util.Map;

/** A choice among options; the label of the current value is its hint. */
public class ChoiceParameter extends ExtendedParameter {
    public ChoiceParameter(String value, String label, int type, String currentLabel, Map<String, String> options) {
        super(value, label, type, currentLabel, options);
    }
}
