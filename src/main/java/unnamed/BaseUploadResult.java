/*
 * Captures the outcome of one upload HTTP request so that it can be logged: URL, method, start
 * time, an IP or config value, the response code and body, and error details parsed from a JSON
 * body. The three-argument constructor runs before any response exists, and a subclass fills the
 * body in later. The HttpRequest constructor reads the response right away. Failures met while
 * building are not thrown; they pile up in errorSuffix. toRecord then adds them after params in
 * the LogRecord it returns.
 */
package unnamed;

import android.util.Log;

import com.yixia.upload.util.HttpRequest;

import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseUploadResult {

	public String httpBody;

	public int httpCode;

	/**
	 * Zero means no error; it stays 0 when a 200 JSON body has no "error_code" key.
	 */
	public int errorCode = 0;

	public String errorMessage;

	public long startTime;

	public String url;

	public String method;

	public int contentLength;

	public String ip;

	public String params;

	/**
	 * Starts as "" so that the later += appends cleanly and isNotEmpty is false until a failure is
	 * stored.
	 */
	private String errorSuffix = "";

	protected JSONObject json;

	public BaseUploadResult() {
	};

	public BaseUploadResult(String requestUrl, String requestMethod, long beginTs) {
		this.url = requestUrl;
		this.startTime = beginTs;
		this.method = requestMethod;
		
		// A non-null UploadConfig.getTempDir() is stored as ip; otherwise the host is resolved by
		// DNS, which blocks and may throw. A failure is kept as "&requestIP=<message>".
		try {
			this.ip = UploadConfig.getTempDir() != null ? UploadConfig.getTempDir()  : InetAddress.getByName(new URL(url).getHost()).getHostAddress();
		} catch (Exception e) {
			Log.e("UploadResult", "UploadResult", e);
			errorSuffix = "&requestIP=" + e.getMessage();
		}
	}

	/**
	 * Reads the body, content length and code first; if that throws, the object is still built,
	 * with httpCode left at 0 and the message in errorSuffix.
	 */
	public BaseUploadResult(HttpRequest request, String requestUrl, String requestMethod, long beginTs, HashMap<String, Object> headMap) {
		try {
			this.httpBody = request.body();
			Log.e("MM","httpBody="+this.httpBody);
			this.contentLength = request.getConnection().getContentLength();
			this.httpCode = request.code();
			
			new StringBuilder("&&:httpBody = ").append(this.httpBody).append(" httpCode =").append(this.httpCode);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("UploadResult", "UploadResult", e);
			errorSuffix = "&httpError=" + e.getMessage();
		}
		
		this.startTime = beginTs;
		this.url = requestUrl;
		this.method = requestMethod;
		try {
			this.ip = UploadConfig.getTempDir() != null ? UploadConfig.getTempDir()  : InetAddress.getByName(new URL(url).getHost()).getHostAddress();
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("UploadResult", "UploadResult", e);
			errorSuffix += "&requestIP=" + e.getMessage();
		}

		// Runs even after failures, so params is never null once this constructor returns.
		setParams(headMap);

		// Only a 200 response with a body is parsed; StringUtils treats the literal text "null" as
		// empty too.
		if (this.httpCode == HttpURLConnection.HTTP_OK && StringUtils.isNotEmpty(this.httpBody)) {
			try {
				json = new JSONObject(this.httpBody);
				if (json.has("error_code")) {
					errorCode = json.optInt("error_code");
					errorMessage = json.optString("error");
				} else {
					this.status = json.optInt("status");
					this.msg = json.optString("msg");
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Log.e("UploadResult", "UploadResult", e);
				// A malformed body forces errorCode to -1, so isSuccess returns false even though
				// the code was 200.
				errorCode = -1;
				errorMessage = e.getMessage();
			}
		}
	}


	public int status;

	public String msg;

	/**
	 * Joins entries as key=value pairs split by "&", in HashMap iteration order; substring(1)
	 * drops the leading "&", e.g. {a=1,b=2} gives "a=1&b=2". A null or empty map gives "".
	 */
	public final <T> void setParams(HashMap<String, T> headMap) {
		if (headMap != null && headMap.size() > 0) {
			StringBuffer sb = new StringBuffer();
			for (String key : headMap.keySet()) {
				sb.append("&").append(key).append("=").append(headMap.get(key));
			}
			this.params = sb.substring(1);
		} else {
			this.params = "";
		}
	}

	public boolean isSuccess() {
		return this.httpCode == HttpURLConnection.HTTP_OK && this.errorCode == 0;
	}

	public boolean hasSpecialError() {
		return errorCode == 26910;
	}

	/**
	 * endTime is taken at call time, so start 1000 and a call at 1500 give a duration of 500.
	 */
	public LogRecord toRecord() {
		LogRecord record = new LogRecord();
		record.category = ip;
		record.action = method + " " + url;
		record.resultCode = this.httpCode;
		record.detail = this.httpBody;
		record.startTime = this.startTime;
		record.endTime = System.currentTimeMillis();
		record.duration = record.endTime - record.startTime;
		if (StringUtils.isNotEmpty(errorSuffix)){
			record.extra = params + errorSuffix;
		} else {
			record.extra = params;
		}
		record.bytesTotal = contentLength;
		return record;
	}
}
