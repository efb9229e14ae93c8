/*
 * Adapts a SeekableReader to the InputStream API and keeps its own read offset in mark. Each
 * operation first seeks the reader to that offset, then reads or skips and advances mark by the
 * bytes consumed. The stream therefore goes on from where it stopped even if the reader's cursor
 * was moved between calls.
 */
package app.io2;

import java.io.IOException;
import java.io.InputStream;

/**
 * Произвольный доступ к входному потоку с помощью SeekableReader.
 */
public class SeekableInputStream extends InputStream {

    private final SeekableReader reader;
    /**
     * The stream's own offset from the start of the reader, moved only by the read and skip
     * methods.
     */
    private long mark;

    public SeekableInputStream(SeekableReader reader) {
        this.reader = reader;
        this.mark = 0L;
    }

    void syncPosition() throws IOException {
        reader.seek(mark);
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.io.InputStream#available()
     */
    @Override
    public int available() throws IOException {
        syncPosition();

        long remain = reader.length() - reader.getPosition();

        // Caps large results: with length 5,000,000,000 and position 0 this returns 2147483647.
        if (remain > Integer.MAX_VALUE) {
            return Integer.MAX_VALUE;
        }

        return (int) remain;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.io.InputStream#read()
     */
    @Override
    public int read() throws IOException {
        syncPosition();

        if (reader.isEof()) {
            return -1;
        }

        int res = reader.read();
        mark++;
        return res;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.io.InputStream#skip(long)
     */
    @Override
    public long skip(long byteCount) throws IOException {
        syncPosition();
        reader.seek(mark + byteCount);
        mark += byteCount;
        return byteCount;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.io.InputStream#read(byte[], int, int)
     */
    @Override
    public int read(byte[] buffer, int byteOffset, int byteCount) throws IOException {

        syncPosition();

        if (reader.isEof()) {
            return -1;
        }

        int res = reader.read(buffer, byteOffset, byteCount);
        mark += res;

        return res;
    }
}
