package callback;

/** Told once whether the connection could be set up. */
public interface ResultCallback {
    void onResult(boolean result);
}
