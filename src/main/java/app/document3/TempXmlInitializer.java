/*
 * Sets up a BaseInitializer that checks access through a RemoteAuthChecker. When preparing
 * storage, it makes sure the collector directory exists and holds a tmp.xml file, creating an
 * empty one if needed.
 */
package app.document3;

import android.support.v4.app.FragmentActivity;

import app.auth.RemoteAuthChecker;
import init.BaseInitializer;

import java.io.File;
import java.io.IOException;

public class TempXmlInitializer extends BaseInitializer {
    public TempXmlInitializer(FragmentActivity activity) {
        super(activity, new RemoteAuthChecker(activity));
    }

    @Override
    protected void prepareStorage() {
        new File(storage.getCollectorDirectory()).mkdirs();
        try {
            final File tmpFile = new File(storage.getCollectorDirectory(), "tmp.xml");
            // An existing tmp.xml is left untouched. An IOException while creating it is only
            // printed, so the caller goes on.
            if (!tmpFile.exists())
                tmpFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
