/*
 * Builds an editing form for a SettingRow: configure() creates a label and an editor for each
 * parameter inside a scrolling column and keeps the editors in entries. On submit, saveValues()
 * copies each editor's value back into the matching parameter and writes the serialized row to the
 * SettingsStore. Editors are matched to parameters by position, so entries and the parameter list
 * must keep the same order and length.
 */
package dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;

import storage.SettingsStore;
import editors.ChoiceEditor;
import editors.Editor;
import editors.ExtendedEditor;
import editors.NumberEditor;
import editors.OptionEditor;
import editors.PlainEditor;
import editors.RangeEditor;
import editors.TextEditor;
import editors.ValueEditor;
import r0.SettingRow;
import param.ExtendedParameter;
import param.IntParameter;
import param.Parameter;
import app.resources.ResourceStrings;

public class ParameterDialog extends BaseDialog
{
    /**
     * Holds the editors in the same order as config's parameters; only configure() fills it.
     */
    private ArrayList entries = new ArrayList();

    SettingRow config;

    private SettingsStore store;

    public ParameterDialog(Context context, SettingsStore store, SettingRow config)
    {
        super(context);
        this.store = store;
        this.config = config;
    }

    /**
     * Picks the editor class from the parameter's type code (0 number, 1 text, 3 range, 4 choice,
     * 5 plain, 6 option). It then loads the value and hint, adds options only when both editor and
     * parameter are extended, and builds the editor before returning it.
     */
    private ValueEditor createEditor(Parameter p)
    {
        Editor editor = null;

        switch (p.getType())
        {
            case 0:
                editor = new NumberEditor(this.context);
                break;
            case 3:
                IntParameter param = null;
                if(p instanceof IntParameter)
                {
                    param = (IntParameter)p;
                }
                // For type 3, the range bounds come from the IntParameter's min and max.
                editor = new RangeEditor(this.context);
                ((RangeEditor)editor).setRange(
                        param.getMin(),
                        param.getMax());
                break;
            case 1:
                editor = new TextEditor(this.context);
                break;
            case 4:
                editor = new ChoiceEditor(this.context);
                break;
            case 5:
                editor = new PlainEditor(this.context);
                break;
            case 6:
                editor = new OptionEditor(this.context);
                break;
        }

        editor.setValue(p.getValue());
        editor.setHint(p.getHint());

        if(editor instanceof ExtendedEditor)
        {
            if(p instanceof ExtendedParameter)
            {
                ((ExtendedEditor)editor).setOptions(((ExtendedParameter)p).getOptions());
            }
        }

        editor.build();
        return editor;
    }

    final void saveValues(SettingRow config)
    {
        // Index i of entries pairs with parameter i, so the third editor's value goes to the third
        // parameter.
        for (int i = 0; i < this.entries.size(); i++)
        {
            config.getParameters().get(i).setValue(((ValueEditor)this.entries.get(i)).getValue());
        }

        // The whole row is serialized and written, not only the values that changed.
        store.getWriter().write(config.serialize().toString());
    }

    @Override
    protected void configure(AlertDialog.Builder builder)
    {
        builder.setIcon(android.R.drawable.ic_dialog_info);
        builder.setTitle(this.config.getTitle());

        ScrollView scroll = new ScrollView(this.context);
        LinearLayout rows = new LinearLayout(this.context);
        rows.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(rows);

        // Each label is added above its editor, giving one label-and-editor pair per parameter.
        for(Parameter p : this.config.getParameters())
        {
            TextView label = new TextView(this.context);
            label.setText(p.getLabel());
            ValueEditor editor = createEditor(p);
            rows.addView(label);
            rows.addView(editor.getView());
            this.entries.add(editor);
        }

        builder.setView(scroll);

        builder.setPositiveButton(
                ResourceStrings.getString(this.context, "gs_submit"),
                new ParameterSubmitListener(this));
        builder.setNegativeButton(
                ResourceStrings.getString(this.context, "gs_cancel"),
                new ParameterCancelListener(this));
    }
}
