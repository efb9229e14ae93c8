/*
 * Round-trips text through ZXing's writers and this package's own PDF417 and Data Matrix readers.
 * Each test encodes a string into a BitMatrix, draws it into an image with a white border using
 * bitmap, and decodes that image. It then checks the decoded text and some of the result's
 * metadata.
 */
package barcode;

import static org.junit.Assert.assertEquals;

import barcode.datamatrix.DataMatrixReader;
import barcode.pdf417.PDF417Reader;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.datamatrix.DataMatrixWriter;
import com.google.zxing.pdf417.PDF417Writer;

import org.junit.Test;

public class CopiedReadersTest {

    @Test
    public void pdf417ReaderDecodesWrittenSymbol() throws Exception {
        BitMatrix symbol = new PDF417Writer().encode("WZ/2024/0042 Paleta 7", BarcodeFormat.PDF_417, 400, 160);
        // The 20-pixel margin gives the symbol a white quiet zone on every side, so its edges
        // stand against background rather than the image border.
        Result result = new PDF417Reader().decode(bitmap(symbol, 20));
        assertEquals("WZ/2024/0042 Paleta 7", result.getText());
        assertEquals(BarcodeFormat.PDF_417, result.getBarcodeFormat());
    }

    @Test
    public void dataMatrixReaderDetectsAndDecodesWrittenSymbol() throws Exception {
        BitMatrix symbol = new DataMatrixWriter().encode("5901234123457", BarcodeFormat.DATA_MATRIX, 140, 140);
        Result result = new DataMatrixReader().decode(bitmap(symbol, 30));
        assertEquals("5901234123457", result.getText());
        // Besides the text, the Data Matrix result must carry four result points from the
        // detection step.
        assertEquals(4, result.getResultPoints().length);
    }

    /** Draws the symbol black on white, with a white margin around it. */
    private static BinaryBitmap bitmap(BitMatrix symbol, int margin) {
        int width = symbol.getWidth() + 2 * margin;
        int height = symbol.getHeight() + 2 * margin;
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Pixels in the margin band stay white. Inside, the matrix is read shifted by the
                // margin: with margin 30, image pixel (30, 30) shows matrix cell (0, 0).
                boolean black = x >= margin && y >= margin && x < width - margin && y < height - margin
                        && symbol.get(x - margin, y - margin);
                // Opaque ARGB black for set bits and opaque white for the rest, in row-major order
                // as RGBLuminanceSource expects.
                pixels[y * width + x] = black ? 0xFF000000 : 0xFFFFFFFF;
            }
        }
        // HybridBinarizer turns the luminance back into black and white bits for the readers.
        return new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
    }
}
