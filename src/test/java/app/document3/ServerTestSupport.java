package app.document3;

import android.content.Context;
import android.os.Looper;

import com.dormezo.magazynier.model.AppSettings;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Callable;

import app.db.dao.SqliteDao;
import app.prefs.CollectorUtils;
import app.prefs.PrefKeys;
import stubs.server.WarehouseServer;

/**
 * Starts the stand-in server on a free port and points the app's settings at it, as the settings
 * screen would; gives every test a fresh database.
 */
public class ServerTestSupport {

    public static WarehouseServer startServer() throws IOException {
        return WarehouseServer.start(0, new File("stubs/server/data.json"));
    }

    public static Context signIn(WarehouseServer server) {
        SqliteDao.helper = null;
        SqliteDao.database = null;
        Context context = RuntimeEnvironment.getApplication();
        CollectorUtils.putPref(context, AppSettings.serverOnline, "http://127.0.0.1:" + server.getPort());
        CollectorUtils.putPref(context, PrefKeys.username, "jan");
        CollectorUtils.putPref(context, AppSettings.password, "tajne");
        CollectorUtils.putPref(context, AppSettings.magazynId, 1);
        CollectorUtils.putPref(context, AppSettings.nazwaMagazyniera, "Anna");
        return context;
    }

    /**
     * Runs the main looper until the condition holds (background tasks post their results there);
     * fails after ten seconds.
     */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            Thread.sleep(20);
        }
    }
}
