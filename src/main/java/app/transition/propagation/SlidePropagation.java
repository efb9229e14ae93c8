/*
 * Delays each view's part of a slide by how far it lies from the edge opposite the gravity side.
 * The lateral offset from the epicenter is added, and the sum is divided by the root's length
 * along the slide axis. START and END are resolved to LEFT or RIGHT from the root's layout
 * direction. As with distance propagation, leaving views get a negative delay and appearing views
 * a positive one.
 */
package app.transition.propagation;

import android.graphics.Rect;
import android.support.transition.Transition;
import android.support.transition.TransitionValues;
import android.support.v4.view.ViewCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

public class SlidePropagation extends VisibilityPropagation {

    private float factor = 3.0f;
    /**
     * Defaults to BOTTOM; setGravity may replace it with any value.
     */
    private int gravity = Gravity.BOTTOM;

    private int distanceToEdge(View sceneRoot, int viewCenterX, int viewCenterY,
                               int epicenterX, int epicenterY, int left, int top, int right,
                               int bottom) {

        int gravity = this.gravity;
        // In right-to-left layout, START maps to RIGHT and END maps to LEFT. In left-to-right
        // layout the mapping is reversed.
        if (gravity == Gravity.START) {
            boolean isRtl = ViewCompat.getLayoutDirection(sceneRoot)
                    == View.LAYOUT_DIRECTION_RTL;
            if (isRtl) {
                gravity = Gravity.RIGHT;
            } else {
                gravity = Gravity.LEFT;
            }
        } else if (gravity == Gravity.END) {
            boolean isRtl = ViewCompat.getLayoutDirection(sceneRoot)
                    == View.LAYOUT_DIRECTION_RTL;
            if (isRtl) {
                gravity = Gravity.LEFT;
            } else {
                gravity = Gravity.RIGHT;
            }
        }

        int distance = 0;
        // A gravity outside the four edges leaves the distance at 0, so the delay is 0.
        switch (gravity) {
            case Gravity.LEFT:
                // For a root spanning x 0 to 1000, a view centered at x 200 and 50 px from the
                // epicenter in y gives 1000 − 200 + 50 = 850.
                distance = right - viewCenterX + Math.abs(epicenterY - viewCenterY);
                break;
            case Gravity.TOP:
                distance = bottom - viewCenterY + Math.abs(epicenterX - viewCenterX);
                break;
            case Gravity.RIGHT:
                distance = viewCenterX - left + Math.abs(epicenterY - viewCenterY);
                break;
            case Gravity.BOTTOM:
                distance = viewCenterY - top + Math.abs(epicenterX - viewCenterX);
                break;
        }
        return distance;
    }

    /**
     * Horizontal gravities divide by the width and all others by the height.
     */
    private int getSideLength(ViewGroup sceneRoot) {
        if (gravity == Gravity.LEFT || gravity == Gravity.RIGHT ||
                gravity == Gravity.START || gravity == Gravity.END) {
            return sceneRoot.getWidth();
        }
        return sceneRoot.getHeight();
    }

    @Override
    public long getStartDelay(ViewGroup sceneRoot, Transition transition, TransitionValues startValues,
            TransitionValues endValues) {
        if (startValues == null && endValues == null) {
            return 0;
        }
        Rect epicenter = transition.getEpicenter();
        int direction;
        TransitionValues directionValues;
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

        sceneRoot.getLocationOnScreen(loc);
        // The root's on-screen bounds include its rounded translation, matching how view centers
        // are captured.
        int left = loc[0] + Math.round(sceneRoot.getTranslationX());
        int top = loc[1] + Math.round(sceneRoot.getTranslationY());
        int right = left + sceneRoot.getWidth();
        int bottom = top + sceneRoot.getHeight();
        int epicenterX;
        int epicenterY;
        if (epicenter != null) {
            epicenterX = epicenter.centerX();
            epicenterY = epicenter.centerY();
        } else {
            // The default epicenter is the root's center, using integer division.
            epicenterX = (left + right) / 2;
            epicenterY = (top + bottom) / 2;
        }
        float fraction = distanceToEdge(sceneRoot, viewCenterX, viewCenterY, epicenterX,
                epicenterY, left, top, right, bottom) / (float) getSideLength(sceneRoot);

        long duration = transition.getDuration();
        if (duration < 0) {
            duration = 300;
        }
        // Continuing the example, 850 / 1000 = 0.85, so a 300 ms duration gives 300 / 3 × 0.85 =
        // 85 ms, negated for leaving views.
        return Math.round((duration * direction / factor * fraction));
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }
}
