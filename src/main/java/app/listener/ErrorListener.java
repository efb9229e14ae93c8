package app.listener;

/** Told on the bridge's thread that the connection failed or ended. */
public interface ErrorListener {
    void onError();
}
