/*
 * Static stream helpers: copy pumps all bytes from one stream to another, toByteArray uses it to
 * gather a whole stream in memory, and closeQuietly closes a resource and ignores its IOException.
 */
package app.io2;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class IoUtils {

    /**
     * Запись из входного потока в выходной поток.
     */
    public static long copy(InputStream in, OutputStream out) throws IOException {
        long cnt = 0;
        int available = 0;
        final byte[] buffer = new byte[4096];

        // Only the count each read returns is written, so a short last chunk such as 100 of 4096
        // bytes adds just 100.
        while ((available = in.read(buffer)) != -1) {
            out.write(buffer, 0, available);
            cnt += available;
        }
        return cnt;
    }

    /**
     * Закрытие "тихое", без exceptions.
     */
    public static void closeQuietly(Closeable reader) {
        try {
            if (reader != null) {
                reader.close();
            }
        } catch (IOException e) {
            // dont care!
        }
    }

    /**
     * Из входного потока в массив байтов.
     */
    public static byte[] toByteArray(InputStream in) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        copy(in, baos);
        return baos.toByteArray();
    }
}
