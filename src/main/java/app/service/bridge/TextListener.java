package app.service.bridge;

/**
 * Text entry point
 */
public interface TextListener {
    /**
     * Takes raw text; parsing happens later on the bridge's handler thread.
     */
    void notifyText(String message);
}
