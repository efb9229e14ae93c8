/*
 * Builds a radio group at run time from parallel arrays of labels and values and ticks the value
 * equal to current. A tap hands the tapped button's value to choose and closes the dialog.
 * Subclasses pass their own arrays and override choose.
 */
package app.ui.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatDialog;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dormezo.magazynier.R;

import app.prefs.CollectorUtils;
import app.prefs.PrefKeys;

/**
 * One choice out of a few, one radio button each; a tap stores it and closes the dialog. As is,
 * the smart-scan level of a keyboard-wedge scanner (PrefKeys.READER_VERSION): 2 takes each scan
 * whole as it arrives, 1 waits for Enter.
 */
public class LevelPickerDialog extends AppCompatDialog implements View.OnClickListener {

    protected final Activity host;
    private final int titleId;
    private final String[] labels;
    private final String[] values;
    private final String current;

    public LevelPickerDialog(Activity host) {
        // The stored Integer is turned into text so it can be compared with "1" and "2". labels[i]
        // is shown for values[i], so the resource array needs at least two entries.
        this(host, R.string.tv_smart_scan, host.getResources().getStringArray(R.array.smart_scan_levels),
                new String[]{"1", "2"}, String.valueOf(CollectorUtils.getPref(host, PrefKeys.READER_VERSION, Integer.class)));
    }

    protected LevelPickerDialog(Activity host, int titleId, String[] labels, String[] values, String current) {
        super(host, R.style.AppTheme_Dialog);
        this.host = host;
        this.titleId = titleId;
        this.labels = labels;
        this.values = values;
        this.current = current;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RadioGroup group = new RadioGroup(getContext());
        // Converts 16 density-independent pixels to screen pixels: at density 2.0 the padding is
        // 32.
        int padding = (int) (16 * getContext().getResources().getDisplayMetrics().density);
        group.setPadding(padding, padding, padding, padding);
        setContentView(group);
        setTitle(titleId);
        for (int i = 0; i < values.length; i++) {
            RadioButton button = new RadioButton(getContext());
            button.setText(labels[i]);
            // The value is kept on the button's tag, so onClick reads it back without an index.
            button.setTag(values[i]);
            group.addView(button);
            // When current matches no value, for example when it is null, no button starts ticked.
            button.setChecked(values[i].equals(current));
            button.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        choose((String) view.getTag());
        dismiss();
    }

    protected void choose(String value) {
        CollectorUtils.putPref(host, PrefKeys.READER_VERSION, Integer.valueOf(value));
    }
}
