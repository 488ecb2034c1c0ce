package unnamed;

import android.text.TextUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Loads the web pages whose videos the download screen detects.
 */
public final class VideoApiClient {

    private static final VideoApiClient INSTANCE = new VideoApiClient();

    private final OkHttpClient client = new OkHttpClient();

    private VideoApiClient() {
    }

    public static VideoApiClient getInstance() {
        return INSTANCE;
    }

    /**
     * Loads the page at url on OkHttp's thread, sending cookie as its Cookie header when it is
     * not empty; a malformed url or a failed load reaches onFailure.
     */
    public void detectVideo(String url, String cookie, final OkHttpResponseCallback callback) {
        Request.Builder builder;
        try {
            builder = new Request.Builder().url(url);
        } catch (IllegalArgumentException e) {
            callback.onFailure();
            return;
        }
        if (!TextUtils.isEmpty(cookie)) {
            builder.header("Cookie", cookie);
        }
        client.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure();
            }

            @Override
            public void onResponse(Call call, Response response) {
                callback.onResponse(response);
            }
        });
    }
}
