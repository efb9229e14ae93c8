package app.service.bridge;

/**
 * Error entry point: called from any thread when the connection fails or ends.
 */
public interface ErrorTrigger {
    void notifyError();
}
