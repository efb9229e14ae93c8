/*
 * Builds the UPC/EAN settings row, where one query reply drives eight parameters: four symbol
 * variants, the supplemental options and a length field. initCommands and resetCommands assign the
 * same strings, so resetting restores the defaults.
 */
package barcode;

import android.content.Context;

import r0.SettingRow;

import param.SwitchParameter;
import param.IntParameter;
import input.InputKeyListener;
import input.RangeTextWatcher;
import app.resources.ResourceStrings;

public class UpcEanConfig extends SettingRow {
    public UpcEanConfig(Context context) {
        super(context);
    }

    @Override
    protected void initTitle() {
        this.title = ResourceStrings.getString(this.context, "gs_set_UPCEAN");
    }

    @Override
    public void initCommands() {
        this.setCommand = "{G2390/1/1/1/1/0/0/0/0}{G1026}";
        this.queryCommand = "{G2390?}";
    }
    @Override
    public void resetCommands() {
        this.setCommand = "{G2390/1/1/1/1/0/0/0/0}{G1026}";
        this.queryCommand = "{G2390?}";
    }

    @Override
    public void parseResponse(String value) {
        // The reply must split into at least nine parts: index 0 is skipped and indices 1 to 8 are
        // consumed in order. A shorter reply throws ArrayIndexOutOfBoundsException after the
        // earlier parameters have already been added.
        String [] regParams = value.split("/");
        addParameter(new SwitchParameter(regParams[1], ResourceStrings.getString(this.context , "gs_condition_UPCAState")));
        addParameter(new SwitchParameter(regParams[2], ResourceStrings.getString(this.context , "gs_condition_UPCEState")));
        addParameter(new SwitchParameter(regParams[3], ResourceStrings.getString(this.context , "gs_condition_EAN8State")));
        addParameter(new SwitchParameter(regParams[4], ResourceStrings.getString(this.context , "gs_condition_EAN13State")));

        // Fields 5 to 7 hold the supplemental settings and come after the four variant switches.
        addParameter(new SwitchParameter(regParams[5], ResourceStrings.getString(this.context , "gs_condition_UPCEANSupplementalStatus")));
        addParameter(new SwitchParameter(regParams[6], ResourceStrings.getString(this.context , "gs_condition_UPCEANSupplemental2Status")));
        addParameter(new SwitchParameter(regParams[7], ResourceStrings.getString(this.context , "gs_condition_UPCEANSupplemental5Status")));

        // Field 8, the last, becomes the only integer parameter, bounded by 0 and 32 like the
        // other rows.
        IntParameter intParameter = new IntParameter(regParams[8], ResourceStrings.getString(this.context , "gs_condition_UPCEANSymbolLength"));
        intParameter.setKeyListener(new InputKeyListener());
        intParameter.setTextWatcher(new RangeTextWatcher(0, 32));
        addParameter(intParameter);
    }
}
