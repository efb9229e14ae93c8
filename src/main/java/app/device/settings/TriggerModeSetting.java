/*
 * Builds a choice row for trigger mode. parseResponse takes the value after the first slash and
 * uses it directly as an index into five labels. It adds a ChoiceParameter whose options come from
 * passing the label and value arrays to buildOptions.
 */
package app.device.settings;

import android.content.Context;

import app.resources.ResourceStrings;
import r0.SettingRow;
import param.ChoiceParameter;

/**
 * 设置行:
 * 如下：{G2101/3}{G1026}
 *
 */
public class TriggerModeSetting extends SettingRow {

    public TriggerModeSetting(Context context) {
        super(context);
    }

    @Override
    protected void initTitle() {
        title= ResourceStrings.getString(context, "gs_set_triggermode");
    }

    @Override
    public void initCommands() {
        setCommand="{G2101/}{G1026}";
        queryCommand = "{G2101?}";
    }

    @Override
    public void resetCommands() {
        setCommand="{G2101/}{G1026}";
        queryCommand = "{G2101?}";
    }

    @Override
    public void parseResponse(String str) {
        String[] strlist=str.split("/");
        // The default "3" selects index 3, the gs_triggermode_externaledge label. Only the field
        // after the first slash is read.
        String c="3";
        if(strlist.length>1)
        {
            c=strlist[1];
        }
        // Values start at 0 here, so the number indexes the labels without adjustment; "0" picks
        // the first label and "4" the last. Any other number falls outside the five-element array.
        super.addParameter(new ChoiceParameter(
                c,ResourceStrings.getString(context,"gs_condition_triggermode"),
                5,getTriggerModeLabels()[Integer.valueOf(c)], buildOptions(getTriggerModeLabels(),getTriggerModeValues())));
    }

    /**
     * The order must match getTriggerModeValues position for position, since the parsed value is
     * used as the label index.
     */
    public String[] getTriggerModeLabels()
    {
        return new String[]{ResourceStrings.getString(context,"gs_triggermode_sequence"),ResourceStrings.getString(context,"gs_triggermode_sequence_oneoutput"),
                ResourceStrings.getString(context,"gs_triggermode_externamleave"), ResourceStrings.getString(context, "gs_triggermode_externaledge"), ResourceStrings.getString(context,"gs_triggermode_serialdata")};
    }

    public String[] getTriggerModeValues()
    {
        return new String[]{"0","1","2","3","4"};
    }

}
