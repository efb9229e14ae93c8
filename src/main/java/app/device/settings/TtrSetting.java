/*
 * Builds a switch row for the TTR setting. It takes a resource title and fixed set and query
 * strings, and its reply is parsed into a SwitchParameter.
 */
package app.device.settings;

import android.content.Context;

import app.resources.ResourceStrings;
import r0.SettingRow;
import param.SwitchParameter;

/**
 * 设置行:
 * 如下：{G2103/}{G1026}
 *
 */
public class TtrSetting extends SettingRow {

    public TtrSetting(Context context) {
        super(context);
    }

    @Override
    protected void initTitle() {
        title= ResourceStrings.getString(context, "gs_set_TTR");
    }

    @Override
    public void initCommands() {
        setCommand="{G2103/}{G1026}";
        queryCommand = "{G2103?}";
    }

    @Override
    public void resetCommands() {
        setCommand="{G2103/}{G1026}";
        queryCommand = "{G2103?}";
    }

    @Override
    public void parseResponse(String str) {
        String[] strlist=str.split("/");
        // Keeps "1" when the reply has no non-empty field after a slash, because split drops a
        // trailing empty field.
        String c="1";
        if(strlist.length>1)
        {
            c=strlist[1];
        }
        super.setParameter(new SwitchParameter(c, ResourceStrings.getString(context,"gs_condition_state")));
    }

}
