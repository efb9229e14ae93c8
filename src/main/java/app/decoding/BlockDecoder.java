/*
 * Corrects and assembles MaxiCode codewords read from a bit matrix. decode runs Reed-Solomon
 * correction over the fixed leading block and lets its first byte choose how the rest is split. It
 * corrects that rest as two interleaved halves, then hands the data bytes and the chosen number to
 * DecodedBitStreamParser.
 */
package app.decoding;

import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;

import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.DecoderResult;

import com.google.zxing.common.reedsolomon.GenericGF;
import com.google.zxing.common.reedsolomon.ReedSolomonDecoder;
import com.google.zxing.common.reedsolomon.ReedSolomonException;

import java.util.Map;

public final class BlockDecoder {

    private final ReedSolomonDecoder decoder;

    public BlockDecoder() {
        decoder = new ReedSolomonDecoder(GenericGF.MAXICODE_FIELD_64);
    }

    // interleavedCnt 0 corrects every byte, 1 only the even and 2 only the odd positions
    private void correctInterleaved(byte[] bytes, int start, int bytesLength, int blockLength, int interleavedCnt) throws ChecksumException {
        // When interleaved, only every other byte goes in: 84 data plus 40 check bytes give 124 /
        // 2 = 62 symbols, corrected with 40 / 2 = 20 check symbols.
        int[] data = new int[(bytesLength + blockLength) / (interleavedCnt == 0 ? 1: 2)];
        for (int k = 0; k < (bytesLength + blockLength); ++k) {
            if (interleavedCnt == 0 || ( k % 2 == (interleavedCnt - 1))) {
                data[k / (interleavedCnt == 0 ? 1: 2)] = bytes[k + start] & 0xFF;
            }
        }
        try {
            decoder.decode(data, blockLength / (interleavedCnt == 0 ? 1: 2));
        } catch (ReedSolomonException ignored) {
            // Uncorrectable input surfaces as the zxing ChecksumException.
            throw ChecksumException.getChecksumInstance();
        }
        // Only data positions are copied back, so the check bytes keep their read values.
        for (int k = 0; k < bytesLength; ++k) {
            if (interleavedCnt == 0 || ( k % 2 == (interleavedCnt - 1))) {
                bytes[k + start] = (byte) data[k / (interleavedCnt == 0 ? 1: 2)];
            }
        }
    }

    public DecoderResult decode(BitMatrix image, Map<DecodeHintType,?> hints)
            throws ChecksumException, FormatException {

        byte[] bytes = new RawBytesReader(image).readCodewords();

        // the first 20 bytes hold 10 data and 10 error correction bytes
        correctInterleaved(bytes, 0, 10, 10, 0);
        // The low four bits of the corrected first byte pick the layout, and any value outside 2
        // to 5 ends in a FormatException.
        int ver = bytes[0] & 0x0f;
        byte[] resultBytes;
        switch (ver) {
            case 2:
            case 3:
            case 4:
                correctInterleaved(bytes, 20, 84, 40, 1);
                correctInterleaved(bytes, 20, 84, 40, 2);
                resultBytes = new byte[94];
                break;
            case 5:
                // Here 68 data and 56 check bytes give halves of 34 data and 28 check symbols, and
                // a result of 10 + 68 = 78 bytes.
                correctInterleaved(bytes, 20, 68, 56, 1);
                correctInterleaved(bytes, 20, 68, 56, 2);
                resultBytes = new byte[78];
                break;
            default:
                throw FormatException.getFormatInstance();
        }
        // Skips the leading check bytes at offsets 10 to 19, so layouts 2 to 4 give 10 + 84 = 94
        // bytes.
        System.arraycopy(bytes, 0, resultBytes, 0, 10);
        System.arraycopy(bytes, 20, resultBytes, 10, resultBytes.length - 10);

        return DecodedBitStreamParser.decode(resultBytes, ver);
    }
}
