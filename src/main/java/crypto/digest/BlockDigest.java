/*
 * Base for digests that take input one 4-byte word at a time. Both update methods gather bytes in
 * a small buffer, pass each full word to processWord and count every byte. finish pads the
 * message, then calls processLength and processBlock, which leaves subclasses those three steps.
 */
package crypto.digest;

import org.bouncycastle.crypto.Digest;

public abstract class BlockDigest implements Digest {

    private final byte[] buffer = new byte[4];

    private int bufferOffset = 0;

    private long byteCount;

    protected BlockDigest() {
    }

    @Override
    public void update(byte[] data, int offset, int length) {
        length = Math.max(0, length);

        //
        // fill the current word
        //
        int i = 0;
        if (bufferOffset != 0) {
            while (i < length) {
                buffer[bufferOffset++] = data[offset + i++];

                if (bufferOffset == 4) {
                    processWord(buffer, 0);
                    bufferOffset = 0;
                    break;
                }
            }
        }

        //
        // 处理块
        //
        int limit = ((length - i) & ~3) + i;

        for (; i < limit; i += 4) {
            processWord(data, offset + i);
        }

        //
        // 缓存剩下的字节
        //
        while (i < length) {
            buffer[bufferOffset++] = data[offset + i++];
        }

        byteCount += length;
    }

    @Override
    public void update(byte in) {
        buffer[bufferOffset++] = in;

        if (bufferOffset == buffer.length) {
            processWord(buffer, 0);
            bufferOffset = 0;
        }

        byteCount++;
    }

    public void finish() {
        // The length is taken before padding, so padding is not counted. For 5 bytes it is 40
        // bits: 0x80 leaves two bytes buffered and two zeros complete the word.
        long bitLength = (byteCount << 3);

        //
        //添加填充位
        //
        update((byte) 128);


        while (bufferOffset != 0) {
            update((byte) 0);
        }

        processLength(bitLength);

        processBlock();
    }

    protected abstract void processWord(byte[] in, int off);

    protected abstract void processLength(long bitLength);

    protected abstract void processBlock();

    public void reset() {
        byteCount = 0;

        bufferOffset = 0;
        for (int i = 0; i < buffer.length; i++) {
            buffer[i] = 0;
        }
    }

}
