/*
 * Client for an upload service: builds GET requests for upload ids, refreshed tokens and per-block
 * upload addresses, streams a whole file or one part by HTTP PUT, and posts the finishing call. A
 * block reply supplies the host, path and uploadId that putUploadPartRange sends a part to, with
 * parts as cut by UploadPartFactory. Each PUT fills the shared headers and params maps and applies
 * them to the connection; resetHeaders then replaces them so the next request starts empty.
 * Progress goes to the optional listener, and registerUser is a separate static form POST.
 */
package unnamed;

import android.util.Log;

import com.yixia.upload.util.HttpRequest;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class S3UploadClient {

	/**
	 * Sent as the os field in finishUpload.
	 */
	public static String osName;
	protected RequestHeaders headers = new RequestHeaders();
	/**
	 * Maps a method to its expected status; resetState records 204 for DELETE.
	 */
	protected HashMap<String, Integer> statusCodes = new HashMap<String, Integer>();
	/**
	 * Query-style values attached to the next PUT result through setParams; recreated by
	 * resetHeaders.
	 */
	protected HashMap<String, String> params = new HashMap<String, String>();
	/**
	 * Optional; reportProgress does nothing while it is null.
	 */
	public TransferProgressListener progressListener;

	public S3UploadClient() {
		// Starts with empty header maps and the DELETE status entry.
		resetState();
	}
	/**
	 * 1.1. 获取uploadId，用于之分片上传
	 * 
	 * @throws Exception
	 */

	public UploadIdResult refreshUploadId(String scid,
			UploadIdResult oldResult) throws Exception {
		final long startTime = System.currentTimeMillis();
		final String url = String
				.format("%s/video/refresh_uploadid.json?source=%s&access_token=%s&scid=%s&token=%s&channel=%s",
						UploadConstants.baseUrl, UploadConfig.getChannel(),
						UploadConfig.getAccessToken(), scid,
						UploadConfig.getFallbackAccessToken(),
						UploadConfig.getAppName());
		HttpRequest request = HttpRequest.get(url);
		return new UploadIdResult(request, url, "GET",
				startTime, null);

	}

	/**
	 * 1.2. 刷新上传token<图片和视频>
	 * 
	 * @throws Exception
	 */

	public static UploadIdResult refreshToken(String scid,
			UploadIdResult oldResult) throws Exception {
		final long startTime = System.currentTimeMillis();
		final String url = String.format(
				"%s/video/refresh_token.json?scid=%s&token=%s&mimeType=%s",
				UploadConstants.baseUrl, scid, UploadConfig.getFallbackAccessToken(),
				"");

		String mediaToken = "";
		// Without a previous result the Authorization header gets an empty value; otherwise the
		// earlier media token is sent.
		if (oldResult != null) {
			mediaToken = oldResult.mediaToken;
		}

		HttpRequest request = HttpRequest.get(url).header("Authorization", mediaToken);
		// The four-argument constructor reads tokens and keys but not uploadId or chunkSize.
		return new UploadIdResult(request, url, "GET",
				startTime);

	}

	/**
	 * 完成上传的request（不设置Authorization）
	 * 
	 * @param scid
	 * @param fileSize
	 */

	public FinishUploadResult finishUpload(String scid, int videoDuration,
			long fileSize, float uploadSpeed, UploadTask task)
			throws JSONException {
		final long startTime = System.currentTimeMillis();
		final String url = String.format(
				"%s/video/finish_upload.json?source=%s&access_token=%s&firstUpload=%s&channel=%s",
				UploadConstants.baseUrl, UploadConfig.getChannel(),
				UploadConfig.getAccessToken(), task.firstUpload+"", UploadConfig.getAppName());

		 final  HttpRequest request = HttpRequest.post(url).acceptJson();
		 // A read timeout of 10 s for the finish reply, set on the connection before the form is
		 // written.
		 request.getConnection().setReadTimeout(10000);

		HashMap<String, Object> jsonMap = new HashMap<String, Object>();
		jsonMap.put("scid", scid);
		jsonMap.put("file_size", fileSize);
		jsonMap.put("token", UploadConfig.getFallbackAccessToken());
		jsonMap.put("upload_time", uploadSpeed);
		jsonMap.put("os", osName);
		jsonMap.put("version", UploadConfig.getVersionName());
		String filemd5 = FileUtil.md5(new File(task.filePath));
		jsonMap.put("file_md5", filemd5);

		 String fieldSummary = "scid = "+scid+" file_size ="+fileSize+" token= "+ UploadConfig.getFallbackAccessToken()+" upload_time="+uploadSpeed;
		 
	// Every map entry becomes a form field; HashMap order is unspecified, so field order can vary
	// between calls.
	for (String key : jsonMap.keySet()) {
			 request.form(key, jsonMap.get(key));
		}

		// The same map is handed to the result along with the request.
		return new FinishUploadResult(request, url, "POST",
				startTime, jsonMap);
	}

	public BlockUrlResult getBlockUrl(UploadPart part, String scid, int index)
			throws HttpRequest.HttpRequestException, JSONException {
		final long startTime = System.currentTimeMillis();
		final String url = String
				.format("%s/video/block_url.json?source=%s&access_token=%s&scid=%s&number=%d&token=%s&channel=%s",
						UploadConstants.baseUrl, UploadConfig.getChannel(),
						UploadConfig.getAccessToken(), scid, index,
						UploadConfig.getFallbackAccessToken(),
						UploadConfig.getAppName());
		// The reply's host plus url path and its uploadId feed putUploadPartRange.
		HttpRequest request = HttpRequest.get(url);
		return new BlockUrlResult(request, url, "GET",
				startTime, null, "");
	}

	/**
	 * 以PUT方式上传整个文件
	 * 
	 * @param uploadId
	 * @throws Exception
	 */

	public UploadResult putUploadPart(String uploadId, String url, String filePath,
 String md5) throws Exception {
		final long startTime = System.currentTimeMillis();
		// url 为完整路径的url
		InputStream inputStream = null;
		// 写入到流中
		OutputStream outputStream = null;
		BufferedReader reader = null;
		// url must be the full target address; opening the connection does not contact the server
		// yet.
		HttpURLConnection urlConnection = (HttpURLConnection) new URL(url)
				.openConnection();
		UploadResult result = new UploadResult(url, "PUT",
				startTime);

		headers.addHeader("Content-Type", "");
		// Content-Length is the whole file size, matching the bytes streamed below.
		headers.addHeader("Content-Length", FileUtil.fileSize(filePath) + "");
		params.put("source", UploadConfig.getChannel());
		params.put("access_token", UploadConfig.getAccessToken());
		params.put("token", UploadConfig.getFallbackAccessToken());
		params.put("uploadId", uploadId);

		result.setParams(params);

		try {
			urlConnection.setConnectTimeout(10000);
	        urlConnection.setReadTimeout(10000);
			urlConnection.setDoInput(true);
			urlConnection.setDoOutput(true);
			urlConnection.setRequestMethod("PUT");
			// Headers go onto the connection, then resetHeaders clears the maps for the next
			// request. params was already handed to the result and keeps its entries, because
			// resetHeaders swaps in a new map.
			headers.applyHeaders(urlConnection);
			resetHeaders();
			outputStream = urlConnection.getOutputStream();

			// write to stream
			// 重用缓冲区,注意这个变量是放在循环外面的
			byte[] buffer = new byte[1024];
			inputStream = new FileInputStream(filePath);

			int count = 0;
			// 循环从输入流中，读取数据
			while ((count = inputStream.read(buffer)) != -1) {
				// An interrupt stops writing early, but the response is still read below.
				if (Thread.currentThread().isInterrupted()) {
					break;
				}
				outputStream.write(buffer, 0, count);
			}
			outputStream.flush();

		} catch (Exception e) {
			throw e;
		} finally {
			if (inputStream != null)
				try {
					inputStream.close();
				} catch (IOException e) {
				}
		}

		// getResponseCode completes the request and waits for the reply within the 10 s read
		// timeout.
		result.httpCode = urlConnection.getResponseCode();
		result.httpBody = urlConnection.getResponseMessage();
		result.etag = urlConnection.getHeaderField("ETag");
		// 返回结果为httpserver 的错误或者返回的有错误信息 则用bufferdReader 处理
		if (result.httpCode != 200) {
			// For non-200 replies the body text is appended to the status message.
			try {
				// HttpURLConnection serves 4xx and 5xx bodies from getErrorStream; getInputStream
				// would throw for them.
				reader = new BufferedReader(new InputStreamReader(
						result.httpCode >= 400 ? urlConnection.getErrorStream()
								: urlConnection.getInputStream()));
				StringBuffer strbuffer = new StringBuffer();
				String line = null;
				while ((line = reader.readLine()) != null) {
					strbuffer.append(line);
				}
				result.httpBody = result.httpBody + strbuffer.toString();
			} catch (Exception e) {
				// Read failures are only logged, leaving just the status message in httpBody.
				Log.e("[clipapp]vendors3", "putUploadPart...", e);
			} finally {
				if (reader != null)
					try {
						reader.close();
					} catch (IOException e) {
						Log.e("[clipapp]vendors3", "putUploadPart...", e);
					}
			}

		}
		return result;
	}

	/**
	 * 上传文件的一个分片，并报告上传速度与进度
	 * 
	 * @throws Exception
	 */

	public UploadResult putUploadPartRange(BlockUrlResult result,
			UploadPart part, String mimeType,  String md5)
			throws Exception {
		final long startTime = System.currentTimeMillis();
		// uploadId and the address come from the block reply, so getBlockUrl must run for this
		// part first.
		final String uploadId = result.uploadId;
		final String url = result.host + result.uploadPath;

		final int partNum = part.partNumber;
		final String path = part.filePath;
		final long offset = part.offset;

		// Parts must fit in an int, since the size is cast here and used as Content-Length.
		final int dataSize = (int) part.size;

		// url 为完整路径的url
		UploadResult uploadResponse = new UploadResult(url,
				"PUT", startTime);
		HttpURLConnection urlConnection = (HttpURLConnection) new URL(url)
				.openConnection();

		headers.addHeader("Content-Type", "");
		headers.addHeader("Content-Length", dataSize + "");
		params.put("uploadId", uploadId);
		params.put("partNumber", String.valueOf(partNum));
		params.put("source", UploadConfig.getChannel());
		params.put("access_token", UploadConfig.getAccessToken());
		params.put("token", UploadConfig.getFallbackAccessToken());
		params.put("partSize", dataSize + "");

		uploadResponse.setParams(params);

		OutputStream outputStream = null;
		InputStream inputStream = null;
		try {
			urlConnection.setConnectTimeout(10000);
	        urlConnection.setReadTimeout(10000);
			urlConnection.setDoInput(true);
			urlConnection.setDoOutput(true);
			urlConnection.setRequestMethod("PUT");
			headers.applyHeaders(urlConnection);
			resetHeaders();
			outputStream = urlConnection.getOutputStream();
			// write to stream
			// 重用缓冲区,注意这个变量是放在循环外面的
			int count = 0;
			// 循环从输入流中，读取数据

			byte[] readBuf = new byte[16384];
			inputStream = new FileInputStream(path);
			final long fileLength = FileUtil.fileSize(path);
			// Positions the stream at the part's first byte.
			inputStream.skip(offset);
			int hasWriteSize = 0;
			// Each read is capped at the bytes left in this part, so the 16384-byte buffer never
			// pulls data from the next part: 37856 bytes go as two full reads and one of 5088.
			while (hasWriteSize < dataSize
					&& (count = inputStream.read(readBuf, 0,
							Math.min(readBuf.length, dataSize - hasWriteSize))) != -1
					&& !Thread.currentThread().isInterrupted()) {
				outputStream.write(readBuf, 0, count);
				outputStream.flush();
				hasWriteSize += count;
				final long currentTime = System.currentTimeMillis();
				final long watchUseTime = currentTime - startTime;
				// 102: 上传速度, 101: 上传进度(百分比)
				if (watchUseTime > 0) {
					// Speed is bytes per millisecond since the call began: 32768 bytes after 16 ms
					// reports 2048.
					final long watchSpeed = (long) (hasWriteSize * 1.0f / watchUseTime);
					reportProgress(102, watchSpeed);
				}
				if (fileLength > 0) {
					// Progress counts the bytes before this part too: offset 131072 plus 65536
					// written of a 300000-byte file gives 65 percent, with integer division.
					reportProgress(101,
							(100 * (hasWriteSize + offset) / fileLength));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			if (inputStream != null)
				try {
					inputStream.close();
				} catch (IOException e) {

				}
		}

		// The reply is read after the body, whether or not an interrupt cut the write short.
		uploadResponse.httpCode = urlConnection.getResponseCode();
		uploadResponse.httpBody = urlConnection.getResponseMessage();
		uploadResponse.etag = urlConnection.getHeaderField("ETag");
		Log.e("[clipapp]vendors3", " httpCode:" + uploadResponse.httpCode
				+ " httpBody:" + uploadResponse.httpBody + " etag:"
				+ uploadResponse.etag);
		if (uploadResponse.httpCode != 200) {
			BufferedReader reader = null;

			try {
				reader = new BufferedReader(new InputStreamReader(
						uploadResponse.httpCode >= 400 ? urlConnection.getErrorStream()
								: urlConnection.getInputStream()));
				StringBuffer strbuffer = new StringBuffer();
				String line = null;
				while ((line = reader.readLine()) != null) {
					strbuffer.append(line);
				}
				uploadResponse.httpBody = uploadResponse.httpBody
						+ strbuffer.toString();
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("[clipapp]vendors3", "putUploadPart...", e);
			} finally {
				if (reader != null)
					try {
						reader.close();
					} catch (IOException e) {
						Log.e("[clipapp]vendors3", "putUploadPart...", e);
					}
			}

		}
		// For replies below 400 the normal input stream is closed, so the connection's resources
		// are released.
		if (uploadResponse.httpCode < 400) {
			urlConnection.getInputStream().close();
		}

		return uploadResponse;

	}

	/**
	 * Replaces both header maps and params and records the DELETE status. The constructor calls
	 * it, and calling it again drops the common headers.
	 */
	public final void resetState() {
		headers.commonHeaders = new HashMap<String, String>();
		resetHeaders();
		statusCodes.put("DELETE", 204);
	}

	/**
	 * Runs after each PUT applies its headers, so per-request headers and params never carry into
	 * the next call, while common headers stay.
	 */
	private void resetHeaders() {
		params = new HashMap<String, String>();
		headers.headers = new HashMap<String, String>();

	}

	/**
	 * Types seen in this class are 101 for percent done and 102 for speed. The thumbnail and media
	 * arguments are always null here, and the listener's reply is ignored.
	 */
	public final void reportProgress(int progressType, long progress) {
		if (progressListener != null) {
			progressListener.onProgress(progressType, progress, null, null);
		}
	}

	/**
	 * Only logs the task's part number and chunk size.
	 */
	public void beginUpload(UploadTask task) {
		Log.e("[clipapp][VendorS3Client]", "beginUpload...");
		if (task != null) {
			Log.e("[clipapp][VendorS3Client]", "beginUpload tryGetUploadId success! partNumber:"
					+ task.partNumber + " partSize:" + task.getChunkSize());
		}
	}

	public void onUploadFinished() {

	}

	/**
	 * 
	 * 注册用户
	 * 
	 */

	public static UploadRegisterResult registerUser(String userId, String weiboId,
			String nickName, String icon, String appID, String appSecret,
			String area) {

		// Returned with default fields when the reply is not 200 or the request fails.
		UploadRegisterResult registerResult = new UploadRegisterResult();
		String url = "https://api.clipapp.example/m/register.json";

		HttpPost request = new HttpPost(url);

		List<NameValuePair> params = new ArrayList<NameValuePair>(); 

		params.add(new BasicNameValuePair("userId", userId));
		params.add(new BasicNameValuePair("nickName", nickName));
		params.add(new BasicNameValuePair("sex", "1"));
		params.add(new BasicNameValuePair("icon", icon));
		params.add(new BasicNameValuePair("appID", appID));
		params.add(new BasicNameValuePair("appSecret", appSecret));
		params.add(new BasicNameValuePair("area", area));
		params.add(new BasicNameValuePair("weiboId", weiboId));

		HttpResponse response;
		// A new client is created per call, and its connection manager is shut down in finally on
		// every path.
		DefaultHttpClient client = new DefaultHttpClient();
		try {
			request.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

			response = client.execute(request);

			if (response.getStatusLine().getStatusCode() == 200) {

				String strResult = EntityUtils.toString(response.getEntity());
				// 响应中包含token，不写入日志
				Log.e("MM", "strResult received");

				// Only a 200 reply with an empty body yields null.
				if (strResult == null || "".equals(strResult)) {

					return null;

				} else {

					try {
						JSONObject json = new JSONObject(strResult);
						registerResult.status=(json.getInt("status"));
						registerResult.message=(json.getString("msg"));

						// The MP fields and token are read only when the body's own status is 200.
						// A missing one throws JSONException, which is printed and leaves earlier
						// fields set.
						if (registerResult.status == 200) {

							registerResult.mpId=(json.getString("MPID"));
							registerResult.mpToken=(json.getString("MPToken"));
							registerResult.mpExpire=(json.getString("MPExpire"));
							registerResult.token=(json.getString("token"));

						}

					} catch (JSONException e) {

						e.printStackTrace();

					}

				}

			}

		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			client.getConnectionManager().shutdown();
		}

		return registerResult;

	}

	
}
