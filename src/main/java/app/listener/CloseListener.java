package app.listener;

/** Told on the bridge's thread that the connection was closed. */
public interface CloseListener {
    void onClose();
}
