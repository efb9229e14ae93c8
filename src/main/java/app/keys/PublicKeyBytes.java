package app.keys;

import org.bouncycastle.util.Arrays;

public class PublicKeyBytes extends FlaggedKey {

    private final byte[] keyBytes;

    /**
     * Always passes false as the private-key flag; the bytes go through Arrays.clone both in and
     * out.
     */
    public PublicKeyBytes(byte[] bytes, String tag) {
        super(false, tag);
        keyBytes = Arrays.clone(bytes);
    }

    public byte[] getKeyBytes() {
        return Arrays.clone(keyBytes);
    }

}
