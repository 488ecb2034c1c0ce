package unnamed;

import java.io.IOException;
import java.io.OutputStream;

/**
 * The body of a response of the embedded material server: its type, length and bytes.
 */
public interface HttpBody {
    MimeType contentType();

    long contentLength();

    void writeTo(OutputStream out) throws IOException;
}
