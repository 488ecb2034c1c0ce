/*
 * Upload result whose body arrives later through parseBody, which fills the inherited error fields
 * and an optional "ret" flag. isSuccess and matchesEtag give "ret" priority when it is present.
 * Otherwise they rely on an etag that the caller sets. toRecord appends that etag to the logged
 * extra.
 */
package unnamed;

import android.util.Log;

import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public final class UploadResult extends BaseUploadResult {

	private boolean retValue;

	public String etag;

	private boolean hasRet;

	public UploadResult(String requestUrl, String requestMethod, long beginTs) {
		super(requestUrl, requestMethod, beginTs);
	}

	public final void parseBody(String body) {
		httpBody = body;
		try {
			if (StringUtils.isNotEmpty(httpBody)) {
				json = new JSONObject(httpBody);
				if (json != null) {
					if (json.has("error_code")) {
						errorCode = json.optInt("error_code");
						errorMessage = json.optString("error");
					} else {
						status = json.optInt("status");
						msg = json.optString("msg");
					}
					// hasRet becomes true only when the body carries "ret"; an "error" object then
					// replaces errorMessage with its "message".
					if (json.has("ret")) {
						hasRet = json.has("ret");
						retValue = json.optBoolean("ret");
						if (json.has("error")) {
							JSONObject error = json.optJSONObject("error");
							if (error != null)
								errorMessage = error.optString("message");
						}
					}
				}
			}
		} catch (JSONException e) {
			// Unlike the base constructor, a malformed body leaves errorCode untouched.
			Log.e("UploadResult", "UploadResult", e);
		}
	}

	@Override
	public final boolean isSuccess() {
		boolean success = false;
		if (httpCode == 200) {
			if (hasRet) {
				success = retValue;
			} else if (!StringUtils.isEmpty(etag)) {
				success = true;
			}
		}
		
		return success;
	}

	/**
	 * With 200 and no "ret", both etags must be non-empty and equal: "abc" against "abc" is true,
	 * and any empty side is false.
	 */
	public final boolean matchesEtag(String keyEtag) {
		if (httpCode == 200) {
			if (hasRet){
				return retValue;
			}
			if (StringUtils.isNotEmpty(keyEtag) && StringUtils.isNotEmpty(etag)) {
				return keyEtag.equals(etag);
			}
		}
		return false;
	}

	/**
	 * "ret" decides first, then 408 gives true, other 4xx codes give false, and every other code,
	 * 200 and 5xx included, gives true.
	 */
	@Override
	public final boolean hasSpecialError() {
		if  (hasRet) {
			return retValue;
		} else if(httpCode == HttpURLConnection.HTTP_CLIENT_TIMEOUT) {
			return true;
		}else if (httpCode >= HttpURLConnection.HTTP_BAD_REQUEST && httpCode < HttpURLConnection.HTTP_INTERNAL_ERROR) {
			return false;
		}

		return true;
	}

	@Override
	public final LogRecord toRecord() {
		LogRecord record = super.toRecord();
		if (null != record && null != record.extra) {
			// A null etag is appended as the text "null".
			record.extra += "&etag=" + etag;
		}
		return record;
	}

}
