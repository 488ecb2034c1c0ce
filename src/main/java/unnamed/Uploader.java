package unnamed;

import java.io.File;

public class Uploader {

    static final String TAG = Uploader.class.getSimpleName();

    private static QiniuUploadManager uploader;

    /**
     * Uploads the file under key. Progress is ignored, and only success or failure reaches
     * callback, through UploadResultHandler.
     */
    public static void uploadFile(String key, String uploadToken, final String filePath, final UploadListener2 callback) {
        if (uploader == null) {
            uploader = new QiniuUploadManager();
        }
        File file = new File(filePath);
        QiniuUploadOptions options = new QiniuUploadOptions(null, new NoopProgressListener(), null);
        uploader.put(file, key, uploadToken, new UploadResultHandler(callback), options);
    }

    public static void uploadBytes(final String key, final String uploadToken, byte[] data, UploadCallback callback) {
        if (uploader == null) {
            uploader = new QiniuUploadManager();
        }

        QiniuUploadOptions options = new QiniuUploadOptions(null, new NoopBytesProgressListener(), null);
        QiniuUploadManager uploaderTask = uploader;
        // When the arguments are rejected, this method posts nothing.
        if (!QiniuUploadManager.hasInvalidArguments(key, data, null, uploadToken, callback)) {
            UploadTarget uploadTarget = UploadTarget.parse(uploadToken);
            // A token that UploadTarget cannot parse is reported to callback as an "invalid token"
            // failure through TaskRunner, and no upload task is posted.
            if (uploadTarget == null) {
                String errMsg = "invalid token";
                QiniuResponseInfo info = QiniuResponseInfo.fromError(errMsg);
                TaskRunner.post(new ReportFailureTask(uploaderTask, callback, key, info));
            } else {
                TaskRunner.post(new UploadTask(uploaderTask, data, key, uploadTarget, callback, options));
            }
        }
    }
}
