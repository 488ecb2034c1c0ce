/*
 * Gathers request headers in two maps and copies them onto an HttpURLConnection.
 */
package unnamed;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

public final class RequestHeaders {
    Map<String, String> headers = new HashMap<>();
    Map<String, String> commonHeaders = new HashMap<>();

    final void applyHeaders(HttpURLConnection conn) throws UnsupportedEncodingException {
        Map<String, String> _headers = new HashMap<>();
        _headers.putAll(this.headers);
        // commonHeaders is copied second, so its value wins when both maps share a key.
        _headers.putAll(this.commonHeaders);
        for (String key : _headers.keySet()) {
            // Round-trips each value through UTF-8 bytes, which leaves well-formed text unchanged;
            // a null value throws here.
            String value = new String(_headers.get(key).getBytes("UTF-8"), "UTF-8");
            conn.setRequestProperty(key, value);
        }
    }

    final void addHeader(String name, String value) {
        this.headers.put(name, value);
    }
}
