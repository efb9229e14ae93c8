/*
 * Checks that the mailcap and mime.types registry providers each parse one text entry read from a
 * stream and answer a lookup on it.
 */
package com.sun.activation.registries;

import static org.junit.Assert.assertEquals;

import jakarta.activation.MailcapRegistry;
import jakarta.activation.MimeTypeRegistry;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import org.junit.Test;

public class RegistryProviderTest {

    @Test
    public void readsMailcapAndMimeTypesEntries() throws Exception {
        // The x-java-view parameter binds a viewer class to text/plain, and getMailcapList maps
        // each command name (here "view") to a list of class names, so this single entry yields a
        // one-element list.
        MailcapRegistry mailcap = new MailcapRegistryProviderImpl().getByInputStream(
                stream("text/plain;; x-java-view=app.viewer.TextViewer\n"));
        assertEquals(Collections.singletonList("app.viewer.TextViewer"), mailcap.getMailcapList("text/plain").get("view"));

        // A mime.types line is a type followed by its extensions, so looking up the extension png
        // gives image/png.
        MimeTypeRegistry types = new MimeTypeRegistryProviderImpl().getByInputStream(stream("image/png png\n"));
        assertEquals("image/png", types.getMIMETypeString("png"));
    }

    private static ByteArrayInputStream stream(String text) {
        return new ByteArrayInputStream(text.getBytes(StandardCharsets.US_ASCII));
    }
}
