/*
 * Builds the interleaved 2 of 5 settings row, following the same title, command and parse pattern
 * as the other symbology rows; resetCommands reassigns the initial strings.
 */
package barcode;

import android.content.Context;

import r0.SettingRow;

import param.SwitchParameter;
import param.IntParameter;
import input.InputKeyListener;
import input.RangeTextWatcher;
import app.resources.ResourceStrings;

public class Interleaved2of5Config extends SettingRow {
    public Interleaved2of5Config(Context context) {
        super(context);
    }

    @Override
    protected void initTitle() {
        this.title = ResourceStrings.getString(this.context, "gs_set_codei25");
    }

    @Override
    public void initCommands() {
        this.setCommand = "{G2373/1/0/0/0/0}{G1026}";
        this.queryCommand = "{G2373?}";
    }
    @Override
    public void resetCommands() {
        this.setCommand = "{G2373/1/0/0/0/0}{G1026}";
        this.queryCommand = "{G2373?}";
    }

    @Override
    public void parseResponse(String value) {
        // Reads fields 1 to 4, three switches and then the minimum symbol length, so the reply
        // needs at least five parts. Fields beyond index 4 are ignored, even though the default
        // set command carries five values.
        String [] regParams = value.split("/");
        addParameter(new SwitchParameter(regParams[1], ResourceStrings.getString(this.context , "gs_condition_Codei25State")));
        addParameter(new SwitchParameter(regParams[2], ResourceStrings.getString(this.context , "gs_condition_Codei25CheckCharacterStatus")));
        addParameter(new SwitchParameter(regParams[3], ResourceStrings.getString(this.context , "gs_condition_Codei25CheckCharacterOutputStatus")));

        IntParameter intParameter = new IntParameter(regParams[4], ResourceStrings.getString(this.context , "gs_condition_Codei25MinimumSymbolLength"));
        intParameter.setKeyListener(new InputKeyListener());
        // The length field is the last parameter added, bounded by 0 and 32.
        intParameter.setTextWatcher(new RangeTextWatcher(0, 32));
        addParameter(intParameter);
    }
}
