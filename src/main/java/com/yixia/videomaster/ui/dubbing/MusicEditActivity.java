/*
 * Edits one MusicMark. The cut and menu layouts report trim, volume and fade changes through the
 * MusicEditListener methods, which write them into the mark. Volume and fade changes also go to
 * the cut layout's player for live preview. Nothing reaches VideoEditManager until the
 * exit-confirm callback runs: it derives the mark's end, stores the mark in the store chosen by
 * its music type, and pushes trim, volume and fade to the engine. The back handler instead deletes
 * the background music and the mark, and both handlers destroy the renderer and finish the
 * activity.
 */
package com.yixia.videomaster.ui.dubbing;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.yixia.videoedit.VideoEditManager;
import com.yixia.videomaster.R;
import com.yixia.videomaster.data.VideoEditParam;
import com.yixia.videomaster.data.music.MusicMark;
import com.yixia.videomaster.ui.dubbing.widget.musicedit.MusicEditCutLayout;
import com.yixia.videomaster.ui.dubbing.widget.musicedit.MusicEditMenuLayout;

import java.io.File;

import unnamed.AlertDialogFragment;
import unnamed.BackListener;
import unnamed.ExitConfirmCallback;
import unnamed.MusicEditListener;
import unnamed.MusicMarkManager;
import unnamed.MusicTimeline;
import unnamed.OnBundleListener;
import unnamed.PopAnimActivity;
import unnamed.RecordTimelineManager;
import unnamed.StoragePaths;
import unnamed.UserSession;

public class MusicEditActivity extends PopAnimActivity implements MusicEditListener {
    private static final String TAG = MusicEditActivity.class.getSimpleName();

    private MusicEditMenuLayout menuLayout;
    /**
     * Package-private so the nested handlers can read and update it; it is the single object every
     * listener callback mutates.
     */
    MusicMark mark;
    private MusicEditCutLayout cutLayout;

    /**
     * The mark travels under the "music_mark" key, the same key that onCreate and
     * onSaveInstanceState use.
     */
    public static Intent createIntent(Context context, MusicMark mark) {
        Intent intent = new Intent(context, MusicEditActivity.class);
        intent.putExtra("music_mark", mark);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_edit);
        setLeftIcon(R.drawable.ic_right_close_drak_grey);
        setToolbarFlags(1008);
        setRightIcon(R.drawable.ic_enter_white);

        setTitle(getString(R.string.music_highlights));
        initToolbar();

        // The exit callback is set once in onCreate, while the back listener is set in onStart and
        // so is replaced on every start.
        setExitConfirmCallback(new SaveMarkOnExit(this));
        cutLayout = (MusicEditCutLayout) findViewById(R.id.layout_wave);
        menuLayout = (MusicEditMenuLayout) findViewById(R.id.layout_music_menu);
        // After recreation the saved mark wins over the intent extra, so edits made before the
        // recreation are kept.
        if (savedInstanceState == null) {
            mark = getIntent().getParcelableExtra("music_mark");
        } else {
            mark = savedInstanceState.getParcelable("music_mark");
        }
        if (mark == null) {
            finish();
        }
        cutLayout.setMusic(this, mark);
        menuLayout.setMusic(this, mark);

        cutLayout.cutListener = this;
        menuLayout.listener = this;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("music_mark", mark);
    }

    @Override
    protected void onStart() {
        super.onStart();
        setBackListener(new DiscardMarkOnBack(this));
    }

    @Override
    protected void onPause() {
        super.onPause();
        cutLayout.player.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cutLayout.player.stop();
    }

    @Override
    public final void onMusicTrimChanged(long trimIn, long trimOut) {
        mark.setTrimIn(trimIn / 1000.F);
        mark.setTrimOut(trimOut / 1000.F);
        menuLayout.updateFadeState(mark);
    }

    @Override
    public final void onMusicVolumeChanged(float progress) {
        mark.setVolume(progress / 100);
        cutLayout.player.setVolume(progress / 100);
    }

    @Override
    public final void onFadeInChanged(long time) {
        mark.setFadeInTime(time / 1000.F);
        cutLayout.player.setFadeInMs(time);
    }

    @Override
    public final void onFadeOutChanged(long time) {
        mark.setFadeOutTime(time / 1000.F);
        cutLayout.player.setFadeOutMs(time);
    }

    @Override
    public final void onFadeTouched() {
        // The fade tip is shown until the user confirms it once
        Boolean tipConfirmed = (Boolean) UserSession.get("SHARED_MUSIC_FADE_KEY", false);
        if (!tipConfirmed) {
            Bundle args = new Bundle();
            AlertDialogFragment dialog = AlertDialogFragment.newInstance(getString(R.string.warm_tips), getString(R.string.music_fade_tip),
                    getString(R.string.sure), getString(R.string.confirm_check_now), args);
            dialog.widthRatio = 0.8f;
            // The listener holds the dialog so it can dismiss it after storing the flag.
            dialog.confirmListener = new FadeTipConfirm(this, dialog);
            dialog.show(getSupportFragmentManager(), "alert_dialog");
        }
    }

    static final class SaveMarkOnExit implements ExitConfirmCallback {
        final MusicEditActivity activity;

        SaveMarkOnExit(MusicEditActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onConfirm() {
            // End is derived from the trim span scaled by 10: trimIn 2.0 and trimOut 5.5 give 3.5,
            // so end = start + 35. This reverses the (end - start) / 10 used to derive trimOut
            // when the music was picked.
            float duration = this.activity.mark.getTrimOut() - this.activity.mark.getTrimIn();
            this.activity.mark.setEnd((duration * 10.0F) + this.activity.mark.getStart());
            VideoEditParam.setIsAppointPlay(false);
            // Music type picks the store: 0 is MusicMarkManager, 1 is MusicTimeline, 2 is
            // RecordTimelineManager; any other value skips storage but still updates the engine
            // below.
            if (this.activity.mark.getMusicType() == 0) {
                MusicMarkManager.replaceMark(this.activity.mark);
            } else if (this.activity.mark.getMusicType() == 1) {
                MusicTimeline.updateMark(this.activity.mark);
            } else if (this.activity.mark.getMusicType() == 2) {
                RecordTimelineManager.replaceMark(this.activity.mark);
            }
            // Engine calls are keyed by the mark's music id; fade is always enabled here, using
            // the stored fade-in and fade-out times.
            VideoEditManager.changeBGMusicTrimIn(this.activity.mark.getMusicId(), this.activity.mark.getTrimIn());
            VideoEditManager.changeBGMusicTrimOut(this.activity.mark.getMusicId(), this.activity.mark.getTrimOut());
            VideoEditManager.setBGMusicVolume(this.activity.mark.getMusicId(), this.activity.mark.getVolume());

            VideoEditManager.setBGMusicFadeInOut(this.activity.mark.getMusicId(), true, this.activity.mark.getFadeInTime(), this.activity.mark.getFadeOutTime());

            // renderDestroy runs before finish on both the save path and the discard path.
            VideoEditManager.renderDestroy();
            this.activity.finish();
        }
    }

    static final class DiscardMarkOnBack implements BackListener {
        final MusicEditActivity activity;

        DiscardMarkOnBack(MusicEditActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onBack() {
            // Discarding removes the music from the engine and the mark from the store matching
            // its type; for type 2, StoragePaths.deleteRecursively is also called on the mark's
            // path.
            VideoEditParam.setIsAppointPlay(false);
            VideoEditManager.deleteBGMusic(this.activity.mark.getMusicId());
            if (this.activity.mark.getMusicType() == 0) {
                MusicMarkManager.removeMark(this.activity.mark);
            } else if (this.activity.mark.getMusicType() == 1) {
                MusicTimeline.removeMark(this.activity.mark);
            } else if (this.activity.mark.getMusicType() == 2) {
                RecordTimelineManager.removeMark(this.activity.mark);
                StoragePaths.deleteRecursively(new File(this.activity.mark.getPath()));
            }
            VideoEditManager.renderDestroy();
            this.activity.finish();
        }
    }

    static final class FadeTipConfirm implements OnBundleListener {
        final MusicEditActivity activity;
        final AlertDialogFragment dialog;

        FadeTipConfirm(MusicEditActivity activity, AlertDialogFragment alertDialog) {
            this.activity = activity;
            dialog = alertDialog;
        }

        @Override
        public final void onBundleReady(Bundle arguments) {
            // Storing true means onFadeTouched will not show the fade tip again.
            UserSession.put("SHARED_MUSIC_FADE_KEY", Boolean.valueOf(true));
            this.dialog.dismiss();
        }
    }
}
