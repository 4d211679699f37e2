/*
 * Checks two Utils helpers: prependHttp puts an http scheme on a bare host but leaves an https
 * link unchanged, and CopyStream lets an IOException raised partway through a read reach the
 * caller.
 */
package com.cyrolin.vokol.android;

import com.cyrolin.vokol.android.util.Utils;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

/** Utils' link and stream helpers. */
public class UtilsTest extends AppTest {

    @Test
    public void prependHttpKeepsSecureLinks() {
        assertEquals("http://www.lantern.example", Utils.prependHttp("www.lantern.example"));
        assertEquals("https://www.lantern.example", Utils.prependHttp("https://www.lantern.example"));
    }

    @Test
    public void copyStreamReportsAReadThatFailsMidway() {
        InputStream failing = new InputStream() {
            private int read;

            @Override
            public int read() throws IOException {
                // The stream returns ten 'a' bytes (read is 0 to 9) and throws on the eleventh
                // call, so the copy fails after some data has already been written.
                if (read++ < 10) {
                    return 'a';
                }
                throw new IOException("connection reset");
            }
        };
        assertThrows(IOException.class, () -> Utils.CopyStream(failing, new ByteArrayOutputStream()));
    }
}
