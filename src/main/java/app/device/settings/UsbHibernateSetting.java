/*
 * Builds a numeric row for the USB hibernate setting. The reply's field after the first slash
 * becomes an IntParameter with key filtering and a RangeTextWatcher over 1..900.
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
 * 如下：{G2109/10}{G1026}
 *
 */
public class UsbHibernateSetting extends SettingRow {

    public UsbHibernateSetting(Context context) {
        super(context);
    }

    @Override
    protected void initTitle() {
        title= ResourceStrings.getString(context, "gs_set_usb_hibernate");
    }

    @Override
    public void initCommands() {
        setCommand="{G2109/}{G1026}";
        queryCommand = "{G2109?}";
    }

    @Override
    public void resetCommands() {
        setCommand="{G2109/}{G1026}";
        queryCommand = "{G2109?}";
    }

    @Override
    public void parseResponse(String str) {
        String[] strlist=str.split("/");
        // The fallback "10" sits inside 1..900. Fields beyond index 1 are ignored, and a reply
        // without a value keeps "10".
        String c="10";
        if(strlist.length>1)
        {
            c=strlist[1];
        }
        IntParameter d = new IntParameter(c, ResourceStrings.getString(context,"gs_condition_usb_hibernate"));
        d.setKeyListener(new InputKeyListener());
        d.setTextWatcher(new RangeTextWatcher(1, 900));
        super.setParameter(d);

    }

}
