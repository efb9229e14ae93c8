package app.callback;

/**
 * ProgressCallback - callback do informowania postępu
 */
public interface ProgressCallback {
    /**
     * Varargs, so it may be called with no values at all.
     */
    void refreshRows(Integer... values);
}
