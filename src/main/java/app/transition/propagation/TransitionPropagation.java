/*
 * Restates the support library's propagation contract as abstract methods: capture per-view
 * values, name the keys they use, and compute each view's start delay.
 */
package app.transition.propagation;

import android.support.transition.Transition;
import android.support.transition.TransitionValues;
import android.view.ViewGroup;

public abstract class TransitionPropagation extends android.support.transition.TransitionPropagation {

    public abstract void captureValues(TransitionValues transitionValues);

    public abstract String[] getPropagationProperties();

    public abstract long getStartDelay(ViewGroup sceneRoot, Transition transition, TransitionValues startValues,
            TransitionValues endValues);
}
