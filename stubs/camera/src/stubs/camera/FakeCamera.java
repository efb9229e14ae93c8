/*
 * Registers one back-facing camera2 camera with 1280x720 YUV output in Robolectric's camera
 * manager and feeds the app's ImageReader one frame whose luminance plane holds a ZXing barcode
 * centred on white. FrameReader remembers the last reader whose surface was fetched, so that
 * surface must be fetched before show(); acquireLatestImage then hands the stored frame out once
 * and gives null afterwards.
 */
package stubs.camera;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraCharacteristics;
import android.media.Image;
import android.media.ImageReader;
import android.util.Range;
import android.util.Size;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowCameraManager;
import org.robolectric.shadows.ShadowImageReader;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.StreamConfigurationMapBuilder;

import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * Stand-in for the device's back camera and its preview window under Robolectric (not a real
 * camera): one camera2 camera that streams 1280x720 YUV frames. show() puts a barcode, drawn with
 * ZXing's writer, in front of it: the next frame goes to the ImageReader the app set up, with the
 * code in its luminance plane. Tests run with @Config(shadows = {FakeCamera.FrameReader.class,
 * FakeCamera.Overlay.class}).
 */
public class FakeCamera {
    public static final int WIDTH = 1280;
    public static final int HEIGHT = 720;

    public static void install(Context context) {
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        ShadowCameraCharacteristics shadow = Shadow.extract(characteristics);
        shadow.set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        shadow.set(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL, CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY);
        shadow.set(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES, new Range[]{new Range<>(15, 30)});
        shadow.set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, StreamConfigurationMapBuilder.newBuilder()
                .addOutputSize(ImageFormat.YUV_420_888, new Size(WIDTH, HEIGHT))
                .addOutputSize(new Size(WIDTH, HEIGHT))
                .build());
        ShadowCameraManager manager = Shadow.extract(context.getSystemService(Context.CAMERA_SERVICE));
        manager.addCamera("0", characteristics);
    }

    /**
     * The preview window gets its surface, as a hardware-drawn window gives it on a device.
     */
    public static void previewReady(TextureView view) {
        SurfaceTexture texture = new SurfaceTexture(0);
        view.setSurfaceTexture(texture);
        if (view.getSurfaceTextureListener() != null) {
            view.getSurfaceTextureListener().onSurfaceTextureAvailable(texture, WIDTH, HEIGHT);
        }
    }

    public static void show(String text, BarcodeFormat format) throws WriterException {
        BitMatrix code = new MultiFormatWriter().encode(text, format, 600, 200);
        byte[] luminance = new byte[WIDTH * HEIGHT];
        Arrays.fill(luminance, (byte) 0xFF);
        int left = (WIDTH - code.getWidth()) / 2;
        int top = (HEIGHT - code.getHeight()) / 2;
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                if (code.get(x, y)) luminance[(top + y) * WIDTH + left + x] = 0;
            }
        }
        FrameReader.frame = new Frame(luminance);
        Surface surface = FrameReader.reader.getSurface();
        surface.unlockCanvasAndPost(surface.lockCanvas(null));
    }

    /**
     * The overlay drawn above the preview: its surface is not made yet, as before the first frame
     * on a device (Robolectric's holder would have none at all).
     */
    @Implements(SurfaceView.class)
    public static class Overlay extends ShadowSurfaceView {
        private final SurfaceHolder holder = new FakeSurfaceHolder() {
            @Override
            public Surface getSurface() {
                return new Surface();
            }
        };

        @Implementation
        protected SurfaceHolder getHolder() {
            return holder;
        }
    }

    @Implements(ImageReader.class)
    public static class FrameReader extends ShadowImageReader {
        static ImageReader reader;
        static Image frame;
        @RealObject
        ImageReader realReader;

        @Implementation
        protected Surface nativeGetSurface() {
            reader = realReader;
            return super.nativeGetSurface();
        }

        @Implementation
        protected Image acquireLatestImage() {
            Image next = frame;
            frame = null;
            return next;
        }
    }

    static class Frame extends Image {
        final Plane luminance;

        Frame(final byte[] data) {
            luminance = new Plane() {
                public int getRowStride() {
                    return WIDTH;
                }

                public int getPixelStride() {
                    return 1;
                }

                public ByteBuffer getBuffer() {
                    return ByteBuffer.wrap(data);
                }
            };
        }

        public int getFormat() {
            return ImageFormat.YUV_420_888;
        }

        public int getWidth() {
            return WIDTH;
        }

        public int getHeight() {
            return HEIGHT;
        }

        public long getTimestamp() {
            return 0;
        }

        public int getTransform() {
            return 0;
        }

        public int getScalingMode() {
            return 0;
        }

        /**
         * An Android YUV_420_888 image has three planes (Y, U, V); this one returns only the
         * luminance plane, so code reading the chroma planes gets no data.
         */
        public Plane[] getPlanes() {
            return new Plane[]{luminance};
        }

        /**
         * Closing does nothing here, unlike Android, where a closed Image releases its buffers and
         * later access to it throws IllegalStateException.
         */
        public void close() {
        }
    }
}
