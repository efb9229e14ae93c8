package app.charset;

import java.nio.charset.Charset;
import java.util.Map;

import com.google.zxing.DecodeHintType;

/**
 * Encoding utilities
 */
public final class CharsetDetector {

  /**
   * Read once when the class loads; later changes to the default charset are not seen.
   */
  private static final String defaultEncoding = Charset.defaultCharset().name();

  /** True when the platform default encoding is a Japanese one. */
  private static final boolean assumeShiftJis =
      "SJIS".equalsIgnoreCase(defaultEncoding) || "EUC_JP".equalsIgnoreCase(defaultEncoding);

  /**
   * Guesses the encoding of a set of bytes.
   *
   * @param bytes The set of bytes to analyze.
   * @param hints Decoding hints that may contain a character set declaration.
   * @return The name of the character set given in the hints, or of the guessed encoding.
   */
  public static String detectEncoding(byte[] bytes, Map<DecodeHintType, ?> hints) {
    // A character set given in the hints wins, and the bytes are not inspected at all.
    if (hints != null && hints.containsKey(DecodeHintType.CHARACTER_SET)) {
      return hints.get(DecodeHintType.CHARACTER_SET).toString();
    }

    // Without such a hint, bytes must not be null or this throws NullPointerException.
    int length = bytes.length;
    boolean maybeLatin1 = true;
    boolean maybeUtf8 = true;
    boolean maybeSjis = true;
    // Input starts with a UTF-8 byte order mark
    boolean canBeUtf8 = bytes.length > 3 && bytes[0] == (byte) 0xEF && bytes[1] == (byte) 0xBB
        && bytes[2] == (byte) 0xBF;
    // Continuation bytes still expected by the current UTF-8 sequence
    int utf8bytes = 0;
    // Half-width katakana bytes seen in Shift-JIS
    int katakana = 0;
    // UTF-8 sequences of two bytes
    int doubles = 0;
    // UTF-8 sequences of three bytes
    int trebles = 0;
    // UTF-8 sequences of four bytes
    int quartets = 0;
    // Current run of half-width katakana
    int katakanaRun = 0;
    // Longest run of half-width katakana
    int maxKatakanaRun = 0;
    // Longest run of Shift-JIS double-byte characters
    int kanjiRun = 0;
    // Trailing bytes still expected by the current Shift-JIS character
    int consecutive81nibble = 0;
    // Current run of Shift-JIS double-byte characters
    int consecutiveA0nibble = 0;
    // Latin-1 symbol bytes (0xA0-0xBF, 0xD7, 0xF7)
    int latin1HighChars = 0;
    // Stops early once all three encodings are ruled out.
    for (int i = 0; i < length && (maybeLatin1 || maybeSjis || maybeUtf8); i++) {
      // Masking turns the signed byte into 0..255, so the comparisons below work on unsigned
      // values.
      int value = bytes[i] & 0xFF;
      // UTF-8 conversion check
      if (maybeUtf8) {
        // Any byte with the high bit set counts as a continuation; an ASCII byte inside a sequence
        // rules UTF-8 out.
        if (utf8bytes > 0) {
          if ((value & 0b1000_0000) != 0) {
            utf8bytes--;
          } else {
            maybeUtf8 = false;
          }
        } else if ((value & 0b1000_0000) != 0) {   // Highest bit is set
          // The leading one bits give the sequence length, e.g. 0xE3 (1110 0011) expects two
          // continuation bytes and counts as a treble.
          if ((value & 0b0100_0000) != 0) {   // Second highest bit is set
            utf8bytes++;
            if ((value & 0b0010_0000) == 0) {
              doubles++;
            } else {
              utf8bytes++;
              if ((value & 0b0001_0000) == 0) {
                trebles++;
              } else {
                utf8bytes++;
                if ((value & 0b1000) == 0) {
                  quartets++;
                } else {
                  // A lead byte starting with five one bits is not valid UTF-8.
                  maybeUtf8 = false;
                }
              }
            }
          } else {
            // A continuation byte (10xxxxxx) with no lead byte before it.
            maybeUtf8 = false;
          }
        }
      }
      // ISO 8859-1 conversion check
      if (maybeLatin1) {
        // 0x80..0x9F are C1 control codes, which do not occur in ISO 8859-1 text.
        if (value > 0x7F && value < 0xA0) {
          maybeLatin1 = false;
        } else if (value > 0x9F) {
          if (value < 0xC0 || value == 0xD7 || value == 0xF7) {
            latin1HighChars++;
          }
        }
      }
      // 0x80 and 0xA0 are illegal sequences in Shift-JIS.
      if (maybeSjis) {
        // The trail byte of a double-byte character must be 0x40..0xFC, but not 0x7F.
        if (consecutive81nibble > 0) {
          if (value < 0x40 || value == 0x7F || value > 0xFC) {
            maybeSjis = false;
          } else {
            consecutive81nibble--;
          }
        } else if (value == 0x80 || value == 0xA0 || value > 0xEF) {
          maybeSjis = false;
        } else if (value > 0xA0 && value < 0xE0) {
          katakana++;
          katakanaRun++;
          if (katakanaRun > maxKatakanaRun) {
            maxKatakanaRun = katakanaRun;
          }
          consecutiveA0nibble = 0;
        } else if (value > 0x7F) {
          consecutive81nibble++;
          consecutiveA0nibble++;
          if (consecutiveA0nibble > kanjiRun) {
            kanjiRun = consecutiveA0nibble;
          }
          katakanaRun = 0;
        } else {
          consecutiveA0nibble = 0;
          katakanaRun = 0;
        }
      }
    }
    // An unfinished multi-byte sequence at the end rules the encoding out
    if (maybeUtf8 && utf8bytes > 0) {
      maybeUtf8 = false;
    }
    // A lead byte at the very end has no trail byte.
    if (maybeSjis && consecutive81nibble > 0) {
      maybeSjis = false;
    }

    // Pure ASCII also passes the UTF-8 check, so UTF-8 is chosen only with a BOM or at least one
    // multi-byte sequence.
    if (maybeUtf8 && (canBeUtf8 || doubles + trebles + quartets > 0)) {
      return "UTF8";
    }
    if (maybeSjis && (assumeShiftJis || maxKatakanaRun >= 3 || kanjiRun >= 3)) {
      return "SJIS";
    }
    // Both still possible: two katakana forming one run, or symbol bytes making up at least a
    // tenth of the input, pick Shift-JIS; e.g. 3 symbol bytes in 30 gives 30 >= 30.
    if (maybeLatin1 && maybeSjis) {
      if ((maxKatakanaRun == 2 && katakana == 2) || latin1HighChars * 10 >= length) {
        return "SJIS";
      }
      return "ISO8859_1";
    } else if (maybeLatin1) {
      return "ISO8859_1";
    } else if (maybeSjis) {
      return "SJIS";
    }
    // Reached only when Latin-1 and Shift-JIS are both ruled out.
    if (maybeUtf8) {
      return "UTF8";
    }
    // Nothing fits, so fall back to the platform default.
    return defaultEncoding;
  }
}
