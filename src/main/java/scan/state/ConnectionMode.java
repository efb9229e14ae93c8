package scan.state;

/**
 * How the connection notifications are shown: 1 plain Notification, 2 Notification.Builder, any
 * other value none.
 */
public class ConnectionMode {
    public static int mode = 2;
}
