/*
 * Builds the Code 39 settings row: a fixed title, default set and query commands that
 * resetCommands restores unchanged, and a parser that maps a slash-separated reply onto editable
 * parameters.
 */
package barcode;

import android.content.Context;

import r0.SettingRow;

import param.SwitchParameter;
import param.IntParameter;
import input.InputKeyListener;
import input.RangeTextWatcher;
import app.resources.ResourceStrings;

public class Code39Config extends SettingRow {
    public Code39Config(Context context) {
        super(context);
    }

    @Override
    protected void initTitle() {
        this.title = ResourceStrings.getString(this.context, "gs_set_code39");
    }

    @Override
    public void initCommands() {
        this.setCommand = "{G2371/1/0/0/0/0}{G1026}";
        this.queryCommand = "{G2371?}";
    }
    @Override
    public void resetCommands() {
        this.setCommand = "{G2371/1/0/0/0/0}{G1026}";
        this.queryCommand = "{G2371?}";
    }

    @Override
    public void parseResponse(String value) {
        // Fields 1 to 3 become switches, field 4 the minimum symbol length and field 5 a switch,
        // so six parts are required. Unlike the Codabar row, the integer sits fourth here, so
        // indices cannot be copied between rows.
        String [] regParams = value.split("/");
        addParameter(new SwitchParameter(regParams[1], ResourceStrings.getString(this.context , "gs_condition_Code39State")));
        addParameter(new SwitchParameter(regParams[2], ResourceStrings.getString(this.context , "gs_condition_Code39CheckCharacterStatus")));
        addParameter(new SwitchParameter(regParams[3], ResourceStrings.getString(this.context , "gs_condition_Code39CheckCharacterOutputStatus")));
        IntParameter intParameter = new IntParameter(regParams[4], ResourceStrings.getString(this.context , "gs_condition_Code39MinimumSymbolLength"));
        intParameter.setKeyListener(new InputKeyListener());
        // The bounds 0 and 32 are the same as in the other symbology rows.
        intParameter.setTextWatcher(new RangeTextWatcher(0 , 32));
        addParameter(intParameter);

        addParameter(new SwitchParameter(regParams[5], ResourceStrings.getString(this.context , "gs_condition_Code39FullASCIISet")));
    }
}
