/*
 * Builds a numeric row. Fixed command strings are assigned. parseResponse reads the field after
 * the first slash of a reply into an IntParameter. Its input passes through an InputKeyListener
 * and a RangeTextWatcher bounded to 0..10.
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
 * 如下：{G2122/3}{G1026}
 *
 */
public class DecodesBeforeOutputSetting extends SettingRow {

    public DecodesBeforeOutputSetting(Context context) {
        super(context);
    }

    @Override
    protected void initTitle() {
        title= ResourceStrings.getString(context, "gs_set_DecodesBeforeOutput");
    }

    @Override
    public void initCommands() {
        setCommand="{G2122/}{G1026}";
        queryCommand = "{G2122?}";
    }

    @Override
    public void resetCommands() {
        setCommand="{G2122/}{G1026}";
        queryCommand = "{G2122?}";
    }

    @Override
    public void parseResponse(String str) {
        String[] strlist=str.split("/");
        // Unlike the other numeric rows, the fallback is empty text. A reply with no slash, or
        // with nothing after it, therefore yields a blank field. Fields past the second are
        // ignored.
        String c="";
        if(strlist.length>1)
        {
            c=strlist[1];
        }
        IntParameter d = new IntParameter(c, ResourceStrings.getString(context,"gs_condition_DecodesBeforeOutput"));
        d.setKeyListener(new InputKeyListener());
        d.setTextWatcher(new RangeTextWatcher(0, 10));
        super.setParameter(d);

    }

}
