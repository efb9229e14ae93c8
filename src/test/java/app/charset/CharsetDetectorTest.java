/*
 * Checks that CharsetDetector.detectEncoding, given a null second argument, names UTF-8 bytes of
 * Polish text "UTF8" and Shift_JIS bytes of Japanese text "SJIS".
 */
package app.charset;

import static org.junit.Assert.assertEquals;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class CharsetDetectorTest {

    @Test
    public void tellsUtf8FromShiftJis() {
        assertEquals("UTF8", CharsetDetector.detectEncoding("Zażółć gęślą jaźń".getBytes(StandardCharsets.UTF_8), null));
        assertEquals("SJIS", CharsetDetector.detectEncoding("倉庫の在庫一覧".getBytes(Charset.forName("Shift_JIS")), null));
    }
}
