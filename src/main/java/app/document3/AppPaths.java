package app.document3;

import android.os.Environment;

import java.io.File;

/**
 * The collector folder on the external storage, where documents, labels and reports are written.
 */
public class AppPaths {

    /**
     * The folder's path ending with "/", so that a file name can be appended; the folder is made
     * when it is missing.
     */
    public static String getDataDir() {
        File dir = new File(Environment.getExternalStorageDirectory(), "MobileCollector");
        dir.mkdirs();
        return dir.getAbsolutePath() + "/";
    }
}
