package app.decoding;

import com.google.zxing.FormatException;
import com.google.zxing.common.BitMatrix;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * Reads the 144 six-bit codewords of a MaxiCode symbol from its 30 x 33 module grid. The module
 * layout lives in ZXing's package-private maxicode BitMatrixParser, so the work is handed to it.
 */
final class RawBytesReader {

    static final String ZXING_MAXICODE = "com.google.zxing.maxicode.decoder.";

    private final BitMatrix image;

    RawBytesReader(BitMatrix image) {
        this.image = image;
    }

    byte[] readCodewords() throws FormatException {
        try {
            Constructor<?> parser = Class.forName(ZXING_MAXICODE + "BitMatrixParser").getDeclaredConstructor(BitMatrix.class);
            parser.setAccessible(true);
            Method read = parser.getDeclaringClass().getDeclaredMethod("readCodewords");
            read.setAccessible(true);
            return (byte[]) read.invoke(parser.newInstance(image));
        } catch (ReflectiveOperationException e) {
            throw FormatException.getFormatInstance(e);
        }
    }
}
