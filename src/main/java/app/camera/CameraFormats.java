package app.camera;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.params.StreamConfigurationMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.zxing.BarcodeFormat;
import app.prefs.PrefKeys;
import app.prefs.CollectorUtils;

/**
 * Chooses camera image formats by weight and lists the barcode formats enabled in preferences.
 */
public class CameraFormats {


    /**
     * Returns the weight of the given image format, used when scoring camera output formats.
     */
    public static double formatScore(int format) {
        // bestFormat prefers the lower weight. Formats not listed here, JPEG included, get 1.0.
        switch (format) {
            case ImageFormat.NV21:
                return 9.9;
            case ImageFormat.DEPTH_POINT_CLOUD:
                return 2.5;
            case ImageFormat.RAW10:
            case ImageFormat.RAW12:
                return 0.66;
            case ImageFormat.YUV_422_888:
            case ImageFormat.YUV_444_888:
                return 0.71;
            case ImageFormat.YV12:
                return 0.8;
            case ImageFormat.YUV_420_888:
                return 0.69;
            case ImageFormat.DEPTH16:
                return 2.5;
            case ImageFormat.RGB_565:
            case ImageFormat.YUY2:
            case ImageFormat.NV16:
                return 0.8;
            case ImageFormat.FLEX_RGB_888:
            case ImageFormat.FLEX_RGBA_8888:
                return 0.8;
            case ImageFormat.RAW_SENSOR:
                return 2.02;
            default:
                return 1.0;
        }
    }

    /**
     * Preferred image formats and their weights, in order of preference
     */
    public static final Map<Integer, Double> formatScores;

    static {
        // Insertion order is kept. When this map is passed as preferredScores to bestFormat, equal
        // products resolve to the format listed first.
        Map<Integer, Double> map = new LinkedHashMap<Integer, Double>();
        map.put(ImageFormat.NV21, 0.3);
        map.put(ImageFormat.NV16, 0.3);
        map.put(ImageFormat.YV12, 0.3);
        map.put(ImageFormat.YUY2, 0.3);
        map.put(ImageFormat.YUV_420_888, 0.3);
        map.put(ImageFormat.YUV_422_888, 0.3);
        map.put(ImageFormat.YUV_444_888, 0.3);
        map.put(ImageFormat.FLEX_RGB_888, 0.3);
        map.put(ImageFormat.FLEX_RGBA_8888, 0.3);
        // JPEG at 1.0 times a weight of at least 1.0 never goes below 1.0, so JPEG stays only the
        // fallback.
        map.put(ImageFormat.JPEG, 1.0);
        map.put(ImageFormat.RGB_565, 0.3);

        // Callers cannot change the table; put() throws UnsupportedOperationException.
        formatScores = Collections.unmodifiableMap(map);
    }

    /**
     * Returns the format present in both maps whose product of scores is the lowest,
     * or JPEG when no product is lower than 1.0.
     *
     * @param preferredScores formats and their scores
     * @param cameraScores formats and their scores
     */
    public static int bestFormat(Map<Integer, Double> preferredScores, Map<Integer, Double> cameraScores) {
        int best = ImageFormat.JPEG;
        // Only a product strictly below 1.0 replaces JPEG. Against formatScores, NV21 gives 0.3 *
        // 9.9 = 2.97 and is never chosen.
        double bestScore = 1.0;
        for (int format : preferredScores.keySet()) {
            if (cameraScores.containsKey(format)) {
                double score = preferredScores.get(format) * cameraScores.get(format);
                // A strict comparison keeps the earlier format on ties. With formatScores,
                // YUV_420_888 (0.3 * 0.69 = 0.207) beats YV12 (0.3 * 0.8 = 0.24).
                if (score < bestScore) { //found! put high priority, low bestScore
                    best = format;
                    bestScore = score;
                }

            }
        }
        return best;
    }

    /**
     * Return a list of all enabled barcode formats
     *
     * @param context context used to read the preferences
     */
    public static List<BarcodeFormat> getEnabledFormats(Context context) {
        // The list follows the fixed order of the checks below, not the order in which preferences
        // were set.
        List<BarcodeFormat> formats = new ArrayList<>();

        if (CollectorUtils.getPref(context, PrefKeys.UPC_A, Boolean.class)) {
            formats.add(BarcodeFormat.UPC_A);
        }
        if (CollectorUtils.getPref(context, PrefKeys.UPC_E, Boolean.class)) {
            formats.add(BarcodeFormat.UPC_E);
        }
        if (CollectorUtils.getPref(context, PrefKeys.EAN_8, Boolean.class)) {
            formats.add(BarcodeFormat.EAN_8);
        }
        if (CollectorUtils.getPref(context, PrefKeys.EAN_13, Boolean.class)) {
            formats.add(BarcodeFormat.EAN_13);
        }
        if (CollectorUtils.getPref(context, PrefKeys.ITF, Boolean.class)) {
            formats.add(BarcodeFormat.ITF);
        }
        if (CollectorUtils.getPref(context, PrefKeys.RSS_14, Boolean.class)) {
            formats.add(BarcodeFormat.RSS_14);
        }
        if (CollectorUtils.getPref(context, PrefKeys.UPC_EAN_EXTENSION, Boolean.class)) {
            formats.add(BarcodeFormat.UPC_EAN_EXTENSION);
        }
        if (CollectorUtils.getPref(context, PrefKeys.CODABAR, Boolean.class)) {
            formats.add(BarcodeFormat.CODABAR);
        }
        if (CollectorUtils.getPref(context, PrefKeys.CODE_93, Boolean.class)) {
            formats.add(BarcodeFormat.CODE_93);
        }
        if (CollectorUtils.getPref(context, PrefKeys.CODE_39, Boolean.class)) {
            formats.add(BarcodeFormat.CODE_39);
        }
        if (CollectorUtils.getPref(context, PrefKeys.CODE_128, Boolean.class)) {
            formats.add(BarcodeFormat.CODE_128);
        }
        if (CollectorUtils.getPref(context, PrefKeys.RSS_EXPANDED, Boolean.class)) {
            formats.add(BarcodeFormat.RSS_EXPANDED);
        }
        if (CollectorUtils.getPref(context, PrefKeys.PDF_417, Boolean.class)) {
            formats.add(BarcodeFormat.PDF_417);
        }
        if (CollectorUtils.getPref(context, PrefKeys.MAXICODE, Boolean.class)) {
            formats.add(BarcodeFormat.MAXICODE);
        }
        if (CollectorUtils.getPref(context, PrefKeys.DATA_MATRIX, Boolean.class)) {
            formats.add(BarcodeFormat.DATA_MATRIX);
        }
        if (CollectorUtils.getPref(context, PrefKeys.AZTEC, Boolean.class)) {
            formats.add(BarcodeFormat.AZTEC);
        }
        if (CollectorUtils.getPref(context, PrefKeys.QR_CODE, Boolean.class)) {
            formats.add(BarcodeFormat.QR_CODE);
        }

        return formats;
    }


    /**
     * Get the output formats of a particular camera with their scores.
     * <p>
     * Returns null when the camera cannot be accessed; throws UnsupportedOperationException
     * when the camera gives no stream configuration.
     */
    public static Map<Integer, Double> getFormatScores(final String cameraId, final CameraManager cameraManager) {
        try {
            CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(cameraId);
            StreamConfigurationMap map = characteristics.get(
                    CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);

            // A camera that reports no stream configuration is treated as unsupported rather than
            // as having no formats.
            if (map == null) { //seems the camera doesn't support Camera2 API
                throw new UnsupportedOperationException("Insufficient camera info available");
            }

            //format scores
            Map<Integer, Double> formatScores = new HashMap<>();
            for (int format : map.getOutputFormats()) {
                //scoring the format
                formatScores.put(format, CameraFormats.formatScore(format));
                android.util.Log.i("Camera", "CAMERA FORMAT: " + format);
            }
            return formatScores;
        } catch (CameraAccessException e) {
            //camera not accessible - ignored
            e.printStackTrace();
        } catch (NullPointerException e) {
            //Camera2 API is not supported
            android.util.Log.e("Camera", "Camera2 API is not supported");
            // Any NullPointerException inside the try is reported as missing Camera2 support.
            throw new UnsupportedOperationException("Camera2 API is not supported");

        }

        // This is reached only after a CameraAccessException, so null means the camera could not
        // be accessed and callers must check for it.
        return null;
    }
}
