package app.listener;

/** Told on the bridge's thread that the connection is ready. */
public interface ReadyListener {
    void onReady();
}
