package unnamed;

import com.yixia.upload.util.HttpRequest;

import java.io.IOException;
import java.util.concurrent.Callable;

/**
 * Callable that wraps I/O failures in a {@link HttpRequest.HttpRequestException} and always runs a cleanup step.
 */
public abstract class HttpOperation<V> implements Callable<V> {

	protected HttpOperation() {
	}

	public abstract V compute() throws HttpRequest.HttpRequestException, IOException;

	protected abstract void cleanup() throws IOException;

	/**
	 * cleanup always runs. A cleanup IOException surfaces only if compute returned normally, so it
	 * never replaces an I/O or request failure. IOExceptions from compute are rethrown wrapped.
	 */
	@Override
	public V call() throws HttpRequest.HttpRequestException {
		boolean thrown = false;
		try {
			return compute();
		} catch (HttpRequest.HttpRequestException e) {
			thrown = true;
			throw e;
		} catch (IOException e) {
			thrown = true;
			throw new HttpRequest.HttpRequestException(e);
		} finally {
			try {
				cleanup();
			} catch (IOException e) {
				// Throw cleanup exception unless the main task failed with an I/O or request exception
				if (!thrown)
					throw new HttpRequest.HttpRequestException(e);
			}
		}
	}
}
