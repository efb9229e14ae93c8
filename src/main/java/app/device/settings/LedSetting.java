/*
 * Builds a switch row for the LED setting. It has a resource title and fixed set and query
 * strings, and parseResponse wraps the reply's value in a SwitchParameter.
 */
package app.device.settings;

import android.content.Context;

import app.resources.ResourceStrings;
import r0.SettingRow;
import param.SwitchParameter;

/**
 * 设置行:
 * 如下：{G2404/}{G1026}
 *
 */
public class LedSetting extends SettingRow {

    public LedSetting(Context context) {
        super(context);
    }

    @Override
    protected void initTitle() {
        title= ResourceStrings.getString(context, "gs_set_led");
    }

    @Override
    public void initCommands() {
        setCommand="{G2404/}{G1026}";
        queryCommand = "{G2404?}";
    }

    @Override
    public void resetCommands() {
        setCommand="{G2404/}{G1026}";
        queryCommand = "{G2404?}";
    }


    @Override
    public void parseResponse(String str) {
        String[] strlist=str.split("/");
        // Defaults to "1" when the reply has no field after a slash, including a reply that ends
        // in "/", since split discards trailing empty strings.
        String c="1";
        if(strlist.length>1)
        {
            c=strlist[1];
        }
        super.setParameter(new SwitchParameter(c, ResourceStrings.getString(context,"gs_condition_state")));
    }

}
