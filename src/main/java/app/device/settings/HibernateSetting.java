/*
 * Builds a numeric hibernate row. Fixed command strings are assigned. parseResponse takes the
 * field after the first slash into an IntParameter, with key filtering and a RangeTextWatcher over
 * 0..240.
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
 * 如下：{G2105/5}{G1026}
 *
 */
public class HibernateSetting extends SettingRow {

    public HibernateSetting(Context context) {
        super(context);
    }

    @Override
    protected void initTitle() {
        title= ResourceStrings.getString(context, "gs_set_hibernate");
    }

    @Override
    public void initCommands() {
        setCommand="{G2105/}{G1026}";
        queryCommand = "{G2105?}";
    }

    @Override
    public void resetCommands() {
        setCommand="{G2105/}{G1026}";
        queryCommand = "{G2105?}";
    }

    @Override
    public void parseResponse(String str) {
        String[] strlist=str.split("/");
        // The fallback "5" lies inside the 0..240 bounds set below. Only index 1 of the split is
        // read, so for "a/7/9" c is "7". For "a/" split drops the empty tail and "5" stays.
        String c="5";
        if(strlist.length>1)
        {
            c=strlist[1];
        }
        IntParameter d = new IntParameter(c, ResourceStrings.getString(context,"gs_condition_hibernate"));
        d.setKeyListener(new InputKeyListener());
        d.setTextWatcher(new RangeTextWatcher(0, 240));
        super.setParameter(d);

    }

}
