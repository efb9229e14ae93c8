package app.io2;

/**
 * Интерфейс одновременного доступ для чтения, записи и навигации в источнике.
 */
public interface SeekableStream extends SeekableReader, SeekableWriter {
}
