/*
 * Builds a row with two parameters from one reply. A SwitchParameter is set first from the field
 * after the first slash. A TextParameter is then added from the field after the second slash.
 */
package app.device.settings;

import android.content.Context;

import app.resources.ResourceStrings;
import r0.SettingRow;
import param.SwitchParameter;
import param.TextParameter;

/**
 * 设置行:
 * 如下：{G2615// /}{G1026}
 *
 */
public class NoReadSetting extends SettingRow {

    public NoReadSetting(Context context) {
        super(context);
    }

    @Override
    protected void initTitle() {
        title= ResourceStrings.getString(context, "gs_set_noread");
    }

    @Override
    public void initCommands() {
        setCommand="{G2615//}{G1026}";
        queryCommand = "{G2615?}";
    }

    @Override
    public void resetCommands() {
        setCommand="{G2615//}{G1026}";
        queryCommand = "{G2615?}";
    }

    @Override
    public void parseResponse(String str) {
        String[] strlist=str.split("/");
        // The default is "0" here, unlike the "1" used by the other switch rows, so a reply with
        // no slash shows the switch off.
        String co="0";
        if(strlist.length>1)
        {
            co=strlist[1];
        }
        super.setParameter(new SwitchParameter(co, ResourceStrings.getString(context,"gs_condition_state")));

        // Index 2 feeds the text. For "a/1/xyz" the switch gets "1" and the text "xyz". For "a/1/"
        // the trailing empty field is dropped by split, so the text stays empty.
        String c="";
        if(strlist.length>2)
        {
            c=strlist[2];
        }
        addParameter(new TextParameter(c, ResourceStrings.getString(context,"gs_condition_preamblecharacter")));

    }

}
