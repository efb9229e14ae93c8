package app.keys;

import numeric.ByteArrays;

public class TrustedKey extends FlaggedKey {

    private final byte[] keyBytes;

    /**
     * Always passes true as the enabled flag; the bytes go through ByteArrays.copy both in and
     * out.
     */
    public TrustedKey(byte[] bytes, String tag) {
        super(true, tag);
        keyBytes = ByteArrays.copy(bytes);
    }

    public byte[] getKeyBytes() {
        return ByteArrays.copy(keyBytes);
    }

}
