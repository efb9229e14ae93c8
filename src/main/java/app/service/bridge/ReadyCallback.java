package app.service.bridge;

/**
 * ReadyCallback entry point
 */
public interface ReadyCallback {
    /**
     * Called from any thread; the handler brings the call onto its own thread.
     */
    void onReady();
}
