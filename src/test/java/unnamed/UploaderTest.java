/*
 * Runs Uploader.uploadFile against TestBackend with a real token and file, then fetches the file
 * back from the token's URL. Separately, it checks how UploadPartFactory splits a video into
 * numbered parts. The upload reports through UploadCompletionListener on the main looper, so the
 * upload helper polls while idling that looper.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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
    private static final class Result implements UploadCompletionListener {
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

    /**
     * Blocks until the listener answers, returning true on success and false on failure.
     */
    private static boolean upload(TokenResult token, File file) throws InterruptedException {
        Result result = new Result();
        Uploader.uploadFile(token.data.file_key, token.data.token, file.getPath(), result);
        // At most 500 rounds of 10 ms, about 5 s; idling the main looper each round runs the
        // callbacks posted there.
        for (int i = 0; i < 500 && result.ok == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        // If no answer came in time, ok is still null, and unboxing it throws
        // NullPointerException, which fails the test.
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
        // read returns -1 at the end of the stream, which stops the loop.
        for (int n; (n = in.read(buffer)) > 0; ) {
            served.write(buffer, 0, n);
        }
        in.close();
        assertArrayEquals(content, served.toByteArray());

        // The token is for one upload: a second one is refused and reported as a failure.
        assertEquals(false, upload(token, file));
    }

    @Test
    public void partsSplitTheVideoAndResumeAtTheStoredPart() throws Exception {
        File video = File.createTempFile("video", ".mp4");
        FileOutputStream out = new FileOutputStream(video);
        out.write(new byte[300000]);
        out.close();
        UploadTask task = new UploadTask("server", video.getPath(), 0, 2);
        task.partNumber = 1; // the cover went as part 0
        UploadPartFactory parts = new UploadPartFactory(task, 131072);
        // 300000 bytes in 131072-byte parts gives two full parts and 300000 − 262144 = 37856 bytes
        // for the last.
        long[] sizes = {131072, 131072, 37856};
        for (int i = 0; i < sizes.length; i++) {
            UploadPart part = parts.nextPartRequest();
            assertEquals(i + 1, part.partNumber);
            // Numbering starts at the stored partNumber of 1, and part n begins at (n − 1) ×
            // 131072.
            assertEquals(131072L * i, part.offset);
            assertEquals(sizes[i], part.size);
            assertEquals(i == 2, part.last);
        }
        assertFalse(parts.hasRemaining());

        // A stored part number n resumes at part n's offset with what is left of the file.
        task.partNumber = 3;
        // Only one part is left, so it is also the one marked last.
        UploadPart rest = new UploadPartFactory(task, 131072).nextPartRequest();
        assertEquals(3, rest.partNumber);
        assertEquals(262144L, rest.offset);
        assertEquals(37856L, rest.size);
        assertTrue(rest.last);
    }
}
