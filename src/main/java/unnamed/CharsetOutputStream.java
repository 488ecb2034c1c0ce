package unnamed;

import com.yixia.upload.util.HttpRequest;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;

/**
 * Request output stream
 */
public final class CharsetOutputStream extends BufferedOutputStream {

	private final CharsetEncoder encoder;

	public CharsetOutputStream(final OutputStream stream, final String charset, final int bufferSize) {
		super(stream, bufferSize);

		encoder = Charset.forName(HttpRequest.validCharset(charset)).newEncoder();
	}

	/**
	 * Write string using {@link Charset} specified in constructor
	 * 
	 * @param value
	 * @return this stream
	 * @throws IOException
	 */
	public CharsetOutputStream writeString(final String value) throws IOException {
		// The backing array can be longer than the encoded output, so only bytes up to limit() are
		// written. The shared encoder serves one writer at a time.
		ByteBuffer bytes = encoder.encode(CharBuffer.wrap(value));
		super.write(bytes.array(), 0, bytes.limit());
		return this;
	}
}
