package scan.protocol;

/** Decides, token by token, whether what the accessory sent goes on to the protocol handler. */
public interface TokenFilter {
    boolean accept(String token);
}
