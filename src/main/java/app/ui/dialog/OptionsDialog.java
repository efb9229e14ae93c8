/*
 * Builds one check box per table row at run time. Each box's state is read from its preference,
 * and each click writes the preference at once, with no save button. Subclasses pass their own
 * title and table.
 */
package app.ui.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatDialog;
import android.util.Pair;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.dormezo.magazynier.R;

import app.prefs.CollectorUtils;
import app.prefs.PrefKeys;

/**
 * The scanner's options, one check box each; a tick stores its setting at once. A row is the
 * setting, the value stored when ticked, the value when not, and the label (a string id or text).
 */
public class OptionsDialog extends AppCompatDialog implements View.OnClickListener {

    /**
     * INPUT_MODE edits the same "readerVersion" entry as LevelPickerDialog.
     */
    private static final Object[][] OPTIONS = {
            {PrefKeys.CONTINUOUS_MODE, true, false, R.string.option_continuous_mode},
            {PrefKeys.SOUND_ENABLED, true, false, R.string.option_sound},
            {PrefKeys.SHOW_WHEN_LOCKED, true, false, R.string.option_show_when_locked},
            {PrefKeys.INPUT_MODE, 2, 1, R.string.option_input_mode},
            {PrefKeys.CAMERA_RESOLUTION, 921600, 307200, R.string.option_resolution},
            {PrefKeys.PREF_AF_SECOND_REGION, true, false, R.string.option_af_center},
            {PrefKeys.USB_SCANNER_ENABLED, true, false, R.string.option_usb_scanner},
    };

    protected final Activity host;
    private final int titleId;
    private final Object[][] rows;

    public OptionsDialog(Activity host) {
        this(host, R.string.menu_options, OPTIONS);
    }

    protected OptionsDialog(Activity host, int titleId, Object[][] rows) {
        super(host, R.style.AppTheme_Dialog);
        this.host = host;
        this.titleId = titleId;
        this.rows = rows;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(titleId);
        LinearLayout list = new LinearLayout(getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        for (Object[] row : rows) {
            CheckBox box = new CheckBox(getContext());
            // A label given as an Integer is a string resource id; any other label is taken as
            // text.
            if (row[3] instanceof Integer) box.setText((Integer) row[3]);
            else box.setText((CharSequence) row[3]);
            // The whole row is the tag, so onClick knows which preference and which two values
            // belong to the box.
            box.setTag(row);
            // The preference is read as the class of the ticked value (Boolean or Integer). The
            // box is ticked only when the stored value equals the ticked value, so any other
            // stored value, such as 1 for INPUT_MODE, shows unticked.
            box.setChecked(row[1].equals(CollectorUtils.getPref(getContext(), (Pair) row[0], row[1].getClass())));
            box.setOnClickListener(this);
            list.addView(box);
        }
        ScrollView scroll = new ScrollView(getContext());
        scroll.addView(list);
        setContentView(scroll);
    }

    @Override
    public void onClick(View v) {
        Object[] row = (Object[]) v.getTag();
        // A check box has already toggled when its click listener runs, so isChecked is the new
        // state. Ticking CAMERA_RESOLUTION stores 921600, and unticking it stores 307200.
        CollectorUtils.putPref(getContext(), (Pair<String, ?>) row[0], ((CheckBox) v).isChecked() ? row[1] : row[2]);
    }
}
