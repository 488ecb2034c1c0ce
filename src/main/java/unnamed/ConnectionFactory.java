package unnamed;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;

/**
 * Factory for creating {@link HttpURLConnection} instances
 */
public interface ConnectionFactory {
    /**
     * Open an {@link HttpURLConnection} for the specified {@code url}
     *
     * @param url URL to open a connection to
     * @return new connection
     * @throws IOException
     */
    HttpURLConnection openConnection(URL url) throws IOException;

    /**
     * Open an {@link HttpURLConnection} for the specified {@code url} through the given {@code proxy}
     */
	 HttpURLConnection openConnection(URL url, Proxy proxy) throws IOException;

    /**
     * Default {@link ConnectionFactory} which uses {@link URL#openConnection()}
     */
    static ConnectionFactory DEFAULT = new ConnectionFactory() {
        @Override
		public HttpURLConnection openConnection(final URL url) throws IOException {
            // The cast holds for http and https URLs; other schemes throw ClassCastException.
            return (HttpURLConnection) url.openConnection();
        }

		@Override
		public HttpURLConnection openConnection(final URL url, final java.net.Proxy proxy) throws IOException {
			return (HttpURLConnection) url.openConnection(proxy);
		}
    };
}
