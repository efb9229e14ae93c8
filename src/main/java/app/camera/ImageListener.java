package app.camera;

import android.media.Image;

/**
 * Receives camera frames one at a time; the frame is closed after the call returns.
 */
public interface ImageListener {

    void onImage(Image image);
}
