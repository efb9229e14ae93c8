package app.service.bridge;

/**
 * ResultListener entry point
 */
public interface ResultListener {
    /**
     * The key travels with the value, in the message's data.
     */
    void notifyResult(String key, String value);
}
