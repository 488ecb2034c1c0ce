/*
 * Reads the reply to the finish-upload POST. Only when the base result has JSON, HTTP 200 and
 * error code 0 are the image URL, media URL and scid filled; otherwise they stay null.
 */
package unnamed;

import com.yixia.upload.util.HttpRequest;

import java.util.HashMap;

public final class FinishUploadResult extends BaseUploadResult {
    public String scid, imageUrl, mediaUrl;

    public FinishUploadResult(HttpRequest request, String url, String method,
                              long beginTime, HashMap<String, Object> postBody) {
        super(request, url, method, beginTime, postBody);
        if ((this.json != null) && (this.httpCode == 200) && ((this.errorCode == 0))) {
            this.imageUrl = this.json.optString("img");
            this.mediaUrl = this.json.optString("media_url");
            this.scid = this.json.optString("scid");
        }
    }
}
