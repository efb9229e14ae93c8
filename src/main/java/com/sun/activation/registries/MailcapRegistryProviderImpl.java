package com.sun.activation.registries;

import jakarta.activation.MailcapRegistry;
import jakarta.activation.spi.MailcapRegistryProvider;

import org.eclipse.angus.activation.MailcapFile;

import java.io.IOException;
import java.io.InputStream;

/**
 * Creates MailcapFile-based registries.
 */
public class MailcapRegistryProviderImpl implements MailcapRegistryProvider {
    /**
     * Create an in-memory registry.
     * @return registry object
     */
    public MailcapRegistry getInMemory() {
        // Each call returns a new MailcapFile instance rather than a shared one.
        return new MailcapFile();
    }

    /**
     * Create a registry from a file.
     * @param file the file.
     * @return registry object
     */
    public MailcapRegistry getByFileName(String file) throws IOException {
        // An IOException from reading the file reaches the caller unchanged, and no registry is
        // returned.
        return new MailcapFile(file);
    }

    /**
     * Create a registry from an InputStream.
     * @param inputStream the input stream.
     * @return registry object
     */
    public MailcapRegistry getByInputStream(InputStream inputStream) throws IOException {
        // This provider neither opens nor closes the stream; it passes it straight through.
        return new MailcapFile(inputStream);
    }
}
