/*
 * Drives a camera2 barcode scan. start picks a camera by its facing, sets ZXing's formats,
 * prepares CaptureManager and opens the camera through CameraController with two surfaces: one for
 * decoded frames, one for the on-screen preview. Once the session is configured, CaptureManager is
 * started with this object as its frame listener, and the ScanListener is told scanning began. A
 * hit plays a beep if sound is enabled and reports the text. The paused flag is shared by onImage,
 * pause, resume and stop, and stop releases the camera and the tone generator.
 */
package app.camera;

import android.app.Activity;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.media.Image;
import android.media.ToneGenerator;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.TextureView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import app.prefs.CollectorUtils;
import app.prefs.PrefKeys;

/**
 * Camera barcode scanner: runs the preview on a TextureView through CaptureManager and decodes the
 * luminance of each frame with ZXing. A found code pauses the scanner until resume(); frames that
 * arrive while paused are dropped.
 */
public class BarcodeScanner implements PreviewManager, ImageListener, CameraController.CaptureListener {

    public interface ScanListener {
        void onError(Exception e);

        void onStarted();

        /**
         * Width and height are those of the frame as captured; rotation is 0 or 90, the turn under
         * which the code was read.
         */
        void onBarcodeFound(String text, byte[] raw, int width, int height, int rotation);
    }

    private final Activity activity;
    private final CaptureManager captureManager;
    private final CameraController cameraController = new CameraController();
    private final MultiFormatReader reader = new MultiFormatReader();
    /**
     * Main-looper handler given to CameraController and CaptureManager, so camera callbacks such
     * as onSessionStarted and onError run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private TextureView preview;
    /**
     * Made once by getSurface and reused afterwards.
     */
    private Surface previewSurface;
    private ScanListener listener;
    /**
     * Made at the first beep and released by stop.
     */
    private ToneGenerator beep;
    private boolean paused;

    /**
     * @throws IllegalStateException when the preview has no surface yet
     */
    public BarcodeScanner(Activity activity, TextureView textureView, int minPixelCount) {
        // getSurface needs the preview's SurfaceTexture, which exists only once the view is
        // available.
        if (!textureView.isAvailable()) {
            throw new IllegalStateException("The camera preview has no surface");
        }
        this.activity = activity;
        this.preview = textureView;
        captureManager = new CaptureManager(activity, this, minPixelCount);
    }

    /**
     * Opens the first camera facing the given way and starts the preview; a null formats list
     * means the formats switched on in the settings.
     */
    public void start(boolean backCamera, ScanListener listener, List<BarcodeFormat> formats, TextureView preview)
            throws CameraAccessException {
        this.listener = listener;
        this.preview = preview;
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // decode relies on these hints through decodeWithState, so they are set before the camera
        // is opened.
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats != null ? formats : CameraFormats.getEnabledFormats(activity));
        reader.setHints(hints);

        CameraManager manager = (CameraManager) activity.getSystemService(Context.CAMERA_SERVICE);
        int facing = backCamera ? CameraCharacteristics.LENS_FACING_BACK : CameraCharacteristics.LENS_FACING_FRONT;
        // Falls back to the first camera when none faces the requested way.
        String cameraId = manager.getCameraIdList()[0];
        for (String id : manager.getCameraIdList()) {
            Integer lensFacing = manager.getCameraCharacteristics(id).get(CameraCharacteristics.LENS_FACING);
            if (lensFacing != null && lensFacing == facing) {
                cameraId = id;
                break;
            }
        }
        // setup runs before the surfaces are gathered below, since getSurface sizes the preview
        // buffer from CaptureManager's image reader.
        captureManager.setup(cameraId, CameraFormats.bestFormat(CameraFormats.formatScores,
                CameraFormats.getFormatScores(cameraId, manager)));
        // Opening is asynchronous: onSessionStarted or onError follows later on the handler.
        cameraController.open(manager, cameraId, Arrays.asList(captureManager.getSurface(), getSurface()), this, handler);
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public void stop() {
        // Setting paused first drops frames that still arrive while the camera is closing.
        paused = true;
        captureManager.close();
        cameraController.close();
        if (beep != null) beep.release();
        beep = null;
    }

    /**
     * The preview surface, sized like the frames that are decoded.
     */
    @Override
    public Surface getSurface() {
        if (previewSurface == null) {
            SurfaceTexture texture = preview.getSurfaceTexture();
            texture.setDefaultBufferSize(captureManager.mImageReader.getWidth(), captureManager.mImageReader.getHeight());
            previewSurface = new Surface(texture);
        }
        return previewSurface;
    }

    @Override
    public void onSessionStarted(CameraCaptureSession session) {
        // This scanner is passed as both the preview manager and the image listener, so frames
        // come back to onImage.
        captureManager.start(session, handler, this, this);
        listener.onStarted();
    }

    @Override
    public void onError(Exception e) {
        listener.onError(e);
    }

    /**
     * The frame is tried as it comes from the sensor and then turned by 90 degrees, so a linear
     * code is read whichever way the device is held; the turn that found it is passed on.
     */
    @Override
    public void onImage(Image image) {
        if (paused) return;
        Image.Plane luminance = image.getPlanes()[0];
        ByteBuffer buffer = luminance.getBuffer();
        // The plane is copied whole, including any padding at row ends, because rows are addressed
        // by stride below.
        byte[] data = new byte[buffer.remaining()];
        buffer.get(data);
        int width = image.getWidth();
        int height = image.getHeight();
        int stride = luminance.getRowStride();

        // The stride is the data width and the crop is width x height from the top-left, so
        // padding bytes are skipped; for a 640x480 frame with stride 704, bytes 0 to 639 of each
        // 704-byte row are read.
        Result result = decode(new PlanarYUVLuminanceSource(data, stride, height, 0, 0, width, height, false));
        int rotation = 0;
        if (result == null) {
            // Turns clockwise into a tight buffer: pixel (x, y) lands in row x, column height-1-y
            // of an image height wide. With width 4 and height 3, pixel (0,0) goes to index 2 and
            // (3,2) to index 3*3+0 = 9.
            byte[] turned = new byte[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    turned[x * height + height - 1 - y] = data[y * stride + x];
                }
            }
            // The turned image is height wide and width tall with no padding, so its stride equals
            // its width.
            result = decode(new PlanarYUVLuminanceSource(turned, height, width, 0, 0, height, width, false));
            rotation = 90;
        }
        if (result == null) return;

        // Paused before the listener runs, so later frames are dropped until resume().
        paused = true;
        // The setting is read for each code found, so a change to it takes effect at once.
        if (CollectorUtils.getPref(activity, PrefKeys.SOUND_ENABLED, Boolean.class)) {
            if (beep == null) beep = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, 80);
            beep.startTone(ToneGenerator.TONE_PROP_BEEP, 150);
        }
        listener.onBarcodeFound(result.getText(), result.getRawBytes(), width, height, rotation);
    }

    private Result decode(PlanarYUVLuminanceSource source) {
        try {
            // decodeWithState keeps the hints set in start, whereas ZXing's plain
            // decode(BinaryBitmap) would clear them.
            return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (NotFoundException e) {
            return null;
        } finally {
            // Runs on success and failure alike, clearing the reader's state between the two tries
            // and between frames.
            reader.reset();
        }
    }
}
