package editors;

import java.util.Map;

/** An editor that offers options (value to label, in order). */
public interface ExtendedEditor {
    void setOptions(Map<String, String> options);
}
