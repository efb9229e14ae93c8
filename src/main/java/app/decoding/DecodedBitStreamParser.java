package app.decoding;

import com.google.zxing.FormatException;
import com.google.zxing.common.DecoderResult;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Turns corrected MaxiCode codewords into text for the given mode (2 to 6). The character sets and
 * the postal fields live in ZXing's package-private maxicode DecodedBitStreamParser, so the work
 * is handed to it.
 */
final class DecodedBitStreamParser {

    private DecodedBitStreamParser() {
    }

    static DecoderResult decode(byte[] bytes, int mode) throws FormatException {
        try {
            Method decode = Class.forName(RawBytesReader.ZXING_MAXICODE + "DecodedBitStreamParser")
                    .getDeclaredMethod("decode", byte[].class, int.class);
            decode.setAccessible(true);
            return (DecoderResult) decode.invoke(null, bytes, mode);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof FormatException) {
                throw (FormatException) e.getCause();
            }
            throw FormatException.getFormatInstance(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw FormatException.getFormatInstance(e);
        }
    }
}
