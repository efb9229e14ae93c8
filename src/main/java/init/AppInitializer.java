/*
 * Start-up entry that casts the activity to FragmentActivity and runs a TempXmlInitializer on it.
 * An activity that is not a FragmentActivity throws ClassCastException.
 */
package init;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;

import app.document3.TempXmlInitializer;

public class AppInitializer {

    public static void initialize(Activity activity) {
        new TempXmlInitializer((FragmentActivity) activity).initialize();
    }
}
