/*
 * Checks the start delays DistancePropagation gives appearing views, and that a Scene runs its
 * exit action only while it is the root's current scene.
 */
package app.transition.propagation;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.transition.Fade;
import android.support.transition.R;
import android.support.transition.Scene;
import android.support.transition.Transition;
import android.support.transition.TransitionValues;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DistancePropagationTest {

    @Test
    public void farViewsStartLaterThanViewsAtTheCentre() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        View centre = new View(activity);
        View corner = new View(activity);
        root.addView(centre);
        root.addView(corner);
        // The root's centre is at (500, 500). centre spans 490 to 510, so its own centre matches,
        // and corner's centre is (10, 10).
        root.layout(0, 0, 1000, 1000);
        centre.layout(490, 490, 510, 510);
        corner.layout(0, 0, 20, 20);

        Transition fade = new Fade().setDuration(300);
        fade.setPropagation(new DistancePropagation());

        // A view centred on the root is at distance 0, so it starts with no delay.
        assertEquals(0, fade.getPropagation().getStartDelay(root, fade, null, appearing(fade, centre)));
        // Corner centre (10, 10) lies 693 px from (500, 500), 0.49 of the diagonal: 300 / 3 * 0.49.
        assertEquals(49, fade.getPropagation().getStartDelay(root, fade, null, appearing(fade, corner)));
    }

    /**
     * Builds the values the propagation captures for a view; passing null start values beside them
     * marks the view as appearing.
     */
    private static TransitionValues appearing(Transition transition, View view) {
        TransitionValues values = new TransitionValues();
        values.view = view;
        transition.getPropagation().captureValues(values);
        return values;
    }

    @Test
    public void theExitActionRunsWhileItsSceneIsTheRootsCurrentOne() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        FrameLayout root = new FrameLayout(activity);
        int[] runs = {0};
        Scene scene = new Scene(root);
        scene.setExitAction(() -> runs[0]++);
        // The exit action runs only while the root's current-scene tag holds this scene. The
        // second exit, after the tag is cleared, does nothing, leaving one run.
        root.setTag(R.id.transition_current_scene, scene);
        scene.exit();
        root.setTag(R.id.transition_current_scene, null);
        scene.exit();
        assertEquals(1, runs[0]);
    }
}
