/*
 * Builds a choice row for the output channel. parseResponse reads the numeric value after the
 * first slash and picks its display label from getOutputLabels. It then adds a ChoiceParameter
 * whose options come from passing the parallel label and value arrays to the inherited
 * buildOptions.
 */
package app.device.settings;

import android.content.Context;

import app.resources.ResourceStrings;
import r0.SettingRow;
import param.ChoiceParameter;

/**
 * 设置行:
 * 如下：{G2104/1}{G1026}
 *
 */
public class OutputSetting extends SettingRow {

    public OutputSetting(Context context) {
        super(context);
    }

    @Override
    protected void initTitle() {
        title= ResourceStrings.getString(context, "gs_set_output");
    }

    @Override
    public void initCommands() {
        setCommand="{G2104/}{G1026}";
        queryCommand = "{G2104?}";
    }

    @Override
    public void resetCommands() {
        setCommand="{G2104/}{G1026}";
        queryCommand = "{G2104?}";
    }


    @Override
    public void parseResponse(String str) {
        // A null reply adds no parameter at all, instead of falling back to a default.
        if(str!=null) {
            String[] strlist = str.split("/");
            // The default "1" maps to label index 0. A value must be one of 1..4 to index the four
            // labels; for example "3" subtracts to 2 and picks the third label.
            String c = "1";
            if (strlist.length > 1) {
                c = strlist[1];
            }
            // values start at 1, labels at index 0
            super.addParameter(new ChoiceParameter(
                    c,ResourceStrings.getString(context,"gs_condition_output"),
                    5,getOutputLabels()[Integer.valueOf(c)-1], buildOptions(getOutputLabels(),getOutputValues())));
        }

    }

    /**
     * Builds a new array on each call. Its order must stay aligned with getOutputValues, because
     * position i labels value i+1.
     */
    public String[] getOutputLabels()
    {
        return new String[]{ResourceStrings.getString(context, "gs_output_serialport"),ResourceStrings.getString(context, "gs_output_usb"),
                ResourceStrings.getString(context, "gs_output_bluetooth"),ResourceStrings.getString(context,"gs_output_usb1")};
    }

    /**
     * Four values, one per label. Adding a channel means extending both arrays together.
     */
    public String[] getOutputValues()
    {
        return new String[]{"1","2","3","4"};
    }

}
