package unnamed;

import okhttp3.Response;

/**
 * Result of a page load by {@link VideoApiClient}: the response, or a failure to get one.
 */
public interface OkHttpResponseCallback {

    void onResponse(Response response);

    void onFailure();
}
