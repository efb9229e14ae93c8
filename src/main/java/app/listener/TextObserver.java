package app.listener;

/** Gets each text that the bridge has parsed. */
public interface TextObserver {
    void onText(String text);
}
