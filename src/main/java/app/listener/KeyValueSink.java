package app.listener;

/** Gets each key/value reading that reaches the bridge. */
public interface KeyValueSink {
    void put(String key, String value);
}
