package app.listener;

/** Gets each pair that the bridge's response parser has read from a frame. */
public interface PairObserver {
    void onPair(String key, String value);
}
