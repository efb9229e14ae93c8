package app.transition.propagation;

/**
 * View tag key under which the support transition library keeps a scene root's current scene.
 */
public final class ViewTagIds {

    public static final int tagKey = android.support.transition.R.id.transition_current_scene;

    private ViewTagIds() {
    }
}
