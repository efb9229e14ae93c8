package app.service.bridge;

/**
 * Idle entry point of the bridge; it declares nothing.
 */
public interface IdleCallback {
}
