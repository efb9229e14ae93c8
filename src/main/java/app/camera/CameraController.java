/*
 * Handles a camera2 device's life cycle. open stores the surfaces, listener and handler and asks
 * the system to open the camera. The device callbacks on that handler then create a capture
 * session, and its outcome goes to the listener. close sets the closed flag, which the callbacks
 * check, so a camera that finishes opening after close is released at once, and a session
 * configured after close is not reported.
 */
package app.camera;

import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.os.Handler;
import android.view.Surface;

import java.util.List;

/**
 * Opens a camera with camera2 and configures a capture session on the given surfaces. The running
 * session, or the reason it could not start, goes to the CaptureListener on the handler's thread.
 */
public class CameraController extends CameraDevice.StateCallback {

    public interface CaptureListener {
        void onSessionStarted(CameraCaptureSession session);

        void onError(Exception e);
    }

    /**
     * Stored by open for onOpened, which runs later on the handler.
     */
    private List<Surface> surfaces;
    private CaptureListener listener;
    private Handler handler;
    private CameraDevice device;
    private CameraCaptureSession session;
    /**
     * Set by close and never cleared in this class.
     */
    private boolean closed;

    public void open(CameraManager manager, String cameraId, List<Surface> surfaces, CaptureListener listener,
                     Handler handler) throws CameraAccessException {
        this.surfaces = surfaces;
        this.listener = listener;
        this.handler = handler;
        manager.openCamera(cameraId, this, handler);
    }

    @Override
    public void onOpened(CameraDevice camera) {
        device = camera;
        // Closed while the camera was opening: it is released at once.
        if (closed) {
            camera.close();
            return;
        }
        try {
            camera.createCaptureSession(surfaces, new CameraCaptureSession.StateCallback() {
                @Override
                public void onConfigured(CameraCaptureSession captureSession) {
                    // Stored so close() can end it; a session configured after close is kept but
                    // not reported.
                    session = captureSession;
                    if (!closed) listener.onSessionStarted(captureSession);
                }

                @Override
                public void onConfigureFailed(CameraCaptureSession captureSession) {
                    listener.onError(new IllegalStateException("Camera session could not be configured"));
                }
            }, handler);
        } catch (CameraAccessException e) {
            listener.onError(e);
        }
    }

    @Override
    public void onDisconnected(CameraDevice camera) {
        // A disconnected camera is closed without telling the listener.
        camera.close();
    }

    @Override
    public void onError(CameraDevice camera, int error) {
        camera.close();
        // The camera2 error code reaches the listener only inside this message.
        listener.onError(new IllegalStateException("Camera error " + error));
    }

    public void close() {
        // Set first, so callbacks still pending on the handler see it.
        closed = true;
        if (session != null) session.close();
        if (device != null) device.close();
    }
}
