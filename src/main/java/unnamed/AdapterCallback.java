package unnamed;

import com.yixia.videomaster.data.VideoEditData;

import java.util.ArrayList;

/**
 * Told by the clip list and the clip tools that clips were imported or edited (position says
 * which, or -1), and when the project's clip list changed.
 */
public interface AdapterCallback {

    void onImport(int position);

    void onVideoListChanged(ArrayList<VideoEditData> list, int position);
}
