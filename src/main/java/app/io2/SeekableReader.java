package app.io2;

import java.io.Closeable;
import java.io.IOException;

/**
 * Подобие RandomAccessFile.
Интерфейс чтения с произвольным доступом
 */
public interface SeekableReader extends Closeable {

	 /**
     * Установка курсора чтения в позицию pos от начала.
     * 
     */
    public void seek(long pos) throws IOException;

    /**
     * Признак, что это конец файла
     */
    public boolean isEof() throws IOException;

    /**
     * Текущая позиция чтения.
     */
    public long getPosition() throws IOException;

    /**
     * Признак закрытия, отсюда чтение недоступно.
     */
    public boolean isClosed();

    /**
     * Размер входного потока
     * 
     */
    public long length() throws IOException;

    /**
     * Чтение БАЙТА.
     */
    public int read() throws IOException;

    /**
     * Чтение массива БАЙТОВ.
     */
    public int read(byte[] buffer, int offset, int length) throws IOException;
}
