package app.keys;

import numeric.ByteArrays;

public class UntrustedKey extends FlaggedKey {

    private final byte[] keyBytes;

    /**
     * Always passes false as the enabled flag; the bytes go through ByteArrays.copy both in and
     * out.
     */
    public UntrustedKey(byte[] bytes, String tag) {
        super(false, tag);
        keyBytes = ByteArrays.copy(bytes);
    }

    public byte[] getKeyBytes() {
        return ByteArrays.copy(keyBytes);
    }

}
