package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.yixia.videomaster.data.api.TestBackend;
import com.yixia.videomaster.data.api.upload.QiniuTokenRemoteDataSource;
import com.yixia.videomaster.data.api.upload.TokenResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

@RunWith(RobolectricTestRunner.class)
public class UploaderTest {

    /** Collects the one result that UploadResultHandler reports. */
    private static final class Result implements UploadListener2 {
        Boolean ok;

        @Override
        public void onSuccess() {
            ok = true;
        }

        @Override
        public void onFailure() {
            ok = false;
        }
    }

    private static boolean upload(TokenResult token, File file) throws InterruptedException {
        Result result = new Result();
        Uploader.uploadFile(token.data.file_key, token.data.token, file.getPath(), result);
        for (int i = 0; i < 500 && result.ok == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        return result.ok;
    }

    @Test
    public void uploadLandsTheFileOnTheServerAndItsTokenIsSpent() throws Exception {
        TestBackend.start();
        TokenResult token = TestBackend.result(QiniuTokenRemoteDataSource.getInstance()
                .getToken(TestBackend.newSession(), "avatar"));
        byte[] content = "avatar image bytes".getBytes("UTF-8");
        File file = File.createTempFile("avatar", ".jpg");
        FileOutputStream out = new FileOutputStream(file);
        out.write(content);
        out.close();

        assertEquals(true, upload(token, file));
        ByteArrayOutputStream served = new ByteArrayOutputStream();
        InputStream in = new URL(token.data.file_url).openStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            served.write(buffer, 0, n);
        }
        in.close();
        assertArrayEquals(content, served.toByteArray());

        // The token is for one upload: a second one is refused and reported as a failure.
        assertEquals(false, upload(token, file));
    }
}
