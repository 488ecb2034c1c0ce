/*
 * Screen for choosing the project's frame ratio and previewing clips, wiring a RegionEditFragment
 * (driven through an EditPresenter) and a RegionPickerFragment together. Picker callbacks feed
 * playback: tab selection limits play to one clip or the whole sequence, and a ratio choice resets
 * the edit engine, updates the presenter and saves the ratio in ProjectInfo. The needsRefresh flag
 * is raised on create, on resume and on each ratio change, and the next playback completion lowers
 * it. That completion reprocesses every selected media item in the background while a loading view
 * is shown, then resumes playback. Confirming exit opens VideoEditActivity and records analytics
 * events.
 */
package com.yixia.videomaster.ui.region;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.tendcloud.tenddata.TCAgent;
import com.yixia.videoedit.VideoEditManager;
import com.yixia.videomaster.App;
import com.yixia.videomaster.R;
import com.yixia.videomaster.data.VideoEditParam;
import com.yixia.videomaster.data.drafts.ProjectInfo;
import com.yixia.videomaster.data.media.Media;
import com.yixia.videomaster.data.media.SelectedMediaList;
import com.yixia.videomaster.ui.edit.VideoEditActivity;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import rx.schedulers.Schedulers;

import unnamed.BackListener;
import unnamed.BaseActivity;
import unnamed.ClipEditor;
import unnamed.ClipPlayer;
import unnamed.CompletionListener;
import unnamed.EditFileHelper;
import unnamed.EditPresenter;
import unnamed.EditPresenterImpl;
import unnamed.PlayerPanelListener;
import unnamed.ExitConfirmCallback;
import unnamed.FragmentUtils;
import unnamed.MainThreadScheduler;
import unnamed.PlayerProgressListener;
import unnamed.RegionEditFragment;
import unnamed.RegionPickerFragment;
import unnamed.RegionTabListener;
import unnamed.RxAction;
import unnamed.RxSubscription;
import unnamed.FrameRatioListener;
import unnamed.Observable;
import unnamed.TimedOperator;

/**
 * Region Activity
 * <p/>
 *
 * @see BaseActivity
 */
public class RegionActivity extends BaseActivity implements RegionTabListener, FrameRatioListener, PlayerProgressListener, CompletionListener, PlayerPanelListener {
    private static final String TAG = RegionActivity.class.getSimpleName();

    public static Intent createIntent(Context context) {
        return new Intent(context, RegionActivity.class);
    }

    /**
     * 播放控制器
     */
    EditPresenter presenter;
    LinearLayout loadingView;

    /**
     * 画幅是否有改变
     */
    private boolean needsRefresh;

    private RxSubscription refreshSubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Starting true makes the first playback completion run the per-media reprocessing in
        // onCompletion.
        needsRefresh = true;

        setContentView(R.layout.activity_region);
        setToolbarFlags(1008);
        setTitle(getString(R.string.device_crop_title));
        setNavigationIcon(R.drawable.ic_arrow_back_white);
        initToolbar();

        // On confirm, playback mode is reset, VideoEditActivity is started for a result, and two
        // events are sent: one chosen by the current frame ratio and one fixed confirm event. The
        // ratio is compared with exact float equality against the same constants
        // RegionTemplateLayout uses; any other value takes the else branch, which sends the same
        // event as 1.0.
        setExitConfirmCallback(new ExitConfirmCallback() {
            @Override
            public void onConfirm() {
                VideoEditParam.setIsAppointPlay(false);
                Intent intent = VideoEditActivity.newIntent(RegionActivity.this);
                startActivityForResult(intent, 0);
                float frameRatio = ProjectInfo.getFrameRatio();
                String event = null;
                if (frameRatio == 1.0F) {
                    event = "\u7f16\u8f91-\u4f5c\u54c1\u8bbe\u7f6e-\u753b\u5e451";
                } else if (frameRatio == 1.3333334F) {
                    event = "\u7f16\u8f91-\u4f5c\u54c1\u8bbe\u7f6e-\u753b\u5e454";
                } else if (frameRatio == 1.7777778F) {
                    event = "\u7f16\u8f91-\u4f5c\u54c1\u8bbe\u7f6e-\u753b\u5e4516";
                } else if (frameRatio == 0.5625F) {
                    event = "\u7f16\u8f91-\u4f5c\u54c1\u8bbe\u7f6e-\u753b\u5e459";
                } else {
                    event = "\u7f16\u8f91-\u4f5c\u54c1\u8bbe\u7f6e-\u753b\u5e451";
                }
                TCAgent.onEvent(App.context, event);
                TCAgent.onEvent(App.context,
                        "\u7f16\u8f91-\u4f5c\u54c1\u8bbe\u7f6e-\u786e\u5b9a");
            }
        });
        loadingView = (LinearLayout) findViewById(R.id.loading);
        // init Edit Fragment
        RegionEditFragment editFragment = RegionEditFragment.newInstance();
        // The presenter exists from here on; the null checks in the callbacks below only matter
        // for calls that arrive before this line runs.
        presenter = EditPresenterImpl.create(editFragment);
        FragmentUtils.addFragment(getSupportFragmentManager(), editFragment, R.id.editor_container);

        // init Picker Fragment
        RegionPickerFragment pickerFragment = RegionPickerFragment.newInstance();
        FragmentUtils.addFragment(getSupportFragmentManager(), pickerFragment, R.id.material_container);
        // Seeds the preview with the saved ratio, so the editor matches ProjectInfo before any
        // user choice.
        presenter.onFrameRatioChanged(ProjectInfo.getFrameRatio());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // This toolbar back path calls renderDestroy before release, whereas the hardware back in
        // onBackPressed only calls release; both set RESULT_OK.
        setBackListener(new BackListener() {
            @Override
            public void onBack() {
                VideoEditParam.setIsAppointPlay(false);
                VideoEditManager.renderDestroy();
                VideoEditManager.release();
                RegionActivity.this.setResult(Activity.RESULT_OK);
                RegionActivity.this.finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        VideoEditParam.setIsAppointPlay(false);
        VideoEditManager.release();
        RegionActivity.this.setResult(Activity.RESULT_OK);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The subscription exists only after a refresh has started; unsubscribing stops its
        // callback from touching loadingView and the presenter after destruction.
        if (refreshSubscription != null) {
            refreshSubscription.unsubscribe();
        }
        VideoEditManager.clearPlayCallback();
    }

    /**
     * Position -1 means the whole sequence: seek to 0, play range 0 to sequence duration,
     * unlocked. Any other position limits play to that clip's in/out on the sequence, locks it,
     * and prepares the clip file at the current ratio. Both branches then start playback.
     */
    @Override
    public void onTabSelected(int position) {
        if (presenter != null) {

            // play complete video
            if (position == -1) {
                presenter.onSeek(0, 1);
                presenter.onPlayRangeChanged(-1, -1, 0f, VideoEditManager.getSequenceDuration());
                presenter.onLockStateChanged(false);
            } else {
                presenter.onSeek(0, 1);
                presenter.onPlayRangeChanged(position,
                        position,
                        VideoEditManager.getClipSequenceIn(position),
                        VideoEditManager.getClipSequenceOut(position));
                presenter.onLockStateChanged(true);
                EditFileHelper.prepareClip(VideoEditManager.getClipFilePath(position), ProjectInfo.getFrameRatio(), 0);
                findViewById(R.id.editor_container);
            }
            presenter.onPlayRequested();
        }
    }

    @Override
    public void onFrameRatioSelected(float scale) {
        if (presenter != null) {
            // The renderer is destroyed and the engine reset before the range is rebuilt, so the
            // new ratio is applied from a clean state.
            VideoEditManager.renderDestroy();
            VideoEditManager.reset();
            presenter.onPlayRangeChanged(-1, -1, 0f, VideoEditManager.getSequenceDuration());
            presenter.onFrameRatioChanged(scale);

            ProjectInfo.setVideoOutputRatio(scale);
            // 画幅是否选择的图片图
            needsRefresh = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning to this screen also forces a reprocess at the next completion.
        needsRefresh = true;
    }

    @Override
    protected void onUserLeaveHint() {
        VideoEditManager.renderDestroy();
        super.onUserLeaveHint();
    }

    /**
     * Each completion rewinds to 0; only the first one after needsRefresh was raised starts
     * reprocessing.
     */
    @Override
    public void onCompletion() {
        super.onCompletion();

        if (presenter != null) {
            presenter.onSeek(0, 1);
        }

        // 画幅是否选择的图片图
        if (needsRefresh) {
            // The flag is lowered before the work starts, so completions that occur while it runs
            // do not start a second job.
            needsRefresh = false;
            loadingView.setVisibility(View.VISIBLE);
            // 后台为每个素材重新处理，完成后隐藏加载并继续播放
            Observable<Boolean> task = Observable.fromCallable(new Callable<Boolean>() {
                @Override
                public Boolean call() throws Exception {
                    int index = 0;
                    for (Media item : SelectedMediaList.list()) {
                        ClipEditor.applyPictureMotion(item, index++);
                    }
                    return true;
                }
            });
            // The work runs via Schedulers.newThread and the result arrives through
            // MainThreadScheduler, where the loading view is hidden and playback restarts.
            refreshSubscription = task.delay(new TimedOperator(TimeUnit.MILLISECONDS, Schedulers.computation()))
                    .observeOn(MainThreadScheduler.getInstance())
                    .subscribeOn(Schedulers.newThread())
                    .subscribe(new RxAction() {
                        @Override
                        public void call(Object obj) {
                            loadingView.setVisibility(View.GONE);
                            if (presenter != null) {
                                presenter.onPlayRequested();
                            }
                        }
                    });
        }
    }

    /**
     * Player panel events need no action on this screen.
     */
    @Override
    public void onPlayPaused() {

    }

    @Override
    public void onSeekBarReleased(float seek) {

    }

    @Override
    public void onSeekBarDragged(float seek) {

    }

    @Override
    public void onPlayPositionChanged(float seek) {

    }

    /**
     * Moves the given clip player to the sequence position, passing 1 as the second argument, the
     * same value used in every onSeek call above.
     */
    @Override
    public void onProgress(float SequenceSeekPosition, ClipPlayer seekClip) {
        seekClip.seekTo(SequenceSeekPosition, 1);
    }
}
