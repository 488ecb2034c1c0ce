package unnamed;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import com.yixia.videoedit.VideoEditManager;
import com.yixia.videomaster.data.VideoEditData;
import com.yixia.videomaster.data.drafts.ProjectInfo;

final class ClipEditor$9 implements Callable {
    final ClipEditor editor;
    final ArrayList val$videos;

    ClipEditor$9(ClipEditor clipeditor, ArrayList arraylist) {
        this.editor = clipeditor;
        this.val$videos = arraylist;
    }

    @Override
    public final Object call() {
        // The last existing clip's transition is cleared. With 3 clips the first import passes 2
        // and its motion goes to 3.
        int lastClipIndex = VideoEditManager.getClipNumbers() - 1;
        ProjectInfo.getEditInfo(lastClipIndex).setTransition("");
        boolean temp = true;

        for (int i = 0; i < val$videos.size(); i++) {
            VideoEditData videoeditdata = (VideoEditData)val$videos.get(i);
            String clipPath;
            if (videoeditdata.media.getMediaType() == 0)
                clipPath = videoeditdata.media.getCompressedPath();
            else
                clipPath = videoeditdata.media.getPath();

            // Each import overwrites temp, so only the last result is returned; an empty list
            // returns true.
            temp = VideoEditManager.importClip(clipPath, lastClipIndex + i, null);
            ClipEditor.applyPictureMotion(videoeditdata.media, 1 + (lastClipIndex + i));
        }

        return Boolean.valueOf(temp);
    }
}
