package app.camera;

import android.view.Surface;

/**
 * Gives the surface that shows the camera preview on screen.
 */
public interface PreviewManager {

    Surface getSurface();
}
