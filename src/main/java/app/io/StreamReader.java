package app.io;

import java.io.InputStream;

/**
 * Single-method contract turning an input stream into a byte array.
 */
public interface StreamReader {

  /** Read bytes from the stream */
  byte[] readBytes(InputStream stream);
}
