/*
 * Delays each view's part of a transition in proportion to its straight-line distance from the
 * epicenter, scaled by the scene root's diagonal. The delay is negative for views that are visible
 * at the start and positive for views that appear.
 */
package app.transition.propagation;

import android.graphics.Rect;
import android.support.transition.Transition;
import android.support.transition.TransitionValues;
import android.view.View;
import android.view.ViewGroup;

public class DistancePropagation extends VisibilityPropagation {

    private float factor = 3.0f;

    /**
     * Euclidean distance between the two points.
     */
    private static float distance(float x1, float y1, float x2, float y2) {
        float x = x2 - x1;
        float y = y2 - y1;
        return (float) Math.sqrt((x * x) + (y * y));
    }

    @Override
    public long getStartDelay(ViewGroup sceneRoot, Transition transition, TransitionValues startValues,
            TransitionValues endValues) {
        if (startValues == null && endValues == null) {
            return 0;
        }
        TransitionValues directionValues;
        int direction;
        // A view visible at the start, or one with no end values, counts as leaving. It uses its
        // start center and sign -1. Otherwise it uses its end center and sign +1.
        if (endValues == null || getViewVisibility(startValues) == View.VISIBLE) {
            direction = -1;
            directionValues = startValues;
        } else {
            direction = 1;
            directionValues = endValues;
        }

        int viewCenterX = getViewX(directionValues);
        int viewCenterY = getViewY(directionValues);
        int[] loc = new int[2];

        Rect epicenter = transition.getEpicenter();
        int epicenterX;
        int epicenterY;
        if (epicenter != null) {
            epicenterX = epicenter.centerX();
            epicenterY = epicenter.centerY();
        } else {
            // With no epicenter set, the scene root's on-screen center including its translation
            // is used instead.
            sceneRoot.getLocationOnScreen(loc);
            epicenterX = Math.round(loc[0] + (sceneRoot.getWidth() / 2) + sceneRoot.getTranslationX());
            epicenterY = Math.round(loc[1] + (sceneRoot.getHeight() / 2) + sceneRoot.getTranslationY());
        }
        float distance = distance(viewCenterX, viewCenterY, epicenterX, epicenterY);
        // The root's diagonal is the largest expected distance. For example, a 300 by 400 root
        // gives 500, so a view 250 px away gives a fraction of 0.5.
        float maxDistance = distance(0, 0, sceneRoot.getWidth(), sceneRoot.getHeight());
        float distanceFraction = distance / maxDistance;

        long duration = transition.getDuration();
        // A negative duration is treated as 300 ms.
        if (duration < 0) {
            duration = 300;
        }
        // With duration 300, factor 3 and fraction 0.5, the delay is 300 / 3 × 0.5 = 50 ms. A
        // leaving view gets -50 ms.
        return Math.round(duration * direction / factor * distanceFraction);
    }
}
