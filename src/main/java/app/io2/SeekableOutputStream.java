package app.io2;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Произвольный доступ к выходному потоку с помощью SeekableWriter.
 */
public class SeekableOutputStream extends OutputStream {

    private final SeekableWriter sw;

    public SeekableOutputStream(SeekableWriter sw) {
        this.sw = sw;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.io.OutputStream#write(byte[], int, int)
     */
    @Override
    public void write(byte[] buffer, int offset, int count) throws IOException {
        sw.write(buffer, offset, count);
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.io.OutputStream#write(byte[])
     */
    @Override
    public void write(byte[] buffer) throws IOException {
        sw.write(buffer);
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.io.OutputStream#write(int)
     */
    @Override
    public void write(int oneByte) throws IOException {
        sw.write(oneByte);
    }
}
