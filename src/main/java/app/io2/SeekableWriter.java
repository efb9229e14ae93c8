package app.io2;

import java.io.Closeable;
import java.io.IOException;

/**
 * Подобие RandomAccessFile.
Интерфейс записи с базового класса с произвольным доступом
 */
public interface SeekableWriter extends Closeable {

	 /**
     *  Запись байта
     */
    public void write(int oneByte) throws IOException;

    /**
     *  Запись массива байтов
     */
    public void write(byte[] buffer) throws IOException;

    /**
     *  Запись массива байтов
     */
    public void write(byte[] buffer, int offset, int length) throws IOException;
}
