package unnamed;

import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.yixia.videomaster.data.api.ServiceGenerator;

import java.io.File;

public class Uploader {

    static final String TAG = Uploader.class.getSimpleName();

    private static UploadManager uploader;

    /**
     * Uploads the file under key. Progress is ignored, and only success or failure reaches
     * callback, through UploadResultHandler.
     */
    public static void uploadFile(String key, String uploadToken, final String filePath, final UploadCompletionListener callback) {
        if (uploader == null) {
            uploader = new UploadManager(configuration().build());
        }
        File file = new File(filePath);
        UploadOptions options = new UploadOptions(null, null, false, new NoopProgressListener(), null);
        uploader.put(file, key, uploadToken, new UploadResultHandler(callback), options);
    }

    public static void uploadBytes(final String key, final String uploadToken, byte[] data, UpCompletionHandler callback) {
        if (uploader == null) {
            uploader = new UploadManager(configuration().build());
        }

        UploadOptions options = new UploadOptions(null, null, false, new NoopBytesProgressListener(), null);
        UploadManager uploaderTask = uploader;
        // Rejected arguments, and a token that does not parse ("invalid token"), are reported to
        // callback on the main thread, and nothing is posted.
        uploaderTask.put(data, key, uploadToken, callback, options);
    }

    /**
     * The upload settings: files go to /upload of the backend named by the setting
     * ServiceGenerator.SERVER_PROPERTY, each in one form post whatever its size.
     */
    static Configuration.Builder configuration() {
        String server = ServiceGenerator.getServerUrl();
        String host = server.substring(server.indexOf("://") + 3) + "upload";
        return new Configuration.Builder()
                .zone(new FixedZone(new String[] {host}))
                .useHttps(server.startsWith("https:"))
                .putThreshhold(Integer.MAX_VALUE);
    }
}
