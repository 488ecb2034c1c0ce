/*
 * Uploads a file to the video service in parts and keeps byte counters that a main-thread handler
 * turns into progress reports. For each part, getBlockUrl asks the service for an upload target
 * and hashes the part, then putUploadPartRange posts that byte range to the returned host and
 * path; putUploadPart posts a whole file instead. Every send callback adds to uploadedBytes, read
 * once a second by UploadProgressHandler. beginUpload seeds the counters and starts the timer;
 * onUploadFinished stops it and needs a prior beginUpload.
 */
package unnamed;

import android.os.Looper;
import android.util.Log;

import com.yixia.upload.util.HttpRequest;

import java.io.File;
import java.util.HashMap;

import org.json.JSONException;

public final class SinaS3Uploader extends S3UploadClient {
    private UploadProgressHandler handler;
    /**
     * Written by beginUpload and onUploadFinished, read by the handler on the main thread;
     * volatile so that thread sees the change.
     */
    volatile boolean stopped;
    /**
     * Bytes counted as uploaded, including the credit for a resumed upload; grows with each send
     * callback.
     */
    int uploadedBytes;
    /**
     * Credit given at beginUpload; subtracted by the handler to get bytes sent in this session.
     */
    int resumedBytes;
    /**
     * Percent denominator: sizes of task.message and task.filePath added.
     */
    int totalBytes;
    /**
     * Last session byte count reported; reports go out only when the count changes.
     */
    int lastSpeed;

    public SinaS3Uploader() {
        this.uploadedBytes = 0;
        this.resumedBytes = 0;
        this.totalBytes = 0;
    }

    /**
     * Delegates to the static S3UploadClient.refreshToken rather than the inherited instance
     * method.
     */
    @Override
    public final UploadIdResult refreshUploadId(String uploadId, UploadIdResult result) throws Exception {
        return S3UploadClient.refreshToken(uploadId, result);
    }

    @Override
    public final FinishUploadResult finishUpload(String scid, int partNumber, long fileSize, float bytesPerSecond, UploadTask task) throws JSONException {
        return super.finishUpload(scid, partNumber, fileSize, bytesPerSecond, task);
    }

    @Override
    public final BlockUrlResult getBlockUrl(UploadPart part, String scid, int partNumber) throws HttpRequest.HttpRequestException, JSONException {
        // Taken before the request is built so the result records when it started.
        long requestTime = System.currentTimeMillis();
        // source and access_token go only in the query string; scid, number and token are also put
        // into params below.
        String blockUrl = String.format("%s/video/block_url.json?source=%s&access_token=%s&scid=%s&number=%d&token=%s", UploadConstants.baseUrl, UploadConfig.getChannel(), UploadConfig.getAccessToken(), scid, Integer.valueOf(partNumber), UploadConfig.getFallbackAccessToken());
        HashMap<String, Object> params = new HashMap<>(10);
        params.put("token", UploadConfig.getFallbackAccessToken());
        params.put("scid", scid);
        params.put("number", Integer.valueOf(partNumber));
        String type = FileUtil.getMimeType(part.filePath);
        File file = new File(part.filePath);
        String md5;
        params.put("part_size", Long.valueOf(part.size));
        // The span is chosen by the part's own number, not the argument: part 0 hashes the whole
        // file, others only size bytes from offset, narrowed to int.
        if (part.partNumber == 0) {
            md5 = FileUtil.md5(file);
        } else {
            md5 = FileUtil.md5(file, (int) part.offset, (int) part.size);
        }
        params.put("part_md5", md5);
        params.put("mime_type", type);
        params.put("network", NetworkUtils.getNetworkName(UploadConfig.getContext()));
        // The computed MD5 is returned with the prepared GET request, its URL, method, start time
        // and params.
        return new BlockUrlResult(HttpRequest.get(blockUrl, params).timeouts().noCaches().acceptJson().contentType(type, null), blockUrl, "GET", requestTime, params, md5);
    }

    /**
     * Posts a whole file in one request; status, body and ETag are read after the send returns.
     */
    @Override
    public final UploadResult putUploadPart(String uploadId, String url, String filePath, String md5) throws Exception {
        long requestTime = System.currentTimeMillis();
        UploadResult result = new UploadResult(url, "POST", requestTime);
        HashMap<String, String> headers = new HashMap<>();
        String mimeType = FileUtil.getMimeType(filePath);
        headers.put("Content-MD5", md5);
        headers.put("Content-Type", mimeType);
        // Full file size, matching the whole-file send below (offset 0, length -1).
        headers.put("Content-Length", new StringBuilder(String.valueOf(FileUtil.fileSize(filePath))).toString());
        HashMap<String, Object> params = new HashMap<>();
        params.put("source", UploadConfig.getChannel());
        params.put("access_token", UploadConfig.getAccessToken());
        params.put("token", UploadConfig.getFallbackAccessToken());
        params.put("uploadId", uploadId);
        HttpRequest request = HttpRequest.post(url, params).timeouts().noCaches().acceptJson().headers(headers);
        request.sendFile(new File(filePath), 0, -1, new UploadProgressListener() {
            @Override
            public final void onProgress(int progress) {
                // Each callback value is added as a byte increment to the shared counter.
                SinaS3Uploader.this.uploadedBytes = SinaS3Uploader.this.uploadedBytes + progress;
            }
        });
        result.httpCode = request.code();
        result.parseBody(request.body());
        result.etag = request.header("ETag");
        return result;
    }

    /**
     * Posts one byte range of a file to the host and path from the block-URL step, tagged with
     * upload id, part number and size.
     */
    @Override
    public final UploadResult putUploadPartRange(BlockUrlResult urlResult, UploadPart part, String mimeType, String md5) throws Exception {
        long requestTime = System.currentTimeMillis();
        String uploadId = urlResult.uploadId;
        // Host and uploadPath are joined directly, with no separator added.
        String partUrl = new StringBuilder(String.valueOf(urlResult.host)).append(urlResult.uploadPath).toString();
        int partNumber = part.partNumber;
        String filePath = part.filePath;
        long offset = part.offset;
        // Narrowed to int; used as Content-Length, partSize and send length, so the three agree.
        int size = (int) part.size;
        UploadResult result = new UploadResult(partUrl, "POST", requestTime);
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Content-MD5", md5);
        headers.put("Content-Type", mimeType);
        headers.put("Content-Length", new StringBuilder(String.valueOf(size)).toString());
        HashMap<String, Object> params = new HashMap<>();
        params.put("source", UploadConfig.getChannel());
        params.put("access_token", UploadConfig.getAccessToken());
        params.put("token", UploadConfig.getFallbackAccessToken());
        params.put("uploadId", uploadId);
        params.put("partNumber", Integer.valueOf(partNumber));
        params.put("partSize", Integer.valueOf(size));
        Log.e("[SinaS3Client]", "putUploadFile....1 offset:" + offset + " partNumber:" + partNumber + " size:" + size + filePath);
        HttpRequest request = HttpRequest.post(partUrl, params).acceptJson().headers(headers);
        // Sends size bytes from offset, matching the declared Content-Length.
        request.sendFile(new File(filePath), (int) offset, size, new UploadProgressListener() {
            @Override
            public final void onProgress(int progress) {
                SinaS3Uploader.this.uploadedBytes = SinaS3Uploader.this.uploadedBytes + progress;
            }
        });
        // Read only after sendFile has written the whole range.
        result.httpCode = request.code();
        result.parseBody(request.body());
        result.etag = request.header("ETag");
        return result;
    }

    /**
     * Seeds counters on the first call only; later calls only restart the one-second timer.
     */
    @Override
    public final void beginUpload(UploadTask task) {
        // A null task sets no counters and starts no timer.
        if (task != null) {
            if (this.handler == null) {
                // Both sizes are narrowed to int before being summed.
                int videoSize = (int) FileUtil.fileSize(task.message);
                int imageSize = (int) FileUtil.fileSize(task.filePath);
                this.totalBytes = videoSize + imageSize;
                int totalParts = task.partNumber;
                this.uploadedBytes = 0;
                this.resumedBytes = 0;
                // On resume, parts sent earlier count as already uploaded
                if (totalParts > 0) {
                    this.uploadedBytes += videoSize;
                    this.resumedBytes += videoSize;
                    if (totalParts > 1) {
                        // Example: partNumber 3, chunk 1,000,000, task.message 200,000 bytes:
                        // 200,000 plus 2,000,000 gives both counters 2,200,000, so the session
                        // count starts at 0.
                        videoSize = task.getChunkSize() * (totalParts - 1);
                        this.uploadedBytes += videoSize;
                        this.resumedBytes += videoSize;
                    }
                }
                // Bound to the main looper, so ticks run on the main thread.
                this.handler = new UploadProgressHandler(this, Looper.getMainLooper());
            }
            // Removing a queued tick before scheduling one keeps repeated calls from stacking
            // ticks.
            this.stopped = false;
            this.handler.removeMessages(0);
            this.handler.sendEmptyMessageDelayed(0, 1000);
        }
    }

    /**
     * The flag blocks the next reschedule and removeMessages drops a queued tick; the handler
     * exists only after beginUpload ran with a non-null task.
     */
    @Override
    public final void onUploadFinished() {
        this.stopped = true;
        this.handler.removeMessages(0);
    }
}
