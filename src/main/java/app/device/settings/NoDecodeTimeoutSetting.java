/*
 * Builds a numeric row for the no-decode timeout. It assigns fixed command strings and parses the
 * field after the first slash into an IntParameter. That parameter is limited by key filtering and
 * a RangeTextWatcher over 1..4095.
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
 * 如下：{G2121/1}{G1026}
 *
 */
public class NoDecodeTimeoutSetting extends SettingRow {

    public NoDecodeTimeoutSetting(Context context) {
        super(context);
    }

    @Override
    protected void initTitle() {
        title= ResourceStrings.getString(context, "gs_set_NoDecodeTimeOut");
    }

    @Override
    public void initCommands() {
        setCommand="{G2121/2}{G1026}";
        queryCommand = "{G2121?}";

    }

    @Override
    public void resetCommands() {
        // Restores the same two strings initCommands assigns, including the text already placed
        // after the slash in the set string.
        setCommand="{G2121/2}{G1026}";
        queryCommand = "{G2121?}";
    }

    @Override
    public void parseResponse(String str) {
        String[] strlist=str.split("/");
        // The fallback "1" equals the lower bound passed to RangeTextWatcher below. So a reply
        // without a value field still yields an in-range entry, while "a/9/x" gives "9".
        String c="1";
        if(strlist.length>1)
        {
            c=strlist[1];
        }
        IntParameter d = new IntParameter(c, ResourceStrings.getString(context,"gs_condition_NoDecodeTimeOut"));
        d.setKeyListener(new InputKeyListener());
        d.setTextWatcher(new RangeTextWatcher(1, 4095));
        super.setParameter(d);

    }

}
