package scan.protocol;

/** Marker of the task that a notification thread reports the connection to. */
public interface TaskCallback {
}
