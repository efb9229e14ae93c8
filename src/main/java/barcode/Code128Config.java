/*
 * Builds the Code 128 settings row with the same title, command and parse flow as the other
 * symbology rows, but with only two parameters; resetCommands reassigns the initial command
 * strings.
 */
package barcode;

import android.content.Context;

import r0.SettingRow;

import param.SwitchParameter;
import param.IntParameter;
import input.InputKeyListener;
import input.RangeTextWatcher;
import app.resources.ResourceStrings;

public class Code128Config extends SettingRow {
    public Code128Config(Context context) {
        super(context);
    }

    @Override
    protected void initTitle() {
        this.title = ResourceStrings.getString(this.context, "gs_set_code128");
    }

    @Override
    public void initCommands() {
        this.setCommand = "{G2375/1/0}{G1026}";
        this.queryCommand = "{G2375?}";
    }

    @Override
    public void resetCommands() {
        this.setCommand = "{G2375/1/0}{G1026}";
        this.queryCommand = "{G2375?}";
    }

    @Override
    public void parseResponse(String value) {
        // Only fields 1 and 2 are read, so the reply needs at least three slash-separated parts.
        // For "a/1/8" the switch gets "1" and the length field gets "8", with entry bounds 0 and
        // 32.
        String [] regParams = value.split("/");
        addParameter(new SwitchParameter(regParams[1], ResourceStrings.getString(this.context , "gs_condition_Code128State")));

        IntParameter intParameter = new IntParameter(regParams[2], ResourceStrings.getString(this.context , "gs_condition_Code128MinimumSymbolLength"));
        intParameter.setKeyListener(new InputKeyListener());
        intParameter.setTextWatcher(new RangeTextWatcher(0, 32));
        addParameter(intParameter);
    }
}
