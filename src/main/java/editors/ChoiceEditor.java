/*
 * Radio-button editor. setOptions must be called before build, which creates one button per map
 * entry in the map's iteration order, shows the label, keeps the key as the tag and checks the
 * button whose key equals the current value. getValue needs build to have run and returns the
 * checked button's key.
 */
package editors;

import android.content.Context;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.Map;

/** One radio button per option; the button of the current value is checked. */
public class ChoiceEditor extends Editor implements ExtendedEditor {
    private Map<String, String> options;
    private RadioGroup group;

    public ChoiceEditor(Context context) {
        super(context);
    }

    @Override
    public void setOptions(Map<String, String> options) {
        this.options = options;
    }

    @Override
    public void build() {
        group = new RadioGroup(context);
        for (Map.Entry<String, String> option : options.entrySet()) {
            RadioButton button = new RadioButton(context);
            // A generated id lets group.check and getCheckedRadioButtonId find the button.
            button.setId(RadioGroup.generateViewId());
            button.setText(option.getValue());
            button.setTag(option.getKey());
            group.addView(button);
            if (option.getKey().equals(value)) {
                group.check(button.getId());
            }
        }
        view = group;
    }

    @Override
    public String getValue() {
        RadioButton checked = group.findViewById(group.getCheckedRadioButtonId());
        // With nothing checked the id is -1, findViewById returns null, and the preset value comes
        // back unchanged.
        return checked == null ? value : (String) checked.getTag();
    }
}
