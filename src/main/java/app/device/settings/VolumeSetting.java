/*
 * Builds a numeric row for the beep volume. It assigns fixed command strings and parses the value
 * after the first slash into an IntParameter, limited by key filtering and a RangeTextWatcher over
 * 0..1000.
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
 * 如下：{G2106/500}{G1026},beep volume
 *
 */
public class VolumeSetting extends SettingRow {

    public VolumeSetting(Context context) {
        super(context);
    }

    @Override
    protected void initTitle() {
        title= ResourceStrings.getString(context, "gs_set_Volume");
    }

    @Override
    public void initCommands() {
        setCommand="{G2106/}{G1026}";
        queryCommand = "{G2106?}";
    }

    @Override
    public void resetCommands() {
        setCommand="{G2106/}{G1026}";
        queryCommand = "{G2106?}";
    }

    @Override
    public void parseResponse(String str) {
        String[] strlist=str.split("/");
        // The fallback "300" is within 0..1000 and is used when split yields no second field, as
        // with "a" or "a/".
        String c="300";
        if(strlist.length>1)
        {
            c=strlist[1];
        }
        IntParameter d = new IntParameter(c, ResourceStrings.getString(context,"gs_condition_Volume"));
        d.setKeyListener(new InputKeyListener());
        d.setTextWatcher(new RangeTextWatcher(0, 1000));
        super.setParameter(d);

    }

}
