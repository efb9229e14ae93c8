/*
 * Finds PDF417 symbols in a binary image with the ZXing detector and decodes each into a Result
 * carrying text, raw bytes, points and metadata. decode calls decodeAll in single-symbol mode and
 * returns the first result. decodeAll hands each detected point set to the scanning decoder,
 * together with codeword-width bounds that minWidth and maxWidth derive from those same points.
 */
package barcode.pdf417;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Reader;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.DecoderResult;
import com.google.zxing.pdf417.PDF417ResultMetadata;
import com.google.zxing.pdf417.decoder.PDF417ScanningDecoder;
import com.google.zxing.pdf417.detector.Detector;
import com.google.zxing.pdf417.detector.PDF417DetectorResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * This implementation can detect and decode PDF417 codes in an image.
 */
public final class PDF417Reader implements Reader {
    /**
     * Each entry from getPoints is one symbol's eight points. Indices 4 to 7 go to the decoder as
     * corners, while all eight feed the width bounds. An exception from detection or decoding
     * propagates and drops any results already built.
     */
    private static Result[] decodeAll(BinaryBitmap targetBitmap,
                                      Map<DecodeHintType, ?> hints,
                                      boolean multiple) throws NotFoundException, FormatException, ChecksumException {
    	
        List<Result> results = new ArrayList<>();
        PDF417DetectorResult detectorResult = Detector.detect(targetBitmap, hints, multiple);
        for (ResultPoint[] points : detectorResult.getPoints()) {
        	DecoderResult decoderResult = PDF417ScanningDecoder.decode(detectorResult.getBits(),
                                                           points[4],
                                                           points[5],
                                                           points[6],
                                                           points[7],
                                                           minWidth(points),
                                                           maxWidth(points));
        	 Result decodeResult = new Result(decoderResult.getText(), decoderResult.getRawBytes(), points, BarcodeFormat.PDF_417);
             decodeResult.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, decoderResult.getECLevel());
            
            // The single-type import makes this the library's PDF417ResultMetadata, not the
            // same-named class in this package.
            PDF417ResultMetadata pdf417ResultMetadata = (PDF417ResultMetadata)decoderResult.getOther();
            if (pdf417ResultMetadata != null) {
            	decodeResult.putMetadata(ResultMetadataType.PDF417_EXTRA_METADATA, pdf417ResultMetadata);
            }
            
            results.add(decodeResult);
        }
        return results.toArray(new Result[results.size()]);
    }

    /**
     * Upper bound on the codeword width in pixels: four point pairs become horizontal distances,
     * the p[6]/p[2] and p[7]/p[3] ones scaled by 17/18, and the largest wins. Multiplying first
     * keeps precision: 35 gives 595/18 = 33. A missing point yields 0, which wins only if every
     * pair is missing.
     */
    private static int maxWidth(ResultPoint[] p) {
        return Math.max(Math.max(columnDistance(p[0], p[4]), columnDistance(p[6], p[2]) * 17 / 18),
                        Math.max(columnDistance(p[1], p[5]), columnDistance(p[7], p[3]) * 17 / 18));
    }

    private static int columnDistance(ResultPoint a, ResultPoint b) {
        if (a == null || b == null) {
            return 0;
        }
        return (int)Math.abs(a.getX() - b.getX());
    }

    private static int minWidth(ResultPoint[] p) {
        return Math.min(Math.min(minDistance(p[0], p[4]), minDistance(p[6], p[2]) * 17 / 18),
                Math.min(minDistance(p[1], p[5]), minDistance(p[7], p[3]) * 17 / 18));
    }

    /**
     * Returns Integer.MAX_VALUE for a missing point so that, in the unscaled pairs, it cannot
     * become the minimum the way 0 would.
     */
    private static int minDistance(ResultPoint a, ResultPoint b) {
        if (a == null || b == null) {
            return Integer.MAX_VALUE;
        }
        return (int)Math.abs(a.getX() - b.getX());
    }

    @Override
    public void reset() {
        // nothing needs to be reset
    }

    @Override
    public Result decode(BinaryBitmap image)
            throws NotFoundException, FormatException, ChecksumException {
        return decode(image, null);
    }

    @Override
    public Result decode(BinaryBitmap image, Map<DecodeHintType,?> hints)
            throws NotFoundException, FormatException, ChecksumException {
        Result[] result = decodeAll(image, hints, false);
        // Covers both an empty result array and a null first entry, turning either into the shared
        // NotFoundException.
        if (result == null || result.length == 0 || result[0] == null) {
            throw NotFoundException.getNotFoundInstance();
        }
        return result[0];
    }

}
