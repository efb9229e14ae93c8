/*
 * Builds one switch row for the buzzer: the title comes from a string resource, fixed set and
 * query strings are assigned, and parseResponse turns a reply into a SwitchParameter.
 */
package app.device.settings;

import android.content.Context;

import app.resources.ResourceStrings;
import r0.SettingRow;
import param.SwitchParameter;

/**
 * 设置行:
 * 如下：{G2351/}{G1026}
 *
 */
public class BuzzerSetting extends SettingRow {

    public BuzzerSetting(Context context) {
        super(context);
    }

    @Override
    protected void initTitle() {
        title= ResourceStrings.getString(context, "gs_set_buzzer");
    }

    @Override
    public void initCommands() {
        setCommand="{G2351/}{G1026}";
        queryCommand = "{G2351?}";
    }

    @Override
    public void resetCommands() {
        // Assigns the same strings as initCommands, so a reset row holds exactly the commands of a
        // fresh one.
        setCommand="{G2351/}{G1026}";
        queryCommand = "{G2351?}";
    }


    @Override
    public void parseResponse(String str) {
        String[] strlist=str.split("/");
        // Falls back to "1" when no text follows a slash; String.split drops trailing empty
        // fields, so a reply ending in "/" also keeps "1".
        String c="1";
        if(strlist.length>1)
        {
            c=strlist[1];
        }
        super.setParameter(new SwitchParameter(c, ResourceStrings.getString(context,"gs_condition_state")));

    }

}
