/*
 * Parses the upload-session reply from the base request result, filling fields only on JSON with
 * HTTP 200 and error code 0. The full constructor also reads uploadId, base_storage and chunkSize.
 * The four-argument one, used for token refresh, reads only scid, server, times, tokens and keys.
 * Token values are never logged, only whether they are set.
 */
package unnamed;

import android.util.Log;

import com.yixia.upload.util.HttpRequest;

import java.util.HashMap;

public final class UploadIdResult extends BaseUploadResult {
	public String mediaToken, imageToken;
	public String scid, uploadId, baseStorage;
	public String imageKey, mediaKey;
	public long createTime, expireTime;
	public int chunkSize;
	public String server;

	/**
	 * Builds a result without a request, so every field declared here keeps its Java default.
	 */
	public UploadIdResult() {

	}

	public UploadIdResult(HttpRequest request, String url, String method,
			long beginTime, HashMap<String, Object> postBody) {
		super(request, url, method, beginTime, postBody);
		if ((this.json != null) && (this.httpCode == 200)
				&& ((this.errorCode == 0))) {
			// 响应中包含token，不写入日志
			Log.e("[clipapp]UploadIdResult", "create");
			this.scid = this.json.optString("scid");
			this.server = this.json.optString("server");
			this.createTime = this.json.optLong("createTime");
			this.expireTime = this.json.optLong("expireTime");
			this.uploadId = this.json.optString("uploadId");
			this.baseStorage = this.json.optString("base_storage");
			this.chunkSize = this.json.optInt("chunkSize");
			this.mediaToken = this.json.optString("media_token");
			this.imageToken = this.json.optString("image_token");
			this.imageKey = this.json.optString("image_key");
			this.mediaKey = this.json.optString("media_key");
		}
		// Runs even on failure, when baseStorage is still null.
		Log.e("[clipapp]UploadIdResult", "base_storage = " + baseStorage);
		Log.e("[clipapp]UploadIdResult", "mediaToken = " + (mediaToken != null ? "<hidden>" : "null"));
		Log.e("[clipapp]UploadIdResult", "imageToken = " + (imageToken != null ? "<hidden>" : "null"));
	}

	public UploadIdResult(HttpRequest request, String url, String method,
			long beginTime) {
		super(request, url, method, beginTime, null);

		Log.e("UploadIdResult",
				"oken401过期更新七牛上传token<图片和视频>");
		if ((this.json != null) && (this.httpCode == 200)
				&& ((this.errorCode == 0))) {
			// 响应中包含token，不写入日志
			Log.e("[clipapp]UploadIdResult", "create");
			this.scid = this.json.optString("scid");
			this.server = this.json.optString("server");
			this.createTime = this.json.optLong("createTime");
			this.expireTime = this.json.optLong("expireTime");
			this.mediaToken = this.json.optString("media_token");
			this.imageToken = this.json.optString("image_token");
			this.imageKey = this.json.optString("image_key");
			this.mediaKey = this.json.optString("media_key");
		}
	}

	/**
	 * optInt gives 0 for a missing chunkSize, so that case and anything up to 1024 fall back to
	 * 131072; 262144 is returned as is.
	 */
	public final int getChunkSize() {
		return (this.chunkSize > 1024) ? this.chunkSize : 131072;
	}
}
