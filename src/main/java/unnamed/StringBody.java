/*
 * Sends a fixed text as an HTTP body; it is encoded to UTF-8 once, and those same bytes give both
 * the length and the written content.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * A text body in UTF-8.
 */
public class StringBody implements HttpBody {
    private final byte[] bytes;
    private final MimeType mimeType;

    public StringBody(String text, MimeType mimeType) {
        this.bytes = text.getBytes(Charset.forName("UTF-8"));
        this.mimeType = mimeType;
    }

    @Override
    public MimeType contentType() {
        return mimeType;
    }

    @Override
    public long contentLength() {
        // The length counts bytes, not chars, so "é" adds 2.
        return bytes.length;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        out.write(bytes);
    }
}
