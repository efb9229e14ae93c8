package scan.protocol;

import app.service.bridge.MessageBridge;

/**
 * Turns the accessory's tokens into messages for the bridge. Text outside braces is a barcode and
 * goes on as one text per line (CR or LF ends it). A {key/value} frame is a reading and goes to
 * the result listener; any other frame goes on as "{", its body and "}", which the bridge's
 * response parser reads.
 */
public class ProtocolHandler {
    private final MessageBridge host;
    private final StringBuilder line = new StringBuilder();
    private StringBuilder frame = null;

    public ProtocolHandler(MessageBridge host) {
        this.host = host;
    }

    public void handle(String token) {
        if (token.equals("{")) {
            frame = new StringBuilder();
        } else if (frame != null && token.equals("}")) {
            endFrame(frame.toString());
            frame = null;
        } else if (frame != null) {
            frame.append(token);
        } else if (token.equals("\r") || token.equals("\n")) {
            if (line.length() > 0) {
                host.textListener.notifyText(line.toString());
                line.setLength(0);
            }
        } else {
            line.append(token);
        }
    }

    private void endFrame(String body) {
        String[] parts = body.split("/");
        if (parts.length == 2) {
            host.resultListener.notifyResult(parts[0], parts[1]);
        } else {
            host.textListener.notifyText("{");
            host.textListener.notifyText(body);
            host.textListener.notifyText("}");
        }
    }
}
