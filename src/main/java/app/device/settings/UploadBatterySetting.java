/*
 * Builds a numeric row for the battery-upload setting. The value after the first slash of a reply
 * becomes an IntParameter, guarded by key filtering and a RangeTextWatcher over 0..100.
 */
package app.device.settings;

import android.content.Context;

import app.resources.ResourceStrings;
import input.InputKeyListener;
import input.RangeTextWatcher;
import r0.SettingRow;
import param.IntParameter;

/**
 * 设置行:
 * 如下：{G2110/5}{G1026}
 *
 */
public class UploadBatterySetting extends SettingRow {

    public UploadBatterySetting(Context context) {
        super(context);
    }

    @Override
    protected void initTitle() {
        title= ResourceStrings.getString(context, "gs_set_upload_battery");
    }

    @Override
    public void initCommands() {
        setCommand="{G2110/}{G1026}";
        queryCommand = "{G2110?}";
    }

    @Override
    public void resetCommands() {
        setCommand="{G2110/}{G1026}";
        queryCommand = "{G2110?}";
    }

    @Override
    public void parseResponse(String str) {
        String[] strlist=str.split("/");
        // The fallback "1" is within 0..100. For "a/40" c is "40"; for "a" or "a/" the default
        // stays.
        String c="1";
        if(strlist.length>1)
        {
            c=strlist[1];
        }
        IntParameter d = new IntParameter(c, ResourceStrings.getString(context,"gs_condition_upload_battery"));
        d.setKeyListener(new InputKeyListener());
        d.setTextWatcher(new RangeTextWatcher(0, 100));
        super.setParameter(d);

    }

}
