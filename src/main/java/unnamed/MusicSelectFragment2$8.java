package unnamed;

import android.view.View;

import com.yixia.videomaster.data.api.music.MusicResultData;

import java.util.List;

/**
 * Handles a music list result. It dismisses the loading dialog first, then shows empty state 2 or
 * the list.
 */
public final class MusicSelectFragment2$8 implements MusicListCallback {
    final MusicSelectFragment2 fragment;

    public MusicSelectFragment2$8(MusicSelectFragment2 paramMusicSelectFragment2) {
        this.fragment = paramMusicSelectFragment2;
    }

    @Override
    public final void onResult(List<MusicResultData> result) {
        if (this.fragment.loadingFragment != null) {
            this.fragment.searchButton.setVisibility(View.GONE);
            this.fragment.loadingFragment.dismiss();
        }

        if ((result == null) || (result.size() == 0)) {
            this.fragment.showEmptyState(2);
            return;
        }

        this.fragment.searchButton.setVisibility(View.VISIBLE);
        this.fragment.showMusicList(result);
    }
}
