package unnamed;

import android.view.View;

import com.yixia.videomaster.data.api.music.MusicResultData;

import java.util.List;

/**
 * Handles a music list result. A null or empty list shows empty state 1 and hides the search
 * button.
 */
public final class MusicSelectFragment2$7 implements MusicListCallback {
    final MusicSelectFragment2 fragment;

    public MusicSelectFragment2$7(MusicSelectFragment2 paramMusicSelectFragment2) {
        this.fragment = paramMusicSelectFragment2;
    }

    @Override
    public final void onResult(List<MusicResultData> result) {
        if ((result == null) || (result.size() == 0)) {
            this.fragment.showEmptyState(1);
            this.fragment.searchButton.setVisibility(View.GONE);
            return;
        }
        this.fragment.searchButton.setVisibility(View.VISIBLE);
        this.fragment.showMusicList(result);
    }
}
