/*
 * Walks the app from its launch intent through each activity that the previous one starts, and
 * checks that the walk ends at the main menu activity. Two servers run for the whole walk and are
 * stopped in the finally block even when a step fails. Each step builds the screen, answers its
 * last permission request, lets pending work run and records the screen with show() before
 * following the next started activity.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import app.document3.ServerTestSupport;
import stubs.licence.LicenceServer;
import stubs.server.WarehouseServer;

/**
 * Starts the app as a user would: the stand-in server, then the launcher activity named in the
 * manifest, the permissions granted when asked, and every screen it opens in turn. Each screen's
 * visible texts are printed and its picture saved under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "+w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void startsFromTheLauncherIntoTheMainMenu() throws Exception {
        WarehouseServer server = ServerTestSupport.startServer();
        LicenceServer licence = LicenceServer.start(8081);
        try {
            ServerTestSupport.signIn(server);
            Application app = RuntimeEnvironment.getApplication();
            Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Activity screen = null;
            // Each step follows one started activity; the loop ends when a screen starts none
            // (null intent) or starts one without an explicit component, which Class.forName could
            // not resolve.
            for (int step = 0; intent != null && intent.getComponent() != null; step++) {
                // setup() runs create, start, postCreate, resume and visible, so a screen's
                // startup code, including any permission request or start of the next activity,
                // has run before the checks below.
                screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
                // Only the last request is seen, so a screen that asks several times gets just its
                // final request answered.
                String[] asked = shadowOf(screen).getLastRequestedPermission() == null ? null : shadowOf(screen).getLastRequestedPermission().requestedPermissions;
                if (asked != null) {
                    // Granting in the shadow application first makes later permission checks agree
                    // with the granted result delivered to the activity below.
                    shadowOf(app).grantPermissions(asked);
                    int[] granted = new int[asked.length];
                    java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
                    screen.onRequestPermissionsResult(shadowOf(screen).getLastRequestedPermission().requestCode, asked, granted);
                }
                ServerTestSupport.idleUntil(() -> true);
                show(step, screen);
                // This returns null once the screen started nothing more, which ends the loop;
                // screen then holds the last activity built.
                intent = shadowOf(screen).getNextStartedActivity();
            }
            assertEquals("com.dormezo.magazynier.activity.MainActivity", screen.getClass().getName());
        } finally {
            licence.stop();
            server.stop();
        }
    }

    private static void show(int step, Activity screen) throws Exception {
        View root = screen.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        System.out.println("== " + screen.getClass().getSimpleName() + ":" + texts);
        // A view that has not been laid out has zero size, and createBitmap rejects zero
        // dimensions, so such a screen gets its texts printed but no picture.
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(picture));
            // The step number prefixes the name, for example 2-MainActivity.png, so files sort in
            // visiting order and a class shown twice is not overwritten.
            File file = new File("target/screens/" + step + "-" + screen.getClass().getSimpleName() + ".png");
            // mkdirs creates target/screens on first use; its false result when the directory
            // already exists is ignored.
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }

    private static void collectTexts(View view, StringBuilder texts) {
        // A hidden or gone view is skipped with its whole subtree, so visible children of an
        // invisible parent are not printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and edit fields are TextViews too, so their labels and contents are collected;
        // empty texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
