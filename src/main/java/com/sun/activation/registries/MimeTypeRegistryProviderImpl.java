package com.sun.activation.registries;

import jakarta.activation.MimeTypeRegistry;
import jakarta.activation.spi.MimeTypeRegistryProvider;

import org.eclipse.angus.activation.MimeTypeFile;

import java.io.IOException;
import java.io.InputStream;

/**
 * Creates MimeTypeFile-based registries.
 */
public class MimeTypeRegistryProviderImpl implements MimeTypeRegistryProvider {
    /**
     * Create an in-memory registry.
     * @return registry object
     */
    public MimeTypeRegistry getInMemory() {
        // Each call returns a new MimeTypeFile instance rather than a shared one.
        return new MimeTypeFile();
    }

    /**
     * Create a registry from a file.
     * @param file the file.
     * @return registry object
     */
    public MimeTypeRegistry getByFileName(String file) throws IOException {
        // An IOException from reading the file reaches the caller unchanged, and no registry is
        // returned.
        return new MimeTypeFile(file);
    }

    /**
     * Create a registry from an InputStream.
     * @param inputStream the input stream.
     * @return registry object
     */
    public MimeTypeRegistry getByInputStream(InputStream inputStream) throws IOException {
        // This provider neither opens nor closes the stream; it passes it straight through.
        return new MimeTypeFile(inputStream);
    }
}
