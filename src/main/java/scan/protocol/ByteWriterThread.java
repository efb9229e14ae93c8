package scan.protocol;

import java.io.IOException;
import java.io.OutputStream;

import scan.service.ConnectionThread;

/** Writes one block of bytes to the connection's output stream on its own thread. */
public class ByteWriterThread extends Thread {
    private final ConnectionThread owner;
    private final byte[] data;

    public ByteWriterThread(ConnectionThread owner, byte[] data) {
        this.owner = owner;
        this.data = data;
    }

    @Override
    public void run() {
        OutputStream output = owner.getOutput();
        if (output == null) {
            return;
        }
        try {
            output.write(data);
            output.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
