package app.service.bridge;

/**
 * ResultListener entry point
 */
public interface ResultListener {
    /**
     * The key is passed on through a static field, not in the message.
     */
    void notifyResult(String key, String value);
}
