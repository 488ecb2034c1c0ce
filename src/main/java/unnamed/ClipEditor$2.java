package unnamed;

import android.content.Context;

import com.yixia.videoedit.VideoEditManager;
import com.yixia.videomaster.R;
import com.yixia.videomaster.data.drafts.ProjectInfo;

import java.util.concurrent.Callable;

final class ClipEditor$2 implements Callable {
    final ClipEditor editor;
    final Context val$context;
    final int val$clipIndex, val$filterIndex;

    ClipEditor$2(ClipEditor clipeditor, int clipIndex, int filterIndex, Context context) {
        this.editor = clipeditor;
        this.val$clipIndex = clipIndex;
        this.val$filterIndex = filterIndex;
        this.val$context = context;
    }

    @Override
    public final Object call() {
        String filters[] = val$context.getResources().getStringArray(R.array.edit_filter_id);
        String filter = filters[val$filterIndex];

        // Filters ending in lut or vignette load from the data directory's filter folder; all
        // others get an empty path.
        if (filter.endsWith("lut") || filter.endsWith("vignette"))
            VideoEditManager.changeFilter(val$clipIndex, filter, StoragePaths.getDataDirPath() + "/filter/", null);
        else {
            VideoEditManager.changeFilter(val$clipIndex, filter, "", null);
            // fishEye also needs the video output ratio as an effect parameter.
            if (filter.equals("fishEye"))
                VideoEditManager.setVideoEffectParams(val$clipIndex, 0, "fishEye surface radio", ProjectInfo.getVideoOutputRatio());
        }
        // Always false; the subscriber ignores the value.
        return Boolean.valueOf(false);
    }
}
