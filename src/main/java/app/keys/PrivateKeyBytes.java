package app.keys;

import org.bouncycastle.util.Arrays;

public class PrivateKeyBytes extends FlaggedKey {

    private final byte[] keyBytes;

    /**
     * Always passes true as the private-key flag; the bytes go through Arrays.clone both in and
     * out.
     */
    public PrivateKeyBytes(byte[] bytes, String tag) {
        super(true, tag);
        keyBytes = Arrays.clone(bytes);
    }

    public byte[] getKeyBytes() {
        return Arrays.clone(keyBytes);
    }

}
