/*
 * Uploads one video file and its cover image on a dedicated thread. Progress is kept in a
 * content-provider row matched by "_data=?", so a failed or interrupted upload can resume on a
 * later run. run() calls doUpload(), which reads that row, gets or refreshes upload credentials,
 * and then takes one of two paths. One path sends both files to Qiniu through uploadByQiniu; the
 * other sends the cover and numbered video parts through the chosen uploader and then merges them.
 * The try* helpers share lastRequestTime through checkTimeout, which stops a step once 60 seconds
 * pass without a successful response, and they retry with a doubling sleep while the network is up
 * and the thread is not interrupted. Qiniu completion handlers talk to the waiting upload thread
 * only through the volatile done, ok and retry flags, and outcomes reach the task's progress
 * listener and cancel checker as numeric codes.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.yixia.upload.provider.UploaderProvider;
import com.yixia.upload.service.UploaderService;
import com.yixia.upload.util.HttpRequest;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.KeyGenerator;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.qiniu.android.storage.persistent.FileRecorder;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extending Thread means start() runs run() on a new thread. The Future methods are used only for
 * cancellation: cancel(true) marks both Qiniu waits as done, and the other Future methods return
 * fixed values.
 */
public final class UploadRunnable extends Thread implements Future {
    // The Qiniu callbacks set these flags on the main thread while run() waits on them, so they
    // are volatile.
    public volatile boolean videoDone;
    /**
     * Holds the scid, keys and tokens for the Qiniu path. doUpload first fills it from the stored
     * row; tryGetUploadId, refreshToken or tryRefreshQiniuUploadToken may replace it, and a failed
     * refresh can set it to null.
     */
    UploadIdResult uploadInfo;
    /**
     * Chosen by task type once credentials exist. It stays null until doUpload or a successful id
     * request assigns it, which is why run() checks it before calling onUploadFinished.
     */
    S3UploadClient uploader;
    /**
     * Opened at the start of run() and flushed, closed and possibly archived at its end. Most
     * steps still check it for null before writing.
     */
    LogWriter logger;
    /**
     * Result of the image completion handler. It is only meaningful after imageDone turns true.
     */
    volatile boolean imageUploadOk;
    /**
     * Becomes true when the server reports status 200, either in the video upload response or in a
     * reply from the qiniu_callback.json retry. uploadByQiniu's final result depends on it.
     */
    volatile boolean callbackOk;
    /**
     * Ends the image wait loop. The image handler, cancel(true) and the loop's own give-up
     * branches set it.
     */
    public volatile boolean imageDone;
    /**
     * Retry flags are set by the completion handlers and consumed, then cleared, by the upload
     * thread's wait loops. They are not acted on inside the handlers themselves.
     */
    volatile boolean imageRetryRequested = false;
    volatile boolean videoRetryRequested = false;
    volatile boolean callbackRetryRequested = false;
    /**
     * The cover and media URLs are taken from the Qiniu video response or the merge result. They
     * are passed to the listener with code 103, and imageUrl is stored as upload_thumb.
     */
    String imageUrl;
    String mediaUrl;
    private final UploadTask task;
    /**
     * Computed once from the video path and reused as the content type for part uploads and for
     * the id request.
     */
    private final String mimeType;
    /**
     * Time of the last successful response, or of the start of the upload. checkTimeout measures
     * the 60-second limit from it.
     */
    private long lastRequestTime;
    /**
     * The merge step reports elapsed seconds since this moment to finishUpload.
     */
    private long uploadStartTime;
    private Context context;
    ContentResolver resolver;
    /**
     * The single selection argument for every "_data=?" update on the upload row. It holds the
     * condition passed to the constructor.
     */
    String[] dataArgs;
    private boolean resumeEnabled;
    /**
     * A value of 200 means that file was already uploaded, as read from the row in doUpload.
     * Otherwise the value stays 0 and the file is sent again.
     */
    private int imageUploadStatus = 0;
    private int videoUploadStatus = 0;
    /**
     * Each counter allows at most three attempts of its kind before the wait loop gives up. The
     * image and video counters are fields, so they persist across the nested uploadByQiniu calls.
     */
    int imageRetryCount;
    int videoRetryCount;
    private int callbackRetryCount = 0;

    /**
     * Only stores its inputs and opens nothing. The log file is opened later, in run(), on the
     * upload thread.
     */
    public UploadRunnable(UploadTask task, Context context, ContentResolver resolver, String condition, boolean resumeEnabled) {
        this.task = task;
        this.context = context;
        this.mimeType = FileUtil.getMimeType(task.filePath);
        this.logger = new LogWriter("log_upload.log");
        this.resolver = resolver;
        this.dataArgs = new String[]{condition};
        this.resumeEnabled = resumeEnabled;
    }

    @Override
    public final void run() {
        // The log must be open before doUpload because nearly every step writes to it.
        this.logger.open();
        boolean result = this.doUpload();
        // On failure the row gets status 3 and upload_first 1. The next doUpload then reads
        // firstUpload as non-zero and takes the resume branches that reuse stored keys instead of
        // requesting a new id. The cancel checker finally receives -202.
        if(!result) {
            ContentValues values = new ContentValues();
            Log.e("videoappupload", "uploadrunnable.run status =3 标记错误");
            values.put("status", Integer.valueOf(3));
            values.put("upload_first", Integer.valueOf(1));
            if(this.resolver != null) {
                this.resolver.update(UploaderProvider.contentUri, values, "_data=?", this.dataArgs);
            }

            if(this.logger != null) {
                this.logger.logMessage(String.format("-----------------------upload faild !!! try faild !!! need reUpload !!! current PartNumber:%d scid:%s", new Object[]{Integer.valueOf(this.task.partNumber), this.task.uploadId}));
            }

            Log.e("[videoapp]UploadRunnable", "run... uploadPartsInSeries faild!!   isInterrupted:" + Thread.currentThread().isInterrupted());
            this.notifyStatus(-202);
        }

        // Runs on both success and failure, so the uploader is always told the attempt is over
        // once one was created.
        if(this.uploader != null) {
            this.uploader.onUploadFinished();
        }

        // Flushes before closing so buffered log lines reach the file. Each close has its own try
        // block, so a failure closing the writer does not skip closing printWriter.
        LogWriter logWriter = this.logger;
        if(logWriter.writer != null) {
            try {
                logWriter.writer.flush();
                logWriter.writer.close();
                logWriter.writer = null;
            } catch (Exception e) {
                Log.e("LogHelper", "stop", e);
            }
        }

        if(logWriter.printWriter != null) {
            try {
                logWriter.printWriter.close();
                logWriter.printWriter = null;
            } catch (Exception e) {
                Log.e("LogHelper", "stop", e);
            }
        }

        // Archive the log file once it grows beyond 512 KB
        if(logWriter.logFile.exists() && logWriter.logFile.length() > 524288L) {
            // The copy is named after the current time in milliseconds and placed in the log
            // directory. The original is deleted only when the copy succeeded, so a failed copy
            // keeps the file instead of losing it.
            String backupName = String.valueOf(new Date().getTime());
            File backupFile = new File(UploadConfig.getLogDir(), backupName);
            if(FileUtil.copyFile(logWriter.logFile, backupFile)) {
                logWriter.logFile.delete();
            }
        }
    }

    /**
     * Returns true once more than 60 000 ms have passed since lastRequestTime, after logging and
     * sending -201 to the cancel checker. Only a successful result moves lastRequestTime forward,
     * so failures and exceptions (passed as null) never extend the window. Example: last success
     * at 10 000 ms, a failed reply at 50 000 ms leaves it unchanged, and a check at 70 001 ms
     * times out.
     */
    private boolean checkTimeout(String method, BaseUploadResult result) {
        long time = System.currentTimeMillis();
        if(time - this.lastRequestTime > 60000L) {
            Log.e("[videoapp]UploadRunnable", "run... checkRequestTimeout faild!! method:" + method);
            if(this.logger != null) {
                this.logger.logMessage("run... checkRequestTimeout faild!! method:" + method);
            }

            if(this.logger != null) {
                this.logger.logMessage("[UploadRunnable]timeout..." + time + " method:" + method);
            }

            this.notifyStatus(-201);
            return true;
        } else {
            // A null or failed result returns false without resetting the clock, so repeated
            // failures still run into the 60-second limit.
            if(result != null && result.isSuccess()) {
                this.lastRequestTime = time;
            }

            return false;
        }
    }

    /**
     * Uploads the cover (task.message) under imageKey, unless the row already records it, and then
     * the video file under mediaKey. The calling thread blocks by polling the flags the completion
     * handlers set. It returns true only when the image succeeded and the server confirmed the
     * video with status 200. A 401 triggers a token refresh and a nested call of this same method.
     */
    private boolean uploadByQiniu(String scid, String imageKey, String imageToken, String mediaKey, String mediaToken) {
        Log.e("MM", "uploadByQiniuForVideo()");
        boolean imageResult = false;
        // A stored image_upload_status of 200 skips the image entirely and counts as success.
        if(this.imageUploadStatus != 200) {
            Log.e("MM", "uploadByQiniuForImage()");
            // The "x:" entries are custom variables sent with the Qiniu upload. The video upload
            // below sends the same five values.
            HashMap imageParams = new HashMap();
            imageParams.put("x:scid", scid);
            imageParams.put("x:version", UploadConfig.getVersionName());
            imageParams.put("x:firstUpload", String.valueOf(this.task.firstUpload));
            imageParams.put("x:channel", UploadConfig.getAppName());
            imageParams.put("x:os", S3UploadClient.osName);
            // The image cancellation signal never cancels, and its progress is only logged, not
            // reported to the listener.
            UploadOptions imageOptions = new UploadOptions(imageParams, null, false, new UpProgressHandler() {
                @Override
                public final void progress(String progressKey, double progress) {
                    Log.e("[videoapp]UploadRunnable", "qiniu image progress " + progress);
                    Log.e("MM", "qiniu image progress " + progress);
                }
            }, new UpCancellationSignal() {
                @Override
                public final boolean isCancelled() {
                    return false;
                }
            });
            // This manager has no recorder, so no resume record is kept for the image, unlike the
            // video manager below.
            UploadManager imageUploadManager = new UploadManager(Uploader.configuration().build());
            if(this.logger != null) {
                this.logger.logMessage("qiniu upload image start !");
            }

            // put returns immediately. The handler runs later and communicates only through the
            // volatile flags that the loop below polls.
            imageUploadManager.put(this.task.message, imageKey, imageToken, new UpCompletionHandler() {
                @Override
                public final void complete(String key, ResponseInfo info, JSONObject response) {
                    Log.e("[videoapp]UploadRunnable", "complete");
                    Log.e("MM", "complete()");
                    // Success needs both a body whose status field is 200 and info.isOK(). A 401
                    // keeps imageDone false and asks the loop for a token refresh. Any other
                    // outcome ends the wait as a failure.
                    if(response != null && response.optInt("status") == 200 && info.isOK()) {
                        Log.e("MM", "info=" + info.toString());
                        Log.e("MM", "response=" + response.toString());
                        UploadRunnable.this.imageUploadOk = true;
                        UploadRunnable.this.imageDone = true;
                        UploadRunnable.this.imageRetryRequested = false;
                        UploadRunnable.this.imageRetryCount = 0;
                    } else if(info.statusCode == 401) {
                        UploadRunnable.this.imageUploadOk = false;
                        UploadRunnable.this.imageDone = false;
                        UploadRunnable.this.imageRetryRequested = true;
                    } else {
                        UploadRunnable.this.imageUploadOk = false;
                        UploadRunnable.this.imageDone = true;
                    }

                    if(UploadRunnable.this.logger != null) {
                        UploadRunnable.this.logger.logMessage(String.format("qiniu upload image end ! info=%s&key=%s&response=%s&tatusCode=%s", new Object[]{info, key, response, Integer.valueOf(info.statusCode)}));
                    }

                }
            }, imageOptions);

            // Waits for the image callback; a 401 triggers a token refresh and another attempt
            while(!this.imageDone) {
                // The loop polls without sleeping. It ends only when the handler, cancel(true) or
                // one of the give-up branches below sets imageDone.
                if(this.imageRetryRequested) {
                    this.imageRetryRequested = false;
                    ++this.imageRetryCount;
                    // The counter is a field shared by nested calls and reset only on image
                    // success. Example: after three 401 replies have each refreshed and retried,
                    // the fourth 401 raises the count to 4 and ends the image step as a failure.
                    if(this.imageRetryCount <= 3) {
                        // A refresh counts as usable only when it returns a non-empty imageKey. A
                        // null or key-less result goes to the failure branch.
                        this.uploadInfo = this.tryRefreshQiniuUploadToken(scid, this.uploadInfo, 3000L);
                        if(this.uploadInfo != null && this.uploadInfo.imageKey != null && !this.uploadInfo.imageKey.equals("")) {
                            // The retry re-enters uploadByQiniu with the refreshed keys and
                            // tokens. That nested call also runs the video step, so its result
                            // is returned here.
                            return this.uploadByQiniu(this.uploadInfo.scid, this.uploadInfo.imageKey, this.uploadInfo.imageToken, this.uploadInfo.mediaKey, this.uploadInfo.mediaToken);
                        } else {
                            if(this.logger != null) {
                                this.logger.logMessage("图片上传tryRefreshQiniuUploadToken刷新失败,退出");
                            }

                            // Marks the row failed and notifies the listener. Setting imageDone
                            // then lets the loop exit with imageUploadOk false.
                            this.reportUploadError();
                            this.imageDone = true;
                            this.imageUploadOk = false;
                        }
                    } else {
                        if(this.logger != null) {
                            this.logger.logMessage("次数限制,结束循环,发送失败广播");
                        }

                        this.reportUploadError();
                        this.imageDone = true;
                        this.imageUploadOk = false;
                        this.imageRetryRequested = false;
                    }
                }
            }

            // Persisting 200 lets a later run skip the image even if the video step fails now.
            if(this.imageUploadOk) {
                ContentValues imageRequest = new ContentValues();
                imageRequest.put("image_upload_status", Integer.valueOf(200));
                if(this.resolver != null) {
                    this.resolver.update(UploaderProvider.contentUri, imageRequest, "_data=?", this.dataArgs);
                }
            }

            imageResult = this.imageUploadOk;
        } else {
            if(this.logger != null) {
                this.logger.logMessage("图片上次就上传成功 ,这次不用再次上传");
            }

            imageResult = true;
        }

        // The video is attempted only after the image has succeeded or was already done. Otherwise
        // the method returns false.
        if(imageResult) {
            if(this.logger != null) {
                this.logger.logMessage("图片上传成功 ");
            }

            Log.e("[videoapp]UploadRunnable", "图片上传成功");
            if(this.logger != null) {
                this.logger.logMessage("qiniu upload video token =" + mediaToken);
            }

            final HashMap videoParams = new HashMap();
            videoParams.put("x:scid", scid);
            videoParams.put("x:version", UploadConfig.getVersionName());
            videoParams.put("x:firstUpload", String.valueOf(this.task.firstUpload));
            videoParams.put("x:channel", UploadConfig.getAppName());
            videoParams.put("x:os", S3UploadClient.osName);
            // Video progress goes to the uploader as code 101 with a whole percentage. Example:
            // progress 0.456 gives Math.round(45.6) = 46.
            UploadOptions videoOptions = new UploadOptions(videoParams, null, false, new UpProgressHandler() {
                @Override
                public final void progress(String progressKey, double progress) {
                    if(UploadRunnable.this.logger != null) {
                        UploadRunnable.this.logger.logMessage("qiniu upload video progress " + progress);
                    }

                    Log.e("[videoapp]UploadRunnable", "qiniu upload video progress " + progress);
                    Log.e("XXX", "onInfo INF_PROGRESS");
                    UploadRunnable.this.uploader.reportProgress(101, Math.round(100.0D * progress));
                }
            }, new UpCancellationSignal() {
                // Returning videoDone lets the SDK stop sending chunks once the wait loop has
                // ended or cancel(true) has run.
                @Override
                public final boolean isCancelled() {
                    return UploadRunnable.this.videoDone;
                }
            });
            UploadManager videoUploadManager = null;
            final File videoFile = new File(this.task.filePath);
            // A missing video file fails the step before any manager is built.
            if(!videoFile.exists()) {
                if(this.logger != null) {
                    this.logger.logMessage("视频文件不存在!");
                }

                return false;
            }

            try {
                // Resume state is kept in a QiniuAndroid folder beside the video. The key
                // generator hashes the video's absolute path, so a later run on the same path
                // finds the same record and can continue.
                FileRecorder recorder = new FileRecorder(videoFile.getParentFile().getPath() + "/QiniuAndroid");
                videoUploadManager = new UploadManager(Uploader.configuration().recorder(recorder, new KeyGenerator() {
                    @Override
                    public final String gen(String filename, File file) {
                        return NetworkUtils.md5(videoFile.getAbsolutePath());
                    }
                }).build());
            } catch (IOException e1) {
                // If the recorder cannot be created, the manager stays null and the method returns
                // false below without uploading.
                e1.printStackTrace();
            }

            if(this.logger != null) {
                this.logger.logMessage("qiniu upload video start !");
            }

            if(videoUploadManager != null) {
                videoUploadManager.put(videoFile, mediaKey, mediaToken, new UpCompletionHandler() {
                    @Override
                    public final void complete(String key, ResponseInfo info, JSONObject response) {
                        // These lines only log diagnostics. The outcome is decided by the checks
                        // that follow.
                        if(response != null) {
                            Log.e("UploadRunnable", "status=" + response.isNull("status"));
                            Log.e("UploadRunnable", "info.statusCode=" + info.statusCode + "-info.isOK()=" + info.isOK() + ",status=" + response.optInt("status") + ",response=" + response.toString());
                            Log.e("UploadRunnable", String.valueOf(response.optInt("error_code")));
                            Log.e("UploadRunnable", String.valueOf(response.optInt("error_code") == 26910));
                        }

                        // info.isOK() alone records video_upload_status 200 and the URLs, whatever
                        // the status field says. A later run that sees both statuses at 200 then
                        // only repeats the server confirmation in doUpload.
                        if(info.isOK()) {
                            UploadRunnable.this.imageUrl = response.optString("img");
                            UploadRunnable.this.mediaUrl = response.optString("media_url");
                            ContentValues values = new ContentValues();
                            values.put("video_upload_status", Integer.valueOf(200));
                            if(UploadRunnable.this.resolver != null) {
                                UploadRunnable.this.resolver.update(UploaderProvider.contentUri, values, "_data=?", UploadRunnable.this.dataArgs);
                            }
                        }

                        // Decision order: a body status of 200 is success. An HTTP 401 requests a
                        // token retry, and a null body fails. Any code other than 579 with an
                        // error_code other than 26910 or 26904 fails. The remaining cases repeat
                        // the server confirmation instead of the upload.
                        if(response != null && !response.isNull("status") && response.optInt("status") == 200) {
                            UploadRunnable.this.callbackOk = true;
                            UploadRunnable.this.videoDone = true;
                        } else if(info.statusCode == 401) {
                            if(UploadRunnable.this.logger != null) {
                                UploadRunnable.this.logger.logMessage("[UploadRunnable] 401 -重试次数count=" + UploadRunnable.this.videoRetryCount);
                            }

                            UploadRunnable.this.callbackOk = false;
                            UploadRunnable.this.videoDone = false;
                            UploadRunnable.this.videoRetryRequested = true;
                        } else if(response == null) {
                            if(UploadRunnable.this.logger != null) {
                                UploadRunnable.this.logger.logMessage("[UploadRunnable] 异常response==null");
                            }

                            UploadRunnable.this.callbackOk = false;
                            UploadRunnable.this.videoDone = true;
                        } else if(info.statusCode != 579 && response.optInt("error_code") != 26910 && response.optInt("error_code") != 26904) {
                            UploadRunnable.this.callbackOk = false;
                            UploadRunnable.this.videoDone = true;
                        } else {
                            if(UploadRunnable.this.logger != null) {
                                UploadRunnable.this.logger.logMessage(new StringBuilder("[UploadRunnable] 579特殊处理,新加26910和26904重试 response是否为null.").append(response == null).append("info.statusCode=").append(info.statusCode).append(",error_code=").append(response.optInt("error_code")).toString());
                            }

                            Log.e("XXX", "doQniu_callback");
                            UploadRunnable.this.callbackOk = false;
                            UploadRunnable.this.videoDone = false;
                            UploadRunnable.this.callbackRetryRequested = true;
                        }

                        if(UploadRunnable.this.logger != null) {
                            UploadRunnable.this.logger.logMessage(String.format("qiniu upload video end ! info=%s&key=%s&response=%s&statusCode=%s", new Object[]{info, key, response, Integer.valueOf(info.statusCode)}));
                        }

                    }
                }, videoOptions);

                // Waits for the video callback; handles token refresh and qiniu_callback retries
                while(!this.videoDone) {
                    // Up to three token retries each run a nested uploadByQiniu. Unlike the image
                    // branch, its return value is not used; this loop keeps waiting on videoDone
                    // and callbackOk, which the nested call's handlers set.
                    if(this.videoRetryRequested) {
                        this.videoRetryRequested = false;
                        ++this.videoRetryCount;
                        if(this.videoRetryCount <= 3) {
                            this.uploadInfo = this.tryRefreshQiniuUploadToken(scid, this.uploadInfo, 3000L);
                            // The keys and tokens are replaced only when the refresh produced a
                            // non-empty imageKey. Otherwise the retry reuses the previous ones.
                            if(this.uploadInfo != null && this.uploadInfo.imageKey != null && !this.uploadInfo.imageKey.equals("")) {
                                imageKey = this.uploadInfo.imageKey;
                                imageToken = this.uploadInfo.imageToken;
                                mediaKey = this.uploadInfo.mediaKey;
                                mediaToken = this.uploadInfo.mediaToken;
                            }

                            this.uploadByQiniu(scid, imageKey, imageToken, mediaKey, mediaToken);
                        } else {
                            if(this.logger != null) {
                                this.logger.logMessage("次数限制,结束循环,发送失败广播");
                            }

                            // After the third token retry, the next 401 ends the wait with
                            // callbackOk false and resets the counter for any later call.
                            this.videoDone = true;
                            this.videoRetryRequested = false;
                            this.videoRetryCount = 0;
                        }
                    }

                    // Each confirmation attempt waits a fixed 6 seconds and then posts the same
                    // form as notifyQiniuCallback. At most three posts are made: the flag from the
                    // video handler starts count 1, and each 26910 or 26904 reply requests
                    // another.
                    if(this.callbackRetryRequested) {
                        ++this.callbackRetryCount;
                        this.callbackRetryRequested = false;
                        if(this.callbackRetryCount <= 3) {
                            // This delay is constant, unlike the doubling waits of the try*
                            // helpers.
                            SystemClock.sleep(6000L);
                            HttpPost callbackRequest = new HttpPost(UploadConstants.baseUrl + "/video/qiniu_callback.json");
                            ArrayList callbackForm = new ArrayList();
                            callbackForm.add(new BasicNameValuePair("scid", scid));
                            callbackForm.add(new BasicNameValuePair("vesion", UploadConfig.getVersionName()));
                            callbackForm.add(new BasicNameValuePair("firstUpload", String.valueOf(this.task.firstUpload)));
                            callbackForm.add(new BasicNameValuePair("channel", UploadConfig.getAppName()));
                            callbackForm.add(new BasicNameValuePair("os", S3UploadClient.osName));
                            callbackForm.add(new BasicNameValuePair("token", UploadConfig.getFallbackAccessToken()));
                            Log.e("XXX", "scid=" + scid);
                            Log.e("XXX", "vesion" + UploadConfig.getVersionName());
                            Log.e("XXX", "firstUpload=" + String.valueOf(this.task.firstUpload));
                            Log.e("XXX", "channel=" + UploadConfig.getAppName());
                            Log.e("XXX", "os=" + S3UploadClient.osName);

                            DefaultHttpClient httpClient = new DefaultHttpClient();
                            try {
                                // The form is URL-encoded in UTF-8, and a new client is created
                                // for every attempt.
                                callbackRequest.setEntity(new UrlEncodedFormEntity(callbackForm, "UTF-8"));
                                HttpResponse response = httpClient.execute(callbackRequest);
                                // A non-200 HTTP status ends the wait as a failure and resets the
                                // confirmation counter.
                                if(response.getStatusLine().getStatusCode() == 200) {
                                    String strResult = EntityUtils.toString(response.getEntity());
                                    Log.e("XXX", "doQniu_callback.strResult=" + strResult);
                                    (new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss")).format(new Date());

                                    try {
                                        JSONObject json = new JSONObject(strResult);
                                        int code = 0;
                                        // Missing status or error_code fields count as 0, so a
                                        // body without status is never taken as success.
                                        if(!json.isNull("status")) {
                                            code = json.getInt("status");
                                        }

                                        int err_code = 0;
                                        if(!json.isNull("error_code")) {
                                            err_code = json.getInt("error_code");
                                        }

                                        if(this.logger != null) {
                                            this.logger.logMessage("[UploadRunnable] qiniu_callback.json onSuccess.code=" + code + ",err_code=" + err_code);
                                        }

                                        // Example: replies of 26910, then 26904, then 26910 use
                                        // counts 2 and 3. The next request raises the count to 4,
                                        // which reaches the limit branch and ends with callbackOk
                                        // false.
                                        if(code == 200) {
                                            this.callbackRetryCount = 0;
                                            this.callbackOk = true;
                                            this.videoDone = true;
                                        } else if(err_code != 26910 && err_code != 26904) {
                                            if(this.logger != null) {
                                                this.logger.logMessage("[UploadRunnable] 579调用 onSuccess...code=" + code);
                                            }

                                            this.callbackOk = false;
                                            this.videoDone = true;
                                        } else {
                                            this.callbackOk = false;
                                            this.videoDone = false;
                                            this.callbackRetryRequested = true;
                                        }
                                    } catch (JSONException e) {
                                        // An unreadable body ends the wait as a failure without
                                        // another attempt.
                                        this.callbackOk = false;
                                        this.videoDone = true;
                                        e.printStackTrace();
                                    }
                                } else {
                                    if(this.logger != null) {
                                        this.logger.logMessage("[UploadRunnable] 579调用 onFailure...");
                                    }

                                    this.callbackOk = false;
                                    this.callbackRetryCount = 0;
                                    this.videoDone = true;
                                }
                            } catch (Exception e) {
                                // Network or encoding exceptions also end the wait as a failure,
                                // not a retry.
                                this.callbackOk = false;
                                this.videoDone = true;
                                e.printStackTrace();
                            } finally {
                                // Each attempt's connection manager is shut down here, whatever
                                // the outcome.
                                httpClient.getConnectionManager().shutdown();
                            }
                        } else {
                            // Limit reached: all flags are cleared so the loop exits with
                            // callbackOk unchanged, which is false on this path.
                            this.videoDone = true;
                            this.videoRetryRequested = false;
                            this.callbackRetryRequested = false;
                            this.videoRetryCount = 0;
                        }
                    }
                }

                if(this.callbackOk) {
                    Log.e("[videoapp]UploadRunnable", "视频上传成功");
                }

                // imageResult is always true at this point, so the result rests on callbackOk.
                return imageResult && this.callbackOk;
            }

            // Reached only when the video upload manager could not be created.
            return false;
        } else {
            Log.e("[videoapp]UploadRunnable", "图片上传失败");
            if(this.logger != null) {
                this.logger.logMessage("图片上传成失败 ");
            }

            return false;
        }
    }

    /**
     * Makes one confirmation post with the same form as the retry loop and no retries. It returns
     * true only when the reply's JSON status is 200. HTTP errors, other codes (including 26910 and
     * 26904), parse errors and exceptions are logged and return false.
     */
    private boolean notifyQiniuCallback(String scid) {
        boolean requestCallbackResult = false;
        HttpPost imageRequest = new HttpPost(UploadConstants.baseUrl + "/video/qiniu_callback.json");
        ArrayList nameValuePares = new ArrayList();
        nameValuePares.add(new BasicNameValuePair("scid", scid));
        nameValuePares.add(new BasicNameValuePair("vesion", UploadConfig.getVersionName()));
        nameValuePares.add(new BasicNameValuePair("firstUpload", String.valueOf(this.task.firstUpload)));
        nameValuePares.add(new BasicNameValuePair("channel", UploadConfig.getAppName()));
        nameValuePares.add(new BasicNameValuePair("os", S3UploadClient.osName));
        nameValuePares.add(new BasicNameValuePair("token", UploadConfig.getFallbackAccessToken()));

        DefaultHttpClient httpClient = new DefaultHttpClient();
        try {
            imageRequest.setEntity(new UrlEncodedFormEntity(nameValuePares, "UTF-8"));
            HttpResponse httpResponse = httpClient.execute(imageRequest);
            // Only an HTTP 200 reply is parsed. Other statuses are logged with their code.
            if(httpResponse.getStatusLine().getStatusCode() == 200) {
                String strResult = EntityUtils.toString(httpResponse.getEntity());
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss");
                Date curDate = new Date();
                formatter.format(curDate);

                try {
                    JSONObject json = new JSONObject(strResult);
                    int code = 0;
                    if(!json.isNull("status")) {
                        code = json.getInt("status");
                    }

                    int err_code = 0;
                    if(!json.isNull("error_code")) {
                        err_code = json.getInt("error_code");
                    }

                    if(this.logger != null) {
                        this.logger.logMessage("[UploadRunnable] qiniu_callback.json onSuccess.code=" + code + ",err_code=" + err_code);
                    }

                    if(code == 200) {
                        if(this.logger != null) {
                            this.logger.logMessage("qiniu_callback成功");
                        }

                        requestCallbackResult = true;
                    } else if((err_code == 26910 || err_code == 26904) && this.logger != null) {
                        this.logger.logMessage("qiniu_callback失败 else if(err_code==26910 || err_code==26904");
                    }
                } catch (JSONException e) {
                    if(this.logger != null) {
                        this.logger.logMessage("qiniu_callback异常");
                    }

                    e.printStackTrace();
                }
            } else if(this.logger != null) {
                this.logger.logMessage("qiniu_callback失败.status=" + httpResponse.getStatusLine().getStatusCode());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            httpClient.getConnectionManager().shutdown();
        }

        return requestCallbackResult;
    }

    /**
     * Marks the row failed with status 3 and upload_first 1, as run() does. It then sends listener
     * code 103 with whatever URLs are currently set. uploadByQiniu calls it when the image token
     * refresh fails or its retries run out.
     */
    private void reportUploadError() {
        Log.e("videoappupload", "uploadrunnable.uploadedSendErr() status =3 标记错误");
        ContentValues values = new ContentValues();
        values.put("status", Integer.valueOf(3));
        values.put("upload_first", Integer.valueOf(1));
        if(this.resolver != null) {
            this.resolver.update(UploaderProvider.contentUri, values, "_data=?", this.dataArgs);
        }

        this.notifyListener(103, 0L, this.imageUrl, this.mediaUrl);
    }

    /**
     * Checks that both files exist and the thread is not interrupted, then reads the stored row. A
     * row with status 0 returns true at once. Otherwise it obtains or refreshes credentials and
     * uploads by the Qiniu path or the part path. On success it stores status 0 with the thumbnail
     * URL and notifies listener code 103. Every failure returns false so that run() can mark the
     * row.
     */
    private boolean doUpload() {
        // task.message holds the cover file's path. A missing cover is logged as 11105 and a
        // missing video as 11106.
        if(!new File(this.task.message).exists()) {
            if(this.logger != null) {
                this.logger.logMessage(String.format("errorCode=%d", new Object[]{Integer.valueOf(11105)}));
            }

            return false;
        } else {
            if(!new File(this.task.filePath).exists()) {
                if(this.logger != null) {
                    this.logger.logMessage(String.format("errorCode=%d", new Object[]{Integer.valueOf(11106)}));
                }

                return false;
            } else {
                // An interrupt before any network work ends the attempt as a failure.
                boolean isIntercepted = Thread.currentThread().isInterrupted();
                if(isIntercepted) {
                    return false;
                } else {
                    if(this.resolver != null) {
                        // The query selects by the video path, while updates use the constructor's
                        // condition. The column order must match the indices read below.
                        Cursor cursor = this.resolver.query(UploaderProvider.contentUri, new String[]{"status", "upload_first", "image_upload_status", "video_upload_status", "upload_base_storage", "imagekey", "mediakey", "imagetoken", "mediatoken", "upload_scid"}, "_data=?", new String[]{this.task.filePath}, (String)null);
                        boolean isComplete = false;
                        // With no row, the fields keep their defaults: statuses 0, uploadInfo null
                        // and the task's own firstUpload.
                        if(cursor.moveToFirst()) {
                            // upload_first overwrites the task's value. A row marked 1 by an
                            // earlier failure makes this run take the resume branches.
                            this.task.firstUpload = cursor.getInt(1);
                            this.imageUploadStatus = cursor.getInt(2);
                            this.videoUploadStatus = cursor.getInt(3);
                            this.task.uploadTarget = cursor.getString(4);
                            // Column 5 is imagekey and column 9 is upload_scid.
                            String imageKey = cursor.getString(5);
                            String mediaKey = cursor.getString(6);
                            String imageToken = cursor.getString(7);
                            String mediaToken = cursor.getString(8);
                            String uploadScid = cursor.getString(9);
                            if(this.logger != null) {
                                this.logger.logMessage("不是第一次上传,查询数据库scid=" + uploadScid + ",imagekey=" + imageKey + ",videokey=" + mediaKey);
                            }

                            this.uploadInfo = new UploadIdResult();
                            this.uploadInfo.scid = uploadScid;
                            // An existing uploadId on the task is kept. The stored scid fills it
                            // only when it is empty.
                            if(this.task.uploadId == null || this.task.uploadId.equals("")) {
                                this.task.uploadId = uploadScid;
                            }

                            this.uploadInfo.imageKey = imageKey;
                            this.uploadInfo.imageToken = imageToken;
                            this.uploadInfo.mediaKey = mediaKey;
                            this.uploadInfo.mediaToken = mediaToken;
                            // Status 0 is what a successful run writes. Finding it means the
                            // upload is already finished, so the method returns true without any
                            // network call.
                            if(cursor.getInt(0) == 0) {
                                isComplete = true;
                            }
                        }

                        // The cursor is closed before the early return so both paths release it.
                        cursor.close();
                        if(isComplete) {
                            if(UploadConfig.isDebug()) {
                                Log.e("[videoapp]UploadRunnable", "hasUploadComplate... true!!");
                            }

                            return true;
                        }
                    }

                    // Starts both the 60-second timeout window and the elapsed-time clock used by
                    // the merge step.
                    this.lastRequestTime = System.currentTimeMillis();
                    this.uploadStartTime = this.lastRequestTime;
                    // Credentials are fetched only when the task has no scid. Otherwise the
                    // existing values are reused and only the uploader is chosen.
                    if(TextUtils.isEmpty(this.task.scid)) {
                        if(this.task.isQiniu()) {
                            // firstUpload 0 means a first attempt, so a new upload id and Qiniu
                            // tokens are requested.
                            if(this.task.firstUpload == 0) {
                                if(this.logger != null) {
                                    this.logger.logMessage("第一次要去获取上传token");
                                }

                                this.uploadInfo = this.tryGetUploadId(3000L);
                            } else if(this.imageUploadStatus == 200 && this.videoUploadStatus == 200) {
                                if(this.logger != null) {
                                    this.logger.logMessage("不是第一次上传,但是上传成功了,需要qiniu_callback");
                                }

                                this.uploader = new SinaS3Uploader();
                                if(!this.notifyQiniuCallback(this.task.uploadId)) {
                                    if(this.logger != null) {
                                        this.logger.logMessage("图片和视频已经上传成功,但是qiniu_callback失败");
                                    }

                                    return false;
                                }

                                ContentValues callbackValues = new ContentValues();
                                callbackValues.put("status", Integer.valueOf(0));
                                callbackValues.put("upload_thumb", this.imageUrl);
                                if(this.resolver != null) {
                                    this.resolver.update(UploaderProvider.contentUri, callbackValues, "_data=?", this.dataArgs);
                                }

                                this.notifyListener(103, 0L, this.imageUrl, this.mediaUrl);
                                return true;
                            } else if(this.uploadInfo.imageKey != null && !this.uploadInfo.imageKey.equals("")) {
                                if(this.logger != null) {
                                    this.logger.logMessage("不是第一次上传,但是上传没成功成功了,需要刷新token  putObjectRequest.getScid()=" + this.task.uploadId);
                                }

                                this.uploader = new SinaS3Uploader();

                                try {
                                    this.uploadInfo = S3UploadClient.refreshToken(this.task.uploadId, this.uploadInfo);
                                } catch (Exception e) {
                                    // keeps the stored upload info when the refresh fails
                                }
                            } else {
                                // No stored keys, so a fresh upload id is requested as on a first
                                // attempt.
                                if(this.logger != null) {
                                    this.logger.logMessage("不是第一次上传,但是上传没成功成功了并且本地存储token为空,直接重新获取token");
                                }

                                this.uploader = new SinaS3Uploader();

                                try {
                                    this.uploadInfo = this.tryGetUploadId(3000L);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            // Non-Qiniu tasks always request a new id when the task has no scid.
                            this.uploadInfo = this.tryGetUploadId(3000L);
                        }

                        // A null result covers timeout, exhausted retries and a missing resolver,
                        // and ends the attempt.
                        if(this.uploadInfo == null) {
                            return false;
                        }
                    } else if(this.uploader == null) {
                        if(this.task.isWeibo()) {
                            this.uploader = new DebugSinaS3Uploader();
                        } else if(this.task.isQiniu()) {
                            this.uploader = new SinaS3Uploader();
                        } else {
                            this.uploader = new S3UploadClient();
                        }
                    }

                    // Guards every later uploader call. Both remaining paths dereference it.
                    if(this.uploader == null) {
                        Log.e("[videoapp]UploadRunnable", "s3 == null!!!");
                        if(this.logger != null) {
                            this.logger.logMessage("s3 == null!!!");
                        }

                        return false;
                    } else {
                        // The listener is handed over and the uploader state is reset before any
                        // transfer, for both paths.
                        this.uploader.progressListener = this.task.progressListener;
                        this.uploader.resetState();
                        ContentValues values;
                        if(this.task.isQiniu()) {
                            Log.e("MM", "使用七牛上传");
                            if(this.logger != null) {
                                this.logger.logMessage("使用七牛上传");
                            }

                            // uploadInfo can be null here when the task already had a scid and no
                            // row was found.
                            if(this.uploadInfo == null) {
                                Log.e("[videoapp]UploadRunnable", "qiniu uploadId == null!!!");
                                return false;
                            }

                            boolean qiniuOk = this.uploadByQiniu(this.uploadInfo.scid, this.uploadInfo.imageKey, this.uploadInfo.imageToken, this.uploadInfo.mediaKey, this.uploadInfo.mediaToken);
                            if(!qiniuOk) {
                                return false;
                            }
                        } else {
                            Log.e("MM", "使用s3上传");
                            if(this.logger != null) {
                                this.logger.logMessage("使用s3上传");
                            }

                            // Part path order: beginUpload, then all parts sized by
                            // task.getChunkSize(), then the merge. An interrupt between phases
                            // stops before the next phase starts.
                            this.uploader.beginUpload(this.task);
                            if(UploadConfig.isDebug()) {
                                Log.e("[videoapp]UploadRunnable", "tryGetUploadId success! partNumber:" + this.task.partNumber + " partSize:" + this.task.getChunkSize());
                            }

                            isIntercepted = Thread.currentThread().isInterrupted();
                            if(isIntercepted || !this.tryUploadPartAll(this.task.getChunkSize())) {
                                return false;
                            }

                            if(UploadConfig.isDebug()) {
                                Log.e("[videoapp]UploadRunnable", "tryUploadPartAll success!");
                            }

                            isIntercepted = Thread.currentThread().isInterrupted();
                            if(isIntercepted) {
                                return false;
                            }

                            // The merge starts with a 3000 ms base wait that doubles on each
                            // retry.
                            FinishUploadResult mergeResult = this.tryMergeUploader(3000L);
                            if(mergeResult != null && mergeResult.isSuccess()) {
                                if(UploadConfig.isDebug()) {
                                    Log.e("[videoapp]UploadRunnable", "tryMergeUploader success! img:" + mergeResult.imageUrl + " scid:" + mergeResult.scid);
                                }

                                this.imageUrl = mergeResult.imageUrl;
                                this.mediaUrl = mergeResult.mediaUrl;
                            } else {
                                // If the merge fails while the network is available, listener code
                                // 107 is sent and the row gets upload_number 0 and status 3, so
                                // the next run starts the parts from the beginning. Every branch
                                // here returns false.
                                isIntercepted = Thread.currentThread().isInterrupted();
                                if(!isIntercepted && this.context != null) {
                                    boolean networkAvailable = UploaderService.isNetworkAvailable(this.context);
                                    if(networkAvailable) {
                                        this.notifyListener(107, 0L, (Object)null, (Object)null);
                                        values = new ContentValues();
                                        values.put("upload_number", Integer.valueOf(0));
                                        Log.e("videoappupload", "uploadrunnable.uploadPartsInSeries() status =3 必须入库");
                                        values.put("status", Integer.valueOf(3));
                                        if(this.resolver != null) {
                                            this.resolver.update(UploaderProvider.contentUri, values, "_data=?", this.dataArgs);
                                        }

                                        return false;
                                    }
                                }

                                return false;
                            }
                        }

                        // Status 0 marks the row finished, which the check in the next doUpload
                        // relies on. The cover URL is kept as upload_thumb.
                        values = new ContentValues();
                        values.put("status", Integer.valueOf(0));
                        values.put("upload_thumb", this.imageUrl);
                        if(this.resolver != null) {
                            this.resolver.update(UploaderProvider.contentUri, values, "_data=?", this.dataArgs);
                        }

                        this.notifyListener(103, 0L, this.imageUrl, this.mediaUrl);
                        // Success is reported only when a resolver exists, since without one
                        // nothing was recorded.
                        return this.resolver != null;
                    }
                }
            }
        }
    }

    /**
     * Forwards an event to the task's listener when there is one. This class uses 100 after an id
     * or token is obtained, 103 on finish or a reported error, 104 after the cover or a part, and
     * 107 after a failed merge.
     */
    private void notifyListener(int what, long arg, Object data, Object extraData) {
        if(this.task != null && this.task.progressListener != null) {
            this.task.progressListener.onProgress(what, arg, data, extraData);
        }

    }

    /**
     * Passes a negative status to the task's cancel checker: -201 on a timeout and -202 when run()
     * sees a failed upload.
     */
    private void notifyStatus(int status) {
        if(this.task != null && this.task.cancelChecker != null) {
            this.task.cancelChecker.shouldStop(status);
        }

    }

    /**
     * Asks the uploader to merge, passing the upload id, 1, the video length and the elapsed
     * seconds. It returns the successful result or null. A failed result with a special error,
     * while online and not interrupted, sleeps twice the wait and recurses with it doubled. Other
     * failed results return null. Exceptions retry in this loop until checkTimeout, an interrupt
     * or loss of network stops them.
     */
    private FinishUploadResult tryMergeUploader(long wairTime) {
        FinishUploadResult mergeResult = null;

        while(true) {
            // The elapsed time is recomputed on each attempt. Example: 90 500 ms since
            // uploadStartTime gives 90.5 seconds.
            float time = (float)(System.currentTimeMillis() - this.uploadStartTime) / 1000.0F;

            try {
                FinishUploadResult result = this.uploader.finishUpload(this.task.uploadId, 1, (new File(this.task.filePath)).length(), time, this.task);
                // The timeout is checked before the result is used. A null result without a
                // timeout falls through and returns null.
                if(!this.checkTimeout("tryMergeUploader", result) && result != null) {
                    if(this.logger != null) {
                        this.logger.logRecord(result.toRecord());
                    }

                    if(result.isSuccess()) {
                        mergeResult = result;
                    } else if(result.hasSpecialError() && !Thread.currentThread().isInterrupted() && this.context != null && UploaderService.isNetworkAvailable(this.context)) {
                        // Example of the doubling: a base of 3000 ms sleeps 6 s, then 12 s, then
                        // 24 s. The 60-second window since the last success usually ends the
                        // sequence after a few rounds.
                        SystemClock.sleep(wairTime * 2L);
                        mergeResult = this.tryMergeUploader(wairTime * 2L);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                if(this.logger != null) {
                    this.logger.logMessage(String.format("method=tryMergeUploader&errorMessage=%s&scid=%s&trans=1&upload_time=%s", new Object[]{e.getMessage(), this.task.uploadId, String.valueOf(time)}));
                }

                if(!this.checkTimeout("tryMergeUploader", (BaseUploadResult)null) && this.context != null && UploaderService.isNetworkAvailable(this.context) && !Thread.currentThread().isInterrupted()) {
                    SystemClock.sleep(wairTime * 2L);
                    wairTime *= 2L;
                    continue;
                }
            }

            // Also reached after the recursive call, whose result is passed on unchanged.
            return mergeResult;
        }
    }

    /**
     * Sends the cover as part 0 and then each video part in turn. After each piece it records the
     * part number in the task and the row so a later run can resume. It returns true when nothing
     * remains and the thread was not interrupted.
     */
    private boolean tryUploadPartAll(long partSize) {
        // Both files already done means there is nothing to send.
        if(this.imageUploadStatus == 200 && this.videoUploadStatus == 200) {
            return true;
        } else {
            UploadPartFactory partFactory = new UploadPartFactory(this.task, partSize);
            if(UploadConfig.isDebug()) {
                Log.e("[videoapp]UploadRunnable", "[tryUploadPartAll]part count:" + partFactory.getPartCount() + " partNumber:" + this.task.partNumber + " offset:" + partFactory.offset + " partSize:" + partFactory.partSize);
            }

            int partCount = partFactory.getPartCount();
            while(partFactory.hasRemaining() && !Thread.currentThread().isInterrupted()) {
                UploadPart part;
                BlockUrlResult blockUrlInfo;
                // The cover goes first only on a fresh start, when the part number and the image
                // status are both 0.
                if(this.task.partNumber == 0 && this.imageUploadStatus == 0) {
                    Log.e("[videoapp][UploadRunnable]", "------------------------------\nbegin upload cover:" + this.task.message);
                    part = new UploadPart();
                    part.filePath = this.task.message;
                    part.size = (new File(part.filePath)).length();
                    part.partNumber = 0;
                    // The file's md5 travels as the part token into the block info's extra field,
                    // where the etag check in the upload helpers compares against it.
                    part.token = FileUtil.md5(new File(part.filePath));
                    blockUrlInfo = this.tryGetUploadPartInfo(part, 0, 3000L, partCount);
                    if(blockUrlInfo == null) {
                        return false;
                    }

                    // restart 1 from the server requests a new upload id. The factory and the part
                    // number go back to 0, so the loop begins again with the cover.
                    if(blockUrlInfo.restart == 1) {
                        if(this.tryRefreshUploadId(3000L) != null) {
                            partFactory.reset();
                            this.task.partNumber = 0;
                            continue;
                        }

                        return false;
                    }

                    UploadResult coverResult = this.tryUploadCover(blockUrlInfo, 3000L, 0, partCount);
                    if(coverResult != null && coverResult.isSuccess()) {
                        // After the cover, both the task and the factory move to part 1, and the
                        // row records upload_number 1 with status 1.
                        this.task.partNumber = 1;
                        this.notifyListener(104, 0L, this.task, (Object)null);
                        ContentValues cover = new ContentValues();
                        cover.put("upload_number", Integer.valueOf(this.task.partNumber));
                        cover.put("status", Integer.valueOf(1));
                        if(coverResult.isSuccess()) {
                            cover.put("image_upload_status", Integer.valueOf(200));
                        }

                        if(this.resolver != null) {
                            this.resolver.update(UploaderProvider.contentUri, cover, "_data=?", this.dataArgs);
                            partFactory.partNumber = 1;
                            continue;
                        }

                        return false;
                    }

                    return false;
                }

                // A video status of 0 sends the next part, and 200 returns true at once.
                if(this.videoUploadStatus == 0) {
                    part = partFactory.nextPartRequest();
                    // Each part carries the md5 of the file it names, for the same etag check as
                    // the cover.
                    part.token = FileUtil.md5(new File(part.filePath));
                    blockUrlInfo = this.tryGetUploadPartInfo(part, part.partNumber, 3000L, partCount);
                    if(blockUrlInfo == null) {
                        return false;
                    }

                    // A restart here also goes back to the cover, since the part number returns to
                    // 0.
                    if(blockUrlInfo.restart == 1) {
                        if(UploadConfig.isDebug()) {
                            Log.e("[videoapp][UploadRunnable]", "restart...");
                        }

                        if(this.tryRefreshUploadId(3000L) != null) {
                            partFactory.reset();
                            this.task.partNumber = 0;
                            continue;
                        }

                        return false;
                    }

                    Log.e("[videoapp]UploadResult", "info.md5" + blockUrlInfo.extra);
                    UploadResult partResult = this.tryUploadPart(blockUrlInfo, part, 3000L, partCount);
                    if(partResult == null) {
                        return false;
                    }

                    // A null or unsuccessful part result ends the whole attempt. The recorded part
                    // number still points at the last good part.
                    if(!partResult.isSuccess()) {
                        return false;
                    }

                    // The task, listener and row all receive the finished part's number, so a
                    // resume continues after it.
                    this.task.partNumber = part.partNumber;
                    this.notifyListener(104, (long)part.partNumber, this.task, (Object)null);
                    ContentValues partValues = new ContentValues();
                    partValues.put("upload_number", Integer.valueOf(this.task.partNumber));
                    partValues.put("status", Integer.valueOf(1));
                    if(this.resolver == null) {
                        return false;
                    }

                    this.resolver.update(UploaderProvider.contentUri, partValues, "_data=?", this.dataArgs);
                } else if(this.videoUploadStatus == 200) {
                    return true;
                }

                // After the last part the row records video_upload_status 200, and continue lets
                // the while condition end the loop.
                if(!partFactory.hasRemaining()) {
                    ContentValues videoValues = new ContentValues();
                    videoValues.put("video_upload_status", Integer.valueOf(200));
                    if(this.resolver != null) {
                        this.resolver.update(UploaderProvider.contentUri, videoValues, "_data=?", this.dataArgs);
                        continue;
                    }

                    return false;
                }
            }

            // An interrupt ends the loop early and returns false, even when the last part
            // finished.
            return !Thread.currentThread().isInterrupted();
        }
    }

    /**
     * Requests upload details for one part. Success returns the block info. A special error, while
     * online and not interrupted, sleeps twice the wait and recurses with it doubled. Any other
     * failure returns null. Exceptions retry in the loop until the timeout, an interrupt or lost
     * network ends it.
     */
    private BlockUrlResult tryGetUploadPartInfo(UploadPart part, int partNumber, long wairTime, int partCount) {
        while(true) {
            try {
                BlockUrlResult blockUrlInfo = this.uploader.getBlockUrl(part, this.task.uploadId, partNumber);
                // extra carries the md5 token so that tryUploadPart and tryUploadCover can check
                // the returned etag.
                blockUrlInfo.extra = part.token;
                // The step label includes the part number, so timeout logs show which part
                // stalled.
                if(this.checkTimeout("tryGetUploadPartInfo." + partNumber, blockUrlInfo)) {
                    return null;
                }

                if(this.logger != null) {
                    this.logger.logRecord(blockUrlInfo.toRecord());
                }

                if(blockUrlInfo.isSuccess()) {
                    return blockUrlInfo;
                }

                if(blockUrlInfo.hasSpecialError() && !Thread.currentThread().isInterrupted() && this.context != null && UploaderService.isNetworkAvailable(this.context)) {
                    SystemClock.sleep(wairTime * 2L);
                    return this.tryGetUploadPartInfo(part, partNumber, wairTime * 2L, partCount);
                }
            } catch (Exception e) {
                if(this.logger != null) {
                    this.logger.logMessage(String.format("method=tryGetUploadPartInfo&errorMessage=%s&scid=%s&partNumber=%d&partCount=%d", new Object[]{e.getMessage(), this.task.uploadId, Integer.valueOf(partNumber), Integer.valueOf(partCount)}));
                }

                e.printStackTrace();
                if(this.checkTimeout("tryGetUploadPartInfo." + partNumber, (BaseUploadResult)null)) {
                    return null;
                }

                if(!Thread.currentThread().isInterrupted() && this.context != null && UploaderService.isNetworkAvailable(this.context)) {
                    SystemClock.sleep(wairTime * 2L);
                    wairTime *= 2L;
                    continue;
                }
            }

            return null;
        }
    }

    /**
     * Sends one part's byte range with the upload's mime type and md5. It returns the result when
     * it succeeded with a matching etag, or when the failure is not a special error; the caller
     * then checks isSuccess. Special errors retry with a doubled wait while the network is
     * available.
     */
    private UploadResult tryUploadPart(BlockUrlResult info, UploadPart part, long wairTime, int partCount) {
        while(true) {
            try {
                UploadResult result = this.uploader.putUploadPartRange(info, part, this.mimeType, info.extra);
                if(this.checkTimeout("tryUploadPart", result)) {
                    return null;
                }

                if(this.logger != null) {
                    this.logger.logRecord(result.toRecord());
                }

                if(!Thread.currentThread().isInterrupted()) {
                    // Example: a success whose etag differs from the md5 but has no special error
                    // is still returned, and the caller accepts it only if isSuccess is true.
                    if(result.isSuccess() && result.matchesEtag(info.extra) || !result.hasSpecialError()) {
                        return result;
                    }

                    // Without network, or once interrupted, the method returns null instead of
                    // retrying.
                    if(!Thread.currentThread().isInterrupted() && this.context != null && UploaderService.isNetworkAvailable(this.context)) {
                        SystemClock.sleep(2L * wairTime);
                        return this.tryUploadPart(info, part, 2L * wairTime, partCount);
                    }
                } else {
                    this.logger.logMessage(String.format("method=tryUploadPart&message=currentThread interrupted&partNumber=%d", new Object[]{Integer.valueOf(part.partNumber)}));
                }
            } catch (Exception e) {
                if(this.logger != null) {
                    this.logger.logMessage(String.format("method=tryUploadPart&errorMessage=%s&partNumber=%d", new Object[]{e.getMessage(), Integer.valueOf(part.partNumber)}));
                }

                e.printStackTrace();
                if(this.checkTimeout("tryUploadPart", (BaseUploadResult)null)) {
                    return null;
                }

                // Exceptions double the wait and loop, so the sleeps grow 6 s, 12 s, 24 s from a
                // 3000 ms base until checkTimeout stops them.
                if(!Thread.currentThread().isInterrupted() && this.context != null && UploaderService.isNetworkAvailable(this.context)) {
                    SystemClock.sleep(wairTime * 2L);
                    wairTime *= 2L;
                    continue;
                }
            }

            return null;
        }
    }

    /**
     * Uploads the whole cover file, using the same rules as tryUploadPart: a matching etag or a
     * failure without a special error returns the result, special errors retry with a doubled
     * wait, and exceptions loop until the timeout.
     */
    private UploadResult tryUploadCover(BlockUrlResult info, long wairTime, int partNumber, int partCount) {
        while(true) {
            try {
                // The cover file from task.message is sent to host plus uploadPath of the block info.
                UploadResult result = this.uploader.putUploadPart(info.uploadId, info.host + info.uploadPath, this.task.message, info.extra);
                if(this.checkTimeout("tryUploadPart." + partNumber, result)) {
                    return null;
                }

                if(this.logger != null) {
                    this.logger.logRecord(result.toRecord());
                }

                if(!Thread.currentThread().isInterrupted()) {
                    // The success and non-special checks are split here, but they accept the same
                    // cases as tryUploadPart's combined condition.
                    if(result.isSuccess() && result.matchesEtag(info.extra)) {
                        return result;
                    }

                    if(!result.hasSpecialError()) {
                        return result;
                    }

                    if(!Thread.currentThread().isInterrupted() && this.context != null && UploaderService.isNetworkAvailable(this.context)) {
                        SystemClock.sleep(2L * wairTime);
                        return this.tryUploadCover(info, 2L * wairTime, partNumber, partCount);
                    }
                } else {
                    this.logger.logMessage(String.format("method=tryUploadPart&message=currentThread interrupted&partNumber=%d", new Object[]{Integer.valueOf(partNumber)}));
                }
            } catch (Exception e) {
                Log.e("[videoapp]UploadRunnable", "[tryUploadPart]Exception..." + e);
                e.printStackTrace();
                if(this.logger != null) {
                    this.logger.logMessage(String.format("method=tryUploadPart&errorMessage=%s&partNumber=%d", new Object[]{e.getMessage(), Integer.valueOf(partNumber)}));
                }

                if(this.checkTimeout("tryUploadPart." + partNumber, (BaseUploadResult)null)) {
                    return null;
                }

                if(!Thread.currentThread().isInterrupted() && this.context != null && UploaderService.isNetworkAvailable(this.context)) {
                    SystemClock.sleep(wairTime * 2L);
                    wairTime *= 2L;
                    continue;
                }
            }

            return null;
        }
    }

    /**
     * Asks the uploader for a new upload id after the server requests a restart. On success it
     * updates the task, stores the new ids and server with status 1 and notifies code 100. Special
     * errors retry recursively with a doubled wait, and exceptions loop until the timeout.
     */
    private UploadIdResult tryRefreshUploadId(long wairTime) {
        while(true) {
            try {
                // A null uploader returns null at once, so the refresh needs doUpload to have
                // chosen one.
                if(this.uploader == null) {
                    return null;
                }

                // No previous result is passed, so the refresh uses only the task's upload id.
                UploadIdResult result = this.uploader.refreshUploadId(this.task.uploadId, (UploadIdResult)null);
                if(this.checkTimeout("tryRefreshUploadId", result)) {
                    return null;
                }

                if(result != null) {
                    if(this.logger != null) {
                        this.logger.logRecord(result.toRecord());
                    }

                    if(result.isSuccess()) {
                        // The fields cross over: the task's uploadId takes the result's scid, its
                        // scid takes the result's uploadId, and mediaToken takes the server value.
                        // tryGetUploadId maps them the same way.
                        this.task.mediaToken = result.server;
                        this.task.uploadId = result.scid;
                        this.task.scid = result.uploadId;
                        if(this.uploader == null) {
                            if(this.task.isWeibo()) {
                                this.uploader = new DebugSinaS3Uploader();
                            } else if(this.task.isQiniu()) {
                                this.uploader = new SinaS3Uploader();
                            } else {
                                this.uploader = new S3UploadClient();
                            }
                        }

                        this.notifyListener(100, 0L, this.task, (Object)null);
                        ContentValues values = new ContentValues();
                        values.put("upload_id", result.uploadId);
                        values.put("upload_scid", result.scid);
                        values.put("upload_server", result.server);
                        values.put("status", Integer.valueOf(1));
                        if(this.resolver != null) {
                            this.resolver.update(UploaderProvider.contentUri, values, "_data=?", this.dataArgs);
                            return result;
                        }

                        return null;
                    }

                    // A failed result without a special error falls out of the try block and
                    // returns null.
                    if(result.hasSpecialError() && !Thread.currentThread().isInterrupted() && this.context != null && UploaderService.isNetworkAvailable(this.context)) {
                        SystemClock.sleep(wairTime * 2L);
                        return this.tryRefreshUploadId(wairTime * 2L);
                    }
                }
            } catch (Exception e) {
                if(this.logger != null) {
                    this.logger.logMessage(String.format("method=tryRefreshUploadId&errorMessage=%s", new Object[]{e.getMessage()}));
                }

                e.printStackTrace();
                if(this.checkTimeout("tryRefreshUploadId", (BaseUploadResult)null)) {
                    return null;
                }

                if(!Thread.currentThread().isInterrupted() && this.context != null && UploaderService.isNetworkAvailable(this.context)) {
                    SystemClock.sleep(wairTime * 2L);
                    wairTime *= 2L;
                    continue;
                }
            }

            return null;
        }
    }

    /**
     * Creates a new upload on the server by posting file and device details to video/create.json.
     * On success it fills the task, chooses an uploader, stores the ids, chunk size and any Qiniu
     * keys in the row, and returns the result. Failures retry with doubling waits, as the other
     * try* helpers do.
     */
    private UploadIdResult tryGetUploadId(long wairTime) {
        while(true) {
            try {
                Log.e("videoapp", "[SinaS3Client]createUploadId...");
                long startTime = System.currentTimeMillis();
                // The source channel and access token go in the query string. Every other field
                // goes in the form body.
                String url = String.format("%s/video/create.json?source=%s&access_token=%s", UploadConstants.baseUrl, UploadConfig.getChannel(), UploadConfig.getAccessToken());
                HashMap params = new HashMap(15);
                // device_name joins the version name, version code, sanitized OS release,
                // manufacturer, model and vendor with underscores after an android prefix.
                params.put("device_name", String.format("android_%s_%s_%s_%s_%s_%s", UploadConfig.getVersionName(), UploadConfig.getVersionCode(), StringUtil.sanitizeVersion(Build.VERSION.RELEASE), StringUtil.sanitize(Build.MANUFACTURER), StringUtil.sanitize(Build.MODEL), UploadConfig.getVendor()));
                params.put("status", this.task.videoStatus);
                params.put("file_name", this.task.getFileName());
                params.put("title", this.task.title);
                params.put("width", this.task.videoWidth);
                params.put("token", UploadConfig.getFallbackAccessToken());
                params.put("height", this.task.videoHeight);
                String fileName = this.task.getFileName();
                String ext = "";
                if(fileName != null) {
                    int lastIndexOf = fileName.lastIndexOf(".");
                    // The extension is taken only when a dot exists and is not the last character.
                    // Example: "clip.MP4" gives "mp4", while "clip." and "clip" both give an empty
                    // string.
                    if(lastIndexOf >= 0 && lastIndexOf < fileName.length() - 1) {
                        ext = fileName.substring(lastIndexOf + 1);
                    }
                }

                params.put("ext", ext.toLowerCase());
                params.put("video_len", this.task.videoLength);
                params.put("offset_time", this.task.offsetTime);
                params.put("vend", UploadConfig.getVendor());
                File file = new File(this.task.filePath);
                params.put("file_size", file.length());
                params.put("file_md5", FileUtil.md5(file));
                String sourcePath = this.task.sourceFilePath;
                // The source file's md5 is sent only when its path is non-empty, the file exists
                // and the task says it has a source file.
                if(sourcePath != null && !"".equals(sourcePath)) {
                    File sourceFile = new File(sourcePath);
                    if(sourceFile.exists() && this.task.hasSourceFile) {
                        params.put("source_file_md5", FileUtil.md5(sourceFile));
                    }
                }

                params.put("mime_type", FileUtil.getMimeType(this.task.filePath));
                params.put("network", NetworkUtils.getNetworkName(UploadConfig.getContext()));
                // up_type is always "qiniu", whatever the task type.
                params.put("up_type", "qiniu");
                params.put("version", UploadConfig.getVersionName());
                params.put("os", S3UploadClient.osName);
                // The request gets the library's timeouts, no caching, a JSON Accept header and
                // the upload's mime type as content type.
                HttpRequest request = HttpRequest.post(url).timeouts().noCaches().acceptJson().contentType(this.mimeType, null);
                // Each map entry becomes one form field. The map is filled above with fifteen
                // initial capacity.
                for(String paramName : (Set<String>) params.keySet()) {
                    request.form(paramName, params.get(paramName));
                }

                // The result object is built from the prepared request along with the URL, method,
                // start time and parameters.
                UploadIdResult result = new UploadIdResult(request, url, "POST", startTime, params);
                if(this.checkTimeout("tryGetUploadId", result)) {
                    return null;
                }

                if(this.logger != null) {
                    this.logger.logRecord(result.toRecord());
                }

                Log.e("[UploadRunnable]", "tryGetUploadId... == ok ? " + result.isSuccess());
                // The task receives uploadTarget from baseStorage, mediaToken from server,
                // uploadId from the result's scid, scid from the result's uploadId, and the chunk
                // size.
                if(result.isSuccess()) {
                    this.task.uploadTarget = result.baseStorage;
                    this.task.mediaToken = result.server;
                    this.task.uploadId = result.scid;
                    this.task.scid = result.uploadId;
                    this.task.chunkSize = result.getChunkSize();
                    if(this.uploader == null) {
                        if(this.task.isWeibo()) {
                            this.uploader = new DebugSinaS3Uploader();
                        } else if(this.task.isQiniu()) {
                            this.uploader = new SinaS3Uploader();
                        } else {
                            this.uploader = new S3UploadClient();
                        }
                    }

                    this.notifyListener(100, 0L, this.task, (Object)null);
                    ContentValues header = new ContentValues();
                    // The row gets the part size, ids, server, base storage and status 1, so a
                    // later run can resume with the same values.
                    header.put("upload_part_size", Integer.valueOf(result.getChunkSize()));
                    header.put("upload_id", result.uploadId);
                    header.put("upload_scid", result.scid);
                    header.put("upload_server", result.server);
                    header.put("upload_base_storage", result.baseStorage);
                    header.put("status", Integer.valueOf(1));
                    // The Qiniu keys are written only when imageKey is non-empty, so a reply
                    // without keys does not blank the stored ones.
                    if(result.imageKey != null && !result.imageKey.equals("")) {
                        header.put("imagekey", result.imageKey);
                        header.put("mediakey", result.mediaKey);
                        header.put("imagetoken", result.imageToken);
                        header.put("mediatoken", result.mediaToken);
                    }

                    if(this.resolver != null) {
                        // ContentResolver.update returns the number of rows changed, which is only
                        // logged.
                        int retries = this.resolver.update(UploaderProvider.contentUri, header, "_data=?", this.dataArgs);
                        if(this.logger != null) {
                            this.logger.logMessage("插入数据库返回值i=" + retries);
                        }

                        return result;
                    }

                    return null;
                }

                // Example: from a 3000 ms base, a special error sleeps 6000 ms and retries with
                // 6000, so the next special error sleeps 12 000 ms.
                if(result.hasSpecialError() && !Thread.currentThread().isInterrupted() && this.context != null && UploaderService.isNetworkAvailable(this.context)) {
                    SystemClock.sleep(2L * wairTime);
                    return this.tryGetUploadId(2L * wairTime);
                }
            } catch (Exception e) {
                if(this.logger != null) {
                    this.logger.logMessage(String.format("method=tryGetUploadId&errorMessage=%s", new Object[]{e.getMessage()}));
                }

                e.printStackTrace();
                if(this.checkTimeout("tryGetUploadId", (BaseUploadResult)null)) {
                    return null;
                }

                if(!Thread.currentThread().isInterrupted() && this.context != null && UploaderService.isNetworkAvailable(this.context)) {
                    SystemClock.sleep(2L * wairTime);
                    wairTime *= 2L;
                    continue;
                }
            }

            return null;
        }
    }

    /**
     * Refreshes the Qiniu keys and tokens for a scid. It returns the refreshed info when its
     * status is 200 and a resolver exists, and null on a timeout, any other status or when retries
     * stop. Callers decide whether the refresh is usable by checking for a non-empty imageKey.
     */
    private UploadIdResult tryRefreshQiniuUploadToken(String scid, UploadIdResult uploadInfo, long wairTime) {
        while(true) {
            UploadIdResult refreshed = null;
            try {
                refreshed = S3UploadClient.refreshToken(scid, uploadInfo);
                if(this.logger != null) {
                    this.logger.logMessage("tryRefreshQiniuUploadToken 刷新token.scid=  " + scid);
                }

                // Timeouts here are logged under the "tryGetUploadId" label rather than this
                // method's name.
                boolean timedOut = this.checkTimeout("tryGetUploadId", refreshed);
                if(timedOut) {
                    if(this.logger != null) {
                        this.logger.logMessage("tryRefreshQiniuUploadToken 刷新token 超时");
                    }

                    return null;
                }

                if(this.logger != null) {
                    this.logger.logRecord(refreshed.toRecord());
                }

                Log.e("[UploadRunnable]", "tryGetUploadId... == ok ? " + refreshed.isSuccess());
                // Success here depends on the status field being 200, not on isSuccess, which is
                // only logged.
                if(refreshed.status == 200) {
                    this.task.mediaToken = refreshed.server;
                    this.task.uploadId = refreshed.scid;
                    if(this.uploader == null) {
                        this.uploader = new SinaS3Uploader();
                    }

                    if(this.logger != null) {
                        if(refreshed.imageKey == null) {
                            this.logger.logMessage("tryRefreshQiniuUploadToken 刷新token 成功但是uploadId.imageKey==null(刷新token失败) ");
                        } else {
                            this.logger.logMessage("tryRefreshQiniuUploadToken 刷新token 成功但是uploadId.imageKey=" + refreshed.imageKey + ",mediaKey=" + refreshed.mediaKey + ",imageToken=" + refreshed.imageToken + ",mediaToken=" + refreshed.mediaToken);
                        }
                    }

                    // The listener receives code 100 with the updated task before the row is
                    // written.
                    this.notifyListener(100, 0L, this.task, (Object)null);
                    ContentValues values = new ContentValues();
                    // scid and server are stored only when non-empty, so an empty reply keeps the
                    // stored values.
                    if(refreshed.scid != null && !refreshed.scid.equals("")) {
                        values.put("upload_scid", refreshed.scid);
                    }

                    if(refreshed.server != null && !refreshed.server.equals("")) {
                        values.put("upload_server", refreshed.server);
                    }

                    // The base storage is always recorded as "qiniu" for this refresh.
                    values.put("upload_base_storage", "qiniu");
                    values.put("status", Integer.valueOf(1));
                    // The keys and tokens are stored only when imageKey is present. Otherwise the
                    // row keeps its previous ones, even though the caller then treats the refresh
                    // as failed.
                    if(refreshed.imageKey != null && !refreshed.imageKey.equals("")) {
                        values.put("imagekey", refreshed.imageKey);
                        values.put("mediakey", refreshed.mediaKey);
                        values.put("imagetoken", refreshed.imageToken);
                        values.put("mediatoken", refreshed.mediaToken);
                    }

                    if(this.resolver != null) {
                        this.resolver.update(UploaderProvider.contentUri, values, "_data=?", this.dataArgs);
                        return refreshed;
                    } else {
                        if(this.logger != null) {
                            this.logger.logMessage("tryRefreshQiniuUploadToken 刷新token 数据库操作异常");
                        }

                        return null;
                    }
                } else {
                    // A non-200 status returns null without retrying. Only exceptions take the
                    // retry path below.
                    if(this.logger != null) {
                        this.logger.logMessage("tryRefreshQiniuUploadToken 刷新token失败,status=" + refreshed.status);
                    }

                    return null;
                }
            } catch (Exception e) {
                // the next attempt works from whatever the failed attempt produced, or else from
                // the info it was given
                uploadInfo = refreshed != null ? refreshed : uploadInfo;
                if(this.logger != null) {
                    this.logger.logMessage(String.format("method=tryGetUploadId&errorMessage=%s", new Object[]{e.getMessage()}));
                }

                e.printStackTrace();
                if(this.checkTimeout("tryGetUploadId", (BaseUploadResult)null)) {
                    if(this.logger != null) {
                        this.logger.logMessage("tryRefreshQiniuUploadToken 刷新token 超时");
                    }

                    return null;
                }

                // The loop stops when the thread is interrupted, the context is missing or the
                // network is down.
                if(Thread.currentThread().isInterrupted() || this.context == null || !UploaderService.isNetworkAvailable(this.context)) {
                    return null;
                }

                // Example: the first exception sleeps 6000 ms, the next 12 000 ms, and so on until
                // checkTimeout passes 60 seconds.
                SystemClock.sleep(wairTime * 2L);
                wairTime *= 2L;
            }
        }
    }

    /**
     * With mayInterruptIfRunning true, it sets both done flags so the wait loops in uploadByQiniu
     * exit and the video cancellation signal returns true. It does not interrupt the thread.
     * Without that argument it does nothing and returns false.
     */
    @Override
    public final boolean cancel(boolean mayInterruptIfRunning) {
        boolean canceled = false;
        if(mayInterruptIfRunning) {
            canceled = true;
            this.imageDone = true;
            this.videoDone = true;
            return canceled;
        } else {
            return canceled;
        }
    }

    /**
     * Always returns false, even after cancel(true). The remaining Future methods also return
     * fixed values, so completion is reported only through the listener and the cancel checker.
     */
    @Override
    public final boolean isCancelled() {
        return false;
    }

    @Override
    public final boolean isDone() {
        return false;
    }

    /**
     * Both get variants return null at once without waiting for the upload.
     */
    @Override
    public final Object get() throws InterruptedException, ExecutionException {
        return null;
    }

    @Override
    public final Object get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        return null;
    }
}
