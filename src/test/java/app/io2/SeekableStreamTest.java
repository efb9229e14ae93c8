/*
 * Checks that SeekableInputStream and SeekableOutputStream work over a SeekableStream, here a
 * RandomAccessFile, and that each input stream keeps its own position.
 */
package app.io2;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SeekableStreamTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void streamsWriteAndReadBackAtTheirOwnPositions() throws IOException {
        FileStream file = new FileStream(folder.newFile());
        new SeekableOutputStream(file).write("PALETA-0042".getBytes(StandardCharsets.US_ASCII));

        SeekableInputStream first = new SeekableInputStream(file);
        SeekableInputStream second = new SeekableInputStream(file);
        // Both inputs share one file pointer. So second reading 'P' from offset 0, right after
        // first skipped 7, shows that each stream keeps its own offset; available is then 11 - 7 =
        // 4.
        assertEquals(7, first.skip(7));
        assertEquals('P', second.read());
        assertEquals(4, first.available());
        assertEquals("0042", new String(IoUtils.toByteArray(first), StandardCharsets.US_ASCII));
        // second continues from offset 1, after its single read, not from where first stopped.
        assertEquals("ALETA-0042", new String(IoUtils.toByteArray(second), StandardCharsets.US_ASCII));
    }

    /** The caller's side of the interface: a file opened for random access. */
    private static final class FileStream implements SeekableStream {
        /**
         * One RandomAccessFile holds the single file pointer that every stream over this object
         * moves.
         */
        private final RandomAccessFile file;

        FileStream(File path) throws IOException {
            file = new RandomAccessFile(path, "rw");
        }

        public void seek(long pos) throws IOException { file.seek(pos); }
        /**
         * End of file is reached once the pointer is at or past the length.
         */
        public boolean isEof() throws IOException { return file.getFilePointer() >= file.length(); }
        public long getPosition() throws IOException { return file.getFilePointer(); }
        /**
         * The closed state is read from the file's channel, which closes with the file.
         */
        public boolean isClosed() { return !file.getChannel().isOpen(); }
        public long length() throws IOException { return file.length(); }
        public int read() throws IOException { return file.read(); }
        public int read(byte[] buffer, int offset, int length) throws IOException { return file.read(buffer, offset, length); }
        public void write(int oneByte) throws IOException { file.write(oneByte); }
        public void write(byte[] buffer) throws IOException { file.write(buffer); }
        public void write(byte[] buffer, int offset, int length) throws IOException { file.write(buffer, offset, length); }
        public void close() throws IOException { file.close(); }
    }
}
