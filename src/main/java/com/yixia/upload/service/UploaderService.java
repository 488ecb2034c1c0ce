/*
 * Runs as a bound Android service that keeps one upload record per video file in a content
 * provider and runs upload jobs on a task manager's executor. startUpload looks up the record by
 * video path; existing rows are reset and resubmitted, either resuming or from the start, while
 * unknown paths get a new row and are submitted if any network is up. submitUploadTask builds an
 * UploadTask whose progress listener and stop check write status back into the rows matching the
 * file path and broadcast each change. The resolver and taskManager fields are shared by these
 * paths, and stopUploads tears the manager down and turns every in-flight row (status 1, 4 or 2)
 * into status 3.
 */
package com.yixia.upload.service;

import android.app.Service;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.util.Log;

import com.yixia.upload.provider.UploaderProvider;

import unnamed.UploadConfig;
import unnamed.LogWriter;
import unnamed.TransferProgressListener;
import unnamed.ServiceBinder;
import unnamed.StopCheck;
import unnamed.StringUtils;
import unnamed.UploadRunnable;
import unnamed.UploadTask;
import unnamed.UploadTaskManager;

/**
 * Work is done on the service instance under its own lock; callers reach it through the binder
 * returned by onBind.
 */
public class UploaderService extends Service {
    /**
     * Null until onCreate runs; stopUploads and both task callbacks check it for null before use.
     */
    public ContentResolver resolver;
    /**
     * Created lazily by submitUploadTask and set back to null by stopUploads, so a start after a
     * stop gets a fresh manager and executor.
     */
    public UploadTaskManager taskManager;
    /**
     * Opened again on every startUpload call, before the arguments are checked.
     */
    private LogWriter uploadLog;
    private volatile boolean running;
    private final IBinder binder = new ServiceBinder(this);

    @Override
    public void onCreate() {
        super.onCreate();
        this.resolver = getContentResolver();
        uploadLog = new LogWriter("log_upload.log");
        IntentFilter filter = new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        // At creation taskManager is still null, so this call only rewrites rows left in status 1,
        // 4 or 2 to status 3.
        this.running = true;
        stopUploads();
    }

    @Override
    public void onDestroy() {
        this.running = false;
        // Shuts down the executor and marks rows still in progress as status 3 before the service
        // goes away.
        stopUploads();
        super.onDestroy();
    }

    /**
     * Returns true only when the provider update changed at least one row; a null resolver or any
     * exception during the update gives false. It takes the service lock and then the manager
     * lock, the same order submitUploadTask uses when called from startUpload.
     */
    private boolean stopUploads() {
        boolean b = false;
        synchronized (this) {
            if (this.taskManager != null) {
                UploadTaskManager manager = this.taskManager;
                synchronized (manager) {
                    // The stopped flag makes a second call skip clear and shutdownNow on a manager
                    // that is already shut down.
                    if (!manager.stopped) {
                        manager.tasks.clear();
                        manager.executor.shutdownNow();
                        manager.stopped = true;
                    }
                }
            }
            // Cleared even when the manager was null, so the next submit always builds a new
            // UploadTaskManager.
            this.taskManager = null;
            ContentValues values = new ContentValues();
            //check the uploading file and update the status to ERROR
            Log.e("yixiaupload","stop() 所有正在运行的任务都标记为ERROR");
            values.put("status", 3);
            try {
                if (this.resolver != null) {
                    // Only rows in statuses 1, 4 and 2 are changed; rows in status 0 or already 3
                    // are left alone.
                    String pWhere = "status in (1,4,2)";
                    Log.e("yixiaupload","pWhere="+pWhere);
                    if (this.resolver.update(UploaderProvider.contentUri, values, pWhere, null) > 0) {
                        b = true;
                    }
                }
            } catch (Exception e) {
            }
            return b;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Returns true as soon as any reported network is connected; a missing ConnectivityManager, a
     * null array or an exception while reading it all give false.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity == null) {
            return false;
        } else {
            try {
                NetworkInfo[] info = connectivity.getAllNetworkInfo();
                if (info == null)
                    return false;
                for (NetworkInfo networkInfo : info) {
                    if (networkInfo.isConnected()) {
                        return true;
                    }
                }
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    /**
     * Returns false only when key, videoPath or coverPath is empty; every other path returns true,
     * even when no task is queued. upload_S3 and upload_S3_at reach the task as its md5 and
     * extraInfo fields.
     */
    public final boolean startUpload(String key, String videoPath, String coverPath, String uploadSuid, String location, String locationText, String themeName, String upload_S3, String upload_S3_at) {
        uploadLog.open();
        // The 10 and 2 printed here are the same constants written below as duration and
        // col_upload_target_status for new rows.
        Log.e("UploaderService","key="+key+"-videoPath="+videoPath+"-coverPath="+coverPath+"-duration="+10+"-suid="+uploadSuid+"-targetStatus="+2+"-location="+location+"-locationText="+locationText+"-themeInfo="+themeName);

        if (StringUtils.isEmpty(key) || StringUtils.isEmpty(videoPath)
                || StringUtils.isEmpty(coverPath)) {
            return false;
        }
        uploadLog.logMessage("start");
        Log.e("UploaderService", "start");
        // Holding the service lock keeps a start from interleaving with stopUploads, and the task
        // submission below runs under it too.
        synchronized (this) {
            Cursor query;
            boolean b = false;
            // Looks the record up by file path; the positional reads below use this projection's
            // order, so index 1 is _data, 2 is upload_id and 3 is thumb.
            query = resolver.query(UploaderProvider.contentUri, new String[]{
                            "key",
                            "_data",
                            "upload_id",
                            "thumb",
                            "duration",
                            "created_time",
                            "upload_scid",
                            "upload_number", "_id",
                            "col_upload_target_status", "col_upload_status",
                            "status",
                            "upload_really", "col_upload_suid",
                            "upload_part_size",
                            "upload_base_storage",
                            "video_upload_status",
                            "image_upload_status",
                            "upload_send_weibo_content"
                    }, "_data=?", new String[]{videoPath},
                    null);

            if (query.moveToFirst()) {
                // 存在数据，则只是尝试上传

                String dataPath = query.getString(1);
                // The upload_id value is passed on as uploaderId and ends up in the task's scid
                // field, while upload_scid ends up in its uploadId field.
                String uploaderId = query.getString(2);
                String videoThumbPath = query.getString(3);
                long now = System.currentTimeMillis();
                String scid = query
                        .getString(query
                                .getColumnIndex("upload_scid"));
                int uploads_number = query
                        .getInt(query
                                .getColumnIndex("upload_number"));
                long yixia_database_id = query.getLong(query
                        .getColumnIndex("_id"));
                int target_status = query
                        .getInt(query
                                .getColumnIndex("col_upload_target_status"));
                int status = query.getInt(query
                        .getColumnIndex("status"));

                int target_upload_status_values = query
                        .getInt(query
                                .getColumnIndex("col_upload_status"));
                int really_upload = query.getInt(query
                        .getColumnIndex("upload_really"));

                int upload_part_size = query.getInt(query
                        .getColumnIndex("upload_part_size"));
                int video_upload_status = query.getInt(query
                        .getColumnIndex("video_upload_status"));
                int image_upload_status = query.getInt(query
                        .getColumnIndex("image_upload_status"));

                String suid = query.getString(query
                        .getColumnIndex("col_upload_suid"));
                String uploadS3 = query.getString(query
                        .getColumnIndex("upload_base_storage"));

                // The cursor is closed before any update or submission so it is not held during
                // that work.
                query.close();

                // Existing rows get a new created_time and suid, and col_upload_status and the
                // failure-dialog flag go back to 0.
                ContentValues values = new ContentValues();
                values.put("created_time", now);
                values.put("col_upload_suid", uploadSuid);
                //初始状态
                values.put("col_upload_status", 0);
                values.put("upload_faild_show_dialog", 0);
                if (StringUtils.isNotEmpty(themeName)) {
                    values.put("upload_theme", themeName);
                }
                if (video_upload_status == 200)
                    values.put("video_upload_status", 200);
                if (image_upload_status == 200)
                    values.put("image_upload_status", 200);

                // A row in status 3 or 2 is moved to 4 before resubmission, which puts it back in
                // the set that stopUploads rewrites to 3.
                if (status == 3
                        || status == 2) {
                    values.put("status", 4);
                }
                // Rows in status 0 are neither updated nor submitted; the progress listener writes
                // 0 when an upload completes.
                if (status != 0) {
                    resolver.update(
                            ContentUris.withAppendedId(
                                    UploaderProvider.contentUri,
                                    yixia_database_id), values, null, null);
                    Log.e("UploaderService",
                            "start...status:"
                                    + status
                                    + " uploadStatus:"
                                    + target_upload_status_values
                                    + " uploadTargetStatus:"
                                    + target_status
                                    + " realleyUpload:"
                                    + really_upload
                                    + " suid:" + suid + " suid1:" + uploadSuid);
                }
                // Uses the status read from the cursor, not the one just written. Example: target
                // 3 with status 3 is written as 4 but resumes here; target 3 with status 4 goes to
                // the non-resuming branch.
                if (target_status == 3
                        && status != 4 && status != 0) {
                    submitUploadTask(key, dataPath, videoThumbPath,
                            uploaderId, now, scid, uploads_number, true,
                            upload_part_size, uploadS3, target_status, upload_S3, upload_S3_at);
                } else if (status != 0) {
                    submitUpload(key, dataPath, videoThumbPath, uploaderId,
                            now, scid, uploads_number, upload_part_size,
                            uploadS3, target_status, upload_S3, upload_S3_at);
                }
                b = true;
            } else {
                // Only closed when still open, since the cursor is shared with the moveToFirst
                // check above.
                if (query != null && !query.isClosed()) {
                    query.close();
                }
                //没有存储过的上传任务
                ContentValues values = new ContentValues();
                values.put("key", key);
                values.put("duration", 10);//视频时长
                values.put("_data", videoPath);
                values.put("upload_location", location);
                values.put("upload_location_text", locationText);
                values.put("thumb", coverPath);
                values.put("col_upload_suid", uploadSuid);
                values.put("access_token", UploadConfig.getAccessToken());
                values.put("upload_number", 0);
                values.put("col_upload_status", 0);
                values.put(
                        "upload_complate_show_dialog",
                        0);
                values.put("upload_faild_show_dialog", 0);
                values.put("col_upload_target_status", 2);
                values.put("upload_really", 0);
                values.put("upload_theme", themeName);
                values.put("upload_first", 0);
                values.put("image_upload_status", 0);

                // Insert failures are swallowed, so submission is still attempted even if no row
                // was written.
                try {
                    resolver.insert(UploaderProvider.contentUri,
                            values);
                } catch (Exception e2) {
                }
                // Without any connected network the row stays stored and nothing is queued;
                // submitUploadTask further requires Wi-Fi or upload network setting 1.
                if (isNetworkAvailable(getApplicationContext())) {
                    uploadLog.logMessage("start.uploadS3=");
                    // A first upload has no uploader id or scid, part number and chunk size 0, an
                    // empty base storage and target status 2.
                    submitUpload(key, videoPath, coverPath,
                            null,
                            System.currentTimeMillis(), null, 0, 0, "",
                            2,
                            upload_S3, upload_S3_at);
                }
                b = true;
            }

            return b;
        }
    }

    /**
     * Non-resuming variant: passes false as isResuming and forwards everything else unchanged.
     */
    private void submitUpload(String K, String data, String thumb,
                              String uploader_id, long createTime, String uploader_scid,
                              int uploads_number, int upload_part_size, String upload_base_storage,
                              int target_status, String md5, String extra_info) {
        submitUploadTask(K, data, thumb, uploader_id, createTime, uploader_scid, uploads_number, false, upload_part_size, upload_base_storage, target_status, md5, extra_info);
    }

    /**
     * Queues nothing and returns silently unless Wi-Fi is connected or UploadConfig's upload
     * network setting is 1, so a row just moved to status 4 keeps that status. The resolver and
     * manager are shared with the callbacks built here, which run from the upload task.
     */
    private void submitUploadTask(final String key, final String filePath, final String thumbPath,
                                  String uploaderId, final long createTime, String scid,
                                  int partNumber, boolean isResuming, int upload_part_size, String upload_base_storage,
                                  int target_status, final String md5, String extra_info) {
        NetworkInfo info = ((ConnectivityManager) getSystemService("connectivity"))
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // Wi-Fi is connected, or the setting allows uploading on other networks
        if ((info != null && info.isConnected())
                || UploadConfig.getUploadNetworkSetting() == 1) {

            // Both callbacks update every provider row whose _data equals filePath, using this one
            // argument array.
            final String[] whereArgs = {filePath};
            if (this.taskManager == null) {
                this.taskManager = new UploadTaskManager();
            }
            final UploadTask t = new UploadTask(key, filePath,
                    createTime, target_status);
            // The task starts in status 10, and its message field carries the thumbnail path.
            t.status = 10;
            t.message = thumbPath;
            t.partNumber = partNumber;
            t.chunkSize = upload_part_size;
            t.uploadTarget = upload_base_storage;
            t.md5 = md5;
            t.extraInfo = extra_info;
            // The ids are only overwritten when a value exists, so a first upload keeps whatever
            // the UploadTask constructor set.
            if (uploaderId != null) {
                t.scid = uploaderId;
            }
            if (scid != null && !scid.equals(""))
                t.uploadId = scid;

            // Maps callback codes to row and broadcast updates: 101 stores the percent, 102 the
            // rate, 103 marks completion, and 100, 104 and 107 change only the broadcast.
            TransferProgressListener progressListener = new TransferProgressListener() {
                @Override
                public final boolean onProgress(final int code, final long number, Object upload_thumb, Object media_url) {

                    ContentValues values = new ContentValues();
                    Intent intent = new Intent("com.yixia.vcamera.upload.broadcast");
                    intent.putExtra("type", code);
                    intent.putExtra("path", filePath);
                    intent.putExtra("ext", number);
                    intent.putExtra("key", key);

                    UploadTaskManager currentManager = taskManager;
                    // Reads the field once into a local, since stopUploads can set it to null
                    // while an upload is running.
                    intent.putExtra("size", currentManager != null ? currentManager.tasks.size() : 0);
                    switch (code) {
                        case 100:
                            intent.putExtra("status", 1);
                            break;
                        case 101:
                            values.put("status", 1);
                            values.put("percent",
                                    (int) number);
                            intent.putExtra("status", 1);
                            break;
                        case 102:
                            values.put("status", 1);
                            values.put("upload_rate", (int) number);
                            intent.putExtra("upload_rate", (int) number);
                            intent.putExtra("status", 1);
                            break;
                        case 103:
                            // Completion first reports 100 percent through a nested call, which
                            // broadcasts and writes status 1 with percent 100; the status 0
                            // written afterwards is therefore the final value.
                            onProgress(101, 100L, null, null);
                            values.put("status", 0);
                            intent.putExtra("status", 0);

                            if (upload_thumb != null) {
                                intent.putExtra("upload_thumb", upload_thumb.toString());
                                intent.putExtra("media_url", media_url.toString());
                            }
                            // Removes the finished task from the manager's map by its file path.
                            if (taskManager != null) {
                                taskManager.removeTask(filePath);
                            }
                            break;
                        case 104:
                            intent.putExtra("status", 1);
                            break;
                        case 107:
                            intent.putExtra("upload_number", 0);
                            break;
                        default:
                            break;
                    }

                    // Code 104 updates the row but sends no broadcast; every other code is
                    // broadcast.
                    if (code != 104) {
                        sendBroadcast(intent);
                    }
                    if (resolver != null) {
                        resolver.update(UploaderProvider.contentUri, values, "_data=?",
                                whereArgs);
                    }

                    // Always returns true, whatever the code.
                    return true;
                }
            };

            // Called with a failure code: -203 stores status 2 and any other code stores status 3,
            // then the row and broadcast are updated and the manager cancels the task by path.
            // Returns true in every case.
            t.cancelChecker = new StopCheck() {

                @Override
                public final boolean shouldStop(int code) {
                    Log.e("UploaderService", "Uploader onError: " + code + ", " + 0 + ", " + filePath);
                    ContentValues values = new ContentValues();
                    Intent intent = new Intent("com.yixia.vcamera.upload.broadcast");
                    intent.putExtra("ext", (long) 0);
                    intent.putExtra("type", code);
                    intent.putExtra("path", filePath);
                    intent.putExtra("key", key);
                    switch (code) {
                        case -203:
                            values.put("status", 2);
                            intent.putExtra("status", 2);
                            break;
                        default:
                            Log.e("yixiaupload","errorListener  status =3");
                            values.put("status", 3);
                            intent.putExtra("status", 3);
                            break;
                    }
                    // Resets the failure-dialog flag to 0 along with the new status.
                    values.put("upload_faild_show_dialog", 0);
                    if (resolver != null) {
                        resolver.update(UploaderProvider.contentUri, values,
                                "_data=?", whereArgs);
                    }
                    sendBroadcast(intent);
                    if (taskManager != null) {
                        taskManager.cancelTask(filePath);
                    }
                    return true;
                }

            };

            Log.e("[UploaderService]", "uploadS3...submit.... ,startTime = "
                    + createTime);
            Log.e("Thread", "S3.Thread.id=" + Thread.currentThread().getId());
            t.progressListener = progressListener;
            // Non-null here, because it was created above in this same call if it was missing.
            UploadTaskManager manager = this.taskManager;
            UploadRunnable runnable = new UploadRunnable(t,
                    getApplicationContext(), resolver,
                    filePath, isResuming);
            // Map entry and executor submission happen under the manager lock that stopUploads
            // also takes, so a stop cannot clear the map between the two steps. The map is keyed
            // by file path, so a second submission for the same path replaces the earlier entry.
            synchronized (manager) {
                manager.tasks.put(filePath, runnable);
                manager.executor.submit(runnable, runnable);
            }
        }
    }

}
