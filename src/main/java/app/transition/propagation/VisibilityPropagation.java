/*
 * Records each view's visibility and on-screen center during capture, and lets subclasses read
 * them back. If captureValues did not run on a TransitionValues, or it is null, visibility reads
 * as GONE and both center coordinates read as -1.
 */
package app.transition.propagation;

import android.support.transition.TransitionValues;
import android.view.View;

public abstract class VisibilityPropagation extends TransitionPropagation {

    private static final String PROPNAME_VISIBILITY = "android:visibilityPropagation:visibility";
    private static final String PROPNAME_VIEW_CENTER = "android:visibilityPropagation:center";

    private static final String[] PROPAGATION_PROPERTIES = {
            PROPNAME_VISIBILITY, PROPNAME_VIEW_CENTER,
    };

    /**
     * Index 0 is x and index 1 is y. Missing values or a missing center give -1.
     */
    private static int getCenterCoordinate(TransitionValues transitionValues, int index) {
        if (transitionValues == null) {
            return -1;
        }
        int[] centers = (int[]) transitionValues.values.get(PROPNAME_VIEW_CENTER);
        if (centers == null) {
            return -1;
        }
        return centers[index];
    }

    @Override
    public void captureValues(TransitionValues transitionValues) {
        View view = transitionValues.view;
        // Reuses a visibility already recorded under that key in the same values. If there is
        // none, it falls back to the view's current visibility.
        Integer visibility = (Integer) transitionValues.values.get("android:visibility:visibility");
        if (visibility == null) {
            visibility = Integer.valueOf(view.getVisibility());
        }
        transitionValues.values.put(PROPNAME_VISIBILITY, visibility);
        int[] loc = new int[2];
        view.getLocationOnScreen(loc);
        // The center is screen location plus rounded translation plus half the size. For example,
        // x 100, translation 10 and width 50 give 135.
        loc[0] += Math.round(view.getTranslationX());
        loc[0] += view.getWidth() / 2;
        loc[1] += Math.round(view.getTranslationY());
        loc[1] += view.getHeight() / 2;
        transitionValues.values.put(PROPNAME_VIEW_CENTER, loc);
    }

    @Override
    public String[] getPropagationProperties() {
        return PROPAGATION_PROPERTIES;
    }

    public int getViewVisibility(TransitionValues values) {
        if (values == null) {
            return View.GONE;
        }
        Integer visibility = (Integer) values.values.get(PROPNAME_VISIBILITY);
        return (visibility == null) ? View.GONE : visibility;
    }

    public int getViewX(TransitionValues values) {
        return getCenterCoordinate(values, 0);
    }

    public int getViewY(TransitionValues values) {
        return getCenterCoordinate(values, 1);
    }
}
