package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaMetadataRetriever;
import android.os.Looper;

import com.yixia.videoedit.VideoEditManager;
import com.yixia.videomaster.data.VideoEditData;
import com.yixia.videomaster.data.drafts.ProjectInfo;
import com.yixia.videomaster.data.media.Media;
import com.yixia.videomaster.data.media.SelectedMediaList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The clip list's edits of a project of three clips: move, duplicate and delete, as the list
 * hands them to ClipEditor.
 */
@RunWith(RobolectricTestRunner.class)
public class ClipEditorTest {
    private final String[] paths = new String[3];
    private boolean done;

    @Before
    public void setUp() throws Exception {
        VideoEditManager.release();
        SelectedMediaList.clear();
        for (int i = 0; i < 3; i++) {
            File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip" + i + ".mp4");
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2', (byte) i});
            }
            paths[i] = file.getPath();
            ShadowMediaMetadataRetriever.addMetadata(paths[i], MediaMetadataRetriever.METADATA_KEY_DURATION, (i + 2) + "000");
            Media media = new Media();
            media.setPath(paths[i]);
            media.setMediaType(1);
            SelectedMediaList.add(media);
        }
        VideoEditManager.createScene(paths, new String[]{""}, new String[][]{{""}, {""}, {""}}, 0);
    }

    @After
    public void tearDown() {
        VideoEditManager.release();
        SelectedMediaList.clear();
    }

    private void edit(int operation, int position, int toPosition) throws InterruptedException {
        done = false;
        VideoEditData data = VideoEditData.mediaToVideoEditData(SelectedMediaList.list()).get(position);
        ClipEditor.getInstance().applyClipOperation(operation, position, toPosition, -1, data, new EditCallback() {
            @Override
            public void onComplete() {
                done = true;
            }
        });
        for (int i = 0; i < 300 && !done; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(true, done);
    }

    @Test
    public void movesDuplicatesAndDeletesClips() throws Exception {
        edit(3, 2, 0);
        assertEquals(paths[2], VideoEditManager.getClipFilePath(0));
        assertEquals(3, VideoEditManager.getClipNumbers());

        edit(1, 0, -1);
        assertEquals(4, VideoEditManager.getClipNumbers());
        assertEquals(paths[2], VideoEditManager.getClipFilePath(1));
        assertEquals(4, ProjectInfo.sEditInfoList.size());

        edit(2, 1, -1);
        assertEquals(3, VideoEditManager.getClipNumbers());
        assertEquals(paths[2], VideoEditManager.getClipFilePath(0));
        assertEquals(3, ProjectInfo.sEditInfoList.size());
    }
}
