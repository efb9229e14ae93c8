package scan.protocol;

/** Turns one byte that the accessory sent into the token the protocol reads. */
public class ByteTextCodec {
    /**
     * @param value the byte as 0..255
     * @return the character of the byte, or "" for a NUL byte, which is dropped
     */
    public static String byteToText(int value) {
        return value == 0 ? "" : String.valueOf((char) value);
    }
}
