/*
 * Holds a shared, initially null MessageBridge and a handleResult method whose body is empty.
 */
package scan.base;

import app.service.bridge.MessageBridge;

public class ScanHolder {
    public static MessageBridge scanner = null;
    public static void handleResult(String code){
    }
}
