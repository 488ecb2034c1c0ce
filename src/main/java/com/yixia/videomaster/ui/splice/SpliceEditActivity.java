/*
 * Runs the splice editing screen, where one SpliceFrame holds several cells. The user imports
 * media into each cell, previews the result through a player built on a hosted SpliceFragment, and
 * can add background music whose ten-second window is picked by scrolling a timeline. The frame
 * comes from the launching intent or from saved state. Child screens report back through
 * onActivityResult, with request code 1 for cell imports and 2 for music. Both paths end in
 * refreshControls, which enables playback and music only once ProjectInfo holds at least one
 * splice. Finishing encodes clip 0, saves a draft keyed by an MD5 project hash and opens the share
 * screen. The fields frame, music and position share state with the static ProjectInfo,
 * MusicMarkManager and VideoEditManager.
 */
package com.yixia.videomaster.ui.splice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tendcloud.tenddata.TCAgent;
import com.yixia.videoedit.VideoEditManager;
import com.yixia.videomaster.App;
import com.yixia.videomaster.R;
import com.yixia.videomaster.data.VideoEditParam;
import com.yixia.videomaster.data.api.music.MusicResultData;
import com.yixia.videomaster.data.drafts.Draft;
import com.yixia.videomaster.data.drafts.DraftRepository;
import com.yixia.videomaster.data.drafts.ProjectInfo;
import com.yixia.videomaster.data.drafts.Splice;
import com.yixia.videomaster.data.media.SelectedMediaList;
import com.yixia.videomaster.data.music.MusicMark;
import com.yixia.videomaster.data.shared.UserUploadedVideoRepository;
import com.yixia.videomaster.data.splice.RelativelyRect;
import com.yixia.videomaster.data.splice.SpliceFrame;
import com.yixia.videomaster.data.splice.TenSecsScaleList;
import com.yixia.videomaster.data.uploader.UploadVideoRepository;
import com.yixia.videomaster.ui.albums.ImportVideoActivity;
import com.yixia.videomaster.ui.dubbing.SpliceMusicSelectActivity;
import com.yixia.videomaster.ui.share.ShareActivity;
import com.yixia.videomaster.widget.splice.GapView;
import com.yixia.videomaster.widget.splice.SpliceView;

import java.io.File;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;

import rx.schedulers.Schedulers;

import unnamed.AlertDialogFragment;
import unnamed.BaseActivity;
import unnamed.MusicMarkManager;
import unnamed.DensityUtils;
import unnamed.DismissCallback;
import unnamed.FinishCallback;
import unnamed.StoragePaths;
import unnamed.FragmentUtils;
import unnamed.SpliceListener;
import unnamed.NetworkUtils;
import unnamed.OnBundleListener;
import unnamed.DialogCallback;
import unnamed.SplicePlaybackListener;
import unnamed.PlaybackStatus;
import unnamed.UserSession;
import unnamed.LoadingDialogFragment;
import unnamed.ScreenUtils;
import unnamed.SpliceFragment;
import unnamed.SplicePlayer;
import unnamed.SplicePlayerFactory;
import unnamed.SpliceScrollListener;
import unnamed.SpliceTimelineAdapter;
import unnamed.TimeFormatter;
import unnamed.ValueListener;
import unnamed.VideoUtils;
import unnamed.Observable;
import unnamed.ResultSubscriber;
import unnamed.RxAction;

/**
 * 拼图模式视频播放、配乐页面
 */
public class SpliceEditActivity extends BaseActivity implements View.OnClickListener,
        SplicePlaybackListener, SpliceScrollListener, ValueListener {

    static final String TAG = SpliceEditActivity.class.getSimpleName();

    /**
     * Created during construction on the thread that builds the activity; setupTimeline uses it to
     * post the delayed scroll restore.
     */
    private Handler handler = new Handler();

    /**
     * Draws the left and right margins of the timeline; setupTimeline sizes both sides to the same
     * width it uses as the RecyclerView padding.
     */
    private GapView gapView;

    /**
     * Its tag holds the action the next tap performs: "play" means the player is paused and
     * "pause" means it is playing. Every branch that changes the icon keeps the tag in step.
     */
    ImageView playButton;

    private ImageView musicButton;

    RecyclerView recyclerView;


    private TextView musicNameText;

    TextView startTimeText;

    TextView endTimeText;

    /**
     * Start of the selected music window, in seconds; the window always ends at position + 10. It
     * survives recreation through onSaveInstanceState.
     */
    float position;

    /**
     * MD5 of the project directory, XML path, media JSON and project JSON, computed on the export
     * thread and passed to the share screen.
     */
    String projectHash;

    /**
     * Hash from the previous export in this activity instance. It is not saved with instance
     * state, so it starts null and the first export after creation always counts as changed.
     */
    String lastProjectHash;

    private SpliceFragment spliceFragment;

    /**
     * 播放器
     */
    SplicePlayer player;

    /**
     * 背景音乐
     */
    MusicResultData music;

    /**
     * 拼图布局
     */
    SpliceFrame frame;

    /**
     * @param context 上下文
     * @param frame   {@link SpliceFrame}
     * @return Intent
     */
    public static Intent createIntent(Context context, SpliceFrame frame) {
        // The extra key "splice_frame" is the same key that onCreate reads and onSaveInstanceState
        // writes.
        Intent intent = new Intent(context, SpliceEditActivity.class);
        intent.putExtra("splice_frame", frame);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splice_edit);

        setToolbarFlags(1008);
        setNavigationIcon(R.drawable.ic_nav_back);
        setTitle(R.string.title_edit);

        initToolbar();

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        gapView = (GapView) findViewById(R.id.gap_view);
        playButton = (ImageView) findViewById(R.id.play);
        musicButton = (ImageView) findViewById(R.id.music);
        musicNameText = (TextView) findViewById(R.id.tv_music_name);
        startTimeText = (TextView) findViewById(R.id.tv_start_time);
        endTimeText = (TextView) findViewById(R.id.tv_end_time);

        //播放暂停按钮初始为暂停下状态
        playButton.setTag("play");
        playButton.setOnClickListener(this);

        //添加背景音乐按钮
        musicButton.setOnClickListener(this);

        //添加音乐layout点击事件
        musicNameText.setOnClickListener(this);

        // Saved state wins over the intent. Music and position come back only from saved state, so
        // a fresh launch starts with no music and position 0.
        if (savedInstanceState != null) {
            //恢复现场
            frame = savedInstanceState.getParcelable("splice_frame");
            position = savedInstanceState.getFloat("position", 0);
            music = savedInstanceState.getParcelable("music");
        } else {
            frame = getIntent().getParcelableExtra("splice_frame");
        }

        // Without a frame there is nothing to lay out, so the screen is closed.
        if (frame == null) {
            finish();
        }

        //完成: 导出拼图视频并保存草稿
        setFinishCallback(new FinishCallback() {
            @Override
            public final void onFinish() {
                // The dialog's callback sets the default processing message once its view exists.
                final LoadingDialogFragment progressDialog = new LoadingDialogFragment();
                progressDialog.listener = new DialogCallback() {
                    @Override
                    public final void onCreated() {
                        //重置信息
                        progressDialog.setMessage(getApplicationContext().getString(R.string.label_splice_processing));
                    }
                };
                // Guards against showing a second copy of the processing dialog if the dialog is
                // already up.
                if (!progressDialog.isShowing()) {
                    progressDialog.show(getSupportFragmentManager(), "splice_processing_dialog");
                }

                //清空temp目录
                StoragePaths.deleteRecursively(new File(StoragePaths.getTempVideoPath()));

                // Both paths are fixed on the main thread before the work starts. The export step
                // and onCompleted therefore refer to the same output file.
                final String dir = StoragePaths.getProjectPath();
                final String file = StoragePaths.createVideoPath();
                // The callable builds the project JSON, and doOnNext then encodes and saves the
                // draft. Both run on a new thread because of subscribeOn, so none of this blocks
                // the UI.
                Observable observable =
                        Observable.fromCallable(new Callable<String>() {
                            @Override
                            public String call() throws Exception {
                                // The current music marks are copied into ProjectInfo before
                                // toJson so that the serialized project carries the background
                                // music list.
                                List<MusicMark> musicList = (List) MusicMarkManager.getMarks();
                                ProjectInfo.sSpliceBGMusicList = musicList;
                                for (MusicMark musicMark : musicList) {
                                    //这里必须置为-1，否则在导出视频时将会导出上次缓存下来的背景音乐
                                    musicMark.setMusicId(-1);
                                }
                                // The JSON string becomes the single item handed to the doOnNext
                                // step as o.
                                return ProjectInfo.toJson();
                            }
                        })
                                .subscribeOn(Schedulers.newThread())
                                .doOnNext(new RxAction() {
                                    @Override
                                    public void call(Object o) {
                                        String project = (String) o;
                                        // Only clip 0 of the edit sequence is encoded, and its
                                        // file extension decides how its size is read.
                                        String mediaPath = VideoEditManager.getClipFilePath(0);
                                        long renderTimeInMillis = 0;
                                        // The extension match is case-exact in two forms only. A
                                        // path ending in ".Jpg" or ".Mov" matches neither branch,
                                        // so nothing is encoded and renderTimeInMillis stays 0.
                                        if (mediaPath.endsWith(".jpeg") || mediaPath.endsWith(".jpg")
                                                || mediaPath.endsWith(".JPEG") || mediaPath.endsWith(".JPG")) {
                                            //视频编码
                                            int[] size = NetworkUtils.getImageSize(mediaPath);
                                            renderTimeInMillis = VideoUtils.encodeClip(mediaPath, file, size[0], size[1],
                                                    ScreenUtils.getScreenWidth(), ProjectInfo.getFrameRatio());
                                        } else if (mediaPath.endsWith(".mp4") || mediaPath.endsWith(".mov")
                                                || mediaPath.endsWith(".MP4") || mediaPath.endsWith(".MOV")) {
                                            // The video's dimensions are passed to the encoder
                                            // together with the screen width and the project frame
                                            // ratio, the same as in the image branch.
                                            int[] size = VideoUtils.getVideoSize(mediaPath);
                                            renderTimeInMillis = VideoUtils.encodeClip(mediaPath, file, size[0], size[1],
                                                    ScreenUtils.getScreenWidth(), ProjectInfo.getFrameRatio());
                                        }

                                        //生成草稿
                                        String media = Draft.mediaListToJson(SelectedMediaList.list());
                                        // Any change to the selected media or to the project JSON
                                        // changes this string and therefore the hash.
                                        StringBuilder builder = new StringBuilder(dir).append(StoragePaths.getProjectXmlPath())
                                                .append(media).append(project);
                                        projectHash = NetworkUtils.md5(builder.toString());

                                        // A changed hash means the edited content differs from the
                                        // last export. Upload records and user-uploaded videos
                                        // stored under the project path are deleted, and a save
                                        // event is logged.
                                        if (!projectHash.equals(lastProjectHash)) {
                                            //项目内容变化，删除已上传的记录
                                            UploadVideoRepository.getInstance().delete(StoragePaths.getProjectPath());
                                            //删除已存在的视频
                                            UserUploadedVideoRepository.getInstance().delete(UserSession.getSessionId(), StoragePaths.getProjectPath());
                                            TCAgent.onEvent(App.context, "编辑-拼图-保存成功");
                                        }

                                        // Remembering the hash means that exporting the same
                                        // unchanged project again keeps its upload records.
                                        lastProjectHash = projectHash;

                                        // The sequence duration is in seconds and is turned into
                                        // milliseconds for the formatter; for example, 12.5 s
                                        // becomes 12500.
                                        DraftRepository.getInstance()
                                                .saveProjectInfo(dir, StoragePaths.getProjectXmlPath(), media, file, project,
                                                        TimeFormatter.format((int) (VideoEditManager.getSequenceDuration() * 1000)),
                                                        projectHash);

                                    }
                                });
                // The share screen opens only after the export and the draft save complete. On an
                // error the dialog is dismissed and the error is printed.
                Observable.subscribe(new ResultSubscriber() {
                    @Override
                    public void onNext(Object render) {
                    }

                    @Override
                    public void onCompleted() {
                        // The dialog is dismissed before navigating so it does not stay over the
                        // share screen.
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        // Logs how many cells the frame has, for example "4" for a four-cell
                        // layout.
                        TCAgent.onEvent(App.context, "编辑-拼图-视频数目", String.valueOf(frame.getRects().size()));
                        Intent intent = ShareActivity.newIntentWithThumbnail(getApplicationContext(), file, projectHash);
                        // Request code 0 has no branch in onActivityResult, so whatever the share
                        // screen returns is ignored.
                        startActivityForResult(intent, 0);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                }, observable);
            }
        });
        // 'Next' waits for every cell to be filled (enableFinishAction).
        getRightView().setVisibility(View.GONE);

        // The fragment receives its layout and the same frame through arguments, so it lays out
        // the same cells the activity tracks.
        spliceFragment = SpliceFragment.newInstance();
        Bundle args = new Bundle();
        args.putInt("layout_resource_id", R.layout.fragment_splice);
        args.putParcelable("splice_frame", frame);
        spliceFragment.setArguments(args);

        SpliceFragment fragment = spliceFragment;
        // Each import request carries the tapped cell index, which comes back in the result as
        // "index".
        SpliceListener listener = new SpliceListener() {
            @Override
            public void onImport(int index) {
                Intent intent = ImportVideoActivity.createIntent(SpliceEditActivity.this, frame, index);
                startActivityForResult(intent, 1);
                overridePendingTransition(R.anim.slide_bottom_in, 0);
            }
        };
        // The fragment has not been added yet, so its view may not exist. The listener is set on
        // the view when present and is always stored on the fragment.
        if (fragment.spliceView != null) {
            fragment.spliceView.listener = listener;
        }
        fragment.listener = listener;

        //get player
        player = SplicePlayerFactory.create(spliceFragment);

        FragmentUtils.addFragment(getSupportFragmentManager(), spliceFragment, R.id.container);

        // The frame's aspect ratio is applied so the preview matches the chosen layout.
        player.setRatio(frame.getRatio());

        setupTimeline();

        refreshControls();
    }

    /**
     * 设置时间轴
     */
    private void setupTimeline() {
        // With no music the timeline is hidden but still keeps its space in the layout.
        if (music == null) {
            recyclerView.setVisibility(View.INVISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            // music.duration is a millisecond string; for example, "215000" gives 215.0 seconds.
            final float duration = Long.parseLong(music.duration) / 1000f;
            int narrow = DensityUtils.dpToPx(getResources(), 40);
            //计算间隔
            int screenWidth = ScreenUtils.getScreenWidth();
            // Counts how many 100 px ticks fit in the screen minus a 40 dp margin and centers
            // them. On a 1080 px screen with a 120 px margin, 960 / 100 = 9.6 rounds to 10, giving
            // space = (1080 - 1000) / 2 = 40.
            int count = Math.round((screenWidth - narrow) / 100f);
            int space = (ScreenUtils.getScreenWidth() - count * 100) / 2;
            //设置左边的空隙
            gapView.leftWidth = space;
            // getWidth and getHeight return 0 until the gap view has been laid out, so these
            // rectangles use whatever size the view has at this moment.
            gapView.leftRect.set(0f, 0f, gapView.leftWidth, gapView.getHeight());
            gapView.invalidate();
            //设置右边的空隙
            gapView.rightWidth = space;
            gapView.rightRect.set(gapView.getWidth() - gapView.rightWidth, 0f, gapView.getWidth(), gapView.getHeight());
            gapView.invalidate();
            //生成刻度列表
            TenSecsScaleList list = new TenSecsScaleList(duration);
            SpliceTimelineAdapter adapter = new SpliceTimelineAdapter(list);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setAdapter(adapter);
            recyclerView.setWillNotDraw(true);
            // Padding equal to the gap width keeps the scrollable ticks between the two drawn
            // margins.
            recyclerView.setPadding(space, 0, space, 0);
            // setupTimeline runs again whenever music changes. Clearing first stops scroll
            // listeners from piling up, each with its own duration.
            recyclerView.clearOnScrollListeners();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                // Caches the first non-zero scroll range; a new listener, and with it a fresh
                // cache, is created on each setupTimeline call.
                int maxScroll;

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    if (maxScroll == 0) {
                        maxScroll = recyclerView.computeHorizontalScrollRange();
                    }
                    // Offsets of 0 and of exactly the range are skipped, so position keeps its
                    // last value at both extremes.
                    if (maxScroll == 0) return;

                    int currentScroll = recyclerView.computeHorizontalScrollOffset();
                    if (currentScroll == 0) return;
                    if (currentScroll == maxScroll) return;
                    // Maps scroll offset onto music time. With duration 200 s, offset 300 and
                    // range 3000, position becomes 20 s and the window is 20–30 s.
                    position = duration * currentScroll / maxScroll;
                    if (player != null) {
                        // Dragging pauses playback and sets the button back to its play state.
                        player.pause();
                        playButton.setImageDrawable(ContextCompat.getDrawable(SpliceEditActivity.this, R.drawable.ic_play));
                        playButton.setTag("play");
                    }

                    //显示开始时间和结束时间
                    startTimeText.setText(TimeFormatter.format((int) (position * 1000)));
                    endTimeText.setText(TimeFormatter.format((int) ((position + 10) * 1000)));
                }

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    switch (newState) {
                        // When scrolling stops, the chosen window is applied and playback restarts
                        // from the beginning of the sequence.
                        case RecyclerView.SCROLL_STATE_IDLE:
                            if (player != null) {
                                //有背景音乐时先修改截取区间再播放
                                List<MusicMark> musicList = (List) MusicMarkManager.getMarks();
                                if (musicList.size() > 0) {
                                    // Only the first mark's trim is moved, through the engine
                                    // index stored in its music id.
                                    MusicMark musicMark = musicList.get(0);
                                    int bgmIndex = musicMark.getMusicId();
                                    musicMark.setTrimIn(position);
                                    musicMark.setTrimOut(position + 10f);
                                    VideoEditManager.changeBGMusicTrimIn(bgmIndex, musicMark.getTrimIn());
                                    VideoEditManager.changeBGMusicTrimOut(bgmIndex, musicMark.getTrimOut());
                                }

                                // Playback restarts at the sequence start so the new music window
                                // lines up with the video.
                                player.seekTo(0, 0);
                                player.play();
                                playButton.setImageDrawable(ContextCompat.getDrawable(SpliceEditActivity.this, R.drawable.ic_pause));
                                playButton.setTag("pause");
                            }
                            break;
                    }
                }
            });
            //恢复滚动位置
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (music != null) {
                        // A 1 px nudge and its reversal read the range without changing the final
                        // offset.
                        recyclerView.scrollBy(1, 0);
                        int maxScroll = recyclerView.computeHorizontalScrollRange();
                        recyclerView.scrollBy(-1, 0);

                        if (maxScroll != 0) {
                            // The inverse of the onScrolled mapping: range 3000, position 20 and
                            // duration 200 give a 300 px scroll.
                            int scroll = (int) (maxScroll * position / (Long.parseLong(music.duration) / 1000f));
                            recyclerView.scrollBy(scroll, 0);
                        }
                    }
                }
            }, 500);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The dismiss callback takes the same exit path as the back button: the playback callback
        // is cleared first, then the exit is confirmed.
        setDismissCallback(new DismissCallback() {
            @Override
            public final void onDismiss() {
                VideoEditManager.setPlaybackCallback(null);
                confirmExit();
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the same three keys that onCreate restores.
        outState.putParcelable("splice_frame", frame);
        outState.putFloat("position", position);
        outState.putParcelable("music", music);
    }

    @Override
    public void onClick(View v) {
        // Read on each click, because imports change the splice array while the screen is open.
        SparseArray<Splice> spliceArray = ProjectInfo.getSpliceArray();
        switch (v.getId()) {
            case R.id.play:
                // Play and pause do nothing until at least one cell has a splice.
                if (player != null && spliceArray != null && spliceArray.size() != 0) {
                    if (v.getTag().equals("play")) {
                        player.play();
                        playButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_pause));
                        v.setTag("pause");
                    } else {
                        player.pause();
                        playButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_play));
                        v.setTag("play");
                    }
                }
                break;
            case R.id.music:
                // With music present, this button removes it: it hides the timeline, resets the
                // controls, drops the engine's splice background music and clears the cached
                // marks.
                if (music != null) {
                    music = null;
                    setupTimeline();
                    refreshControls();
                    //置位拼图模式状态
                    VideoEditManager.deleteSpliceBGMusic();
                    //清空缓存
                    MusicMarkManager.clearMarks();
                    musicNameText.setText(R.string.hint_add_music);
                } else {
                    // Without music, it opens the music picker only when some cell is filled;
                    // otherwise it shows a toast.
                    refreshControls();
                    if (spliceArray == null || spliceArray.size() == 0) {
                        Toast.makeText(this, R.string.label_splice_background_music, Toast.LENGTH_SHORT).show();
                    } else {
                        MusicMark musicMark = createDefaultMusicMark();
                        Intent intent = SpliceMusicSelectActivity.createIntent(SpliceEditActivity.this, musicMark);
                        startActivityForResult(intent, 2);
                        overridePendingTransition(R.anim.slide_bottom_in, 0);
                    }
                }
                break;
            // Tapping the music name opens the picker even when music is already set, so the user
            // can replace it without removing it first.
            case R.id.tv_music_name:
                if (spliceArray == null || spliceArray.size() == 0) {
                    Toast.makeText(this, R.string.label_splice_background_music, Toast.LENGTH_SHORT).show();
                } else {
                    MusicMark musicMark = createDefaultMusicMark();
                    Intent intent = SpliceMusicSelectActivity.createIntent(SpliceEditActivity.this, musicMark);
                    startActivityForResult(intent, 2);
                    overridePendingTransition(R.anim.slide_bottom_in, 0);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SparseArray<Splice> spliceArray;
        // Only a RESULT_OK result with data applies new music. Position goes back to 0 so the
        // window starts at the beginning of the new track.
        if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    position = 0;
                    music = data.getParcelableExtra("music");
                    refreshControls();
                    setupTimeline();
                }
            }
        } else if (requestCode == 1) {
            // The cell index defaults to 0 when the extra is missing; an index outside the frame's
            // rects is ignored.
            if (data == null) return;
            int index = data.getIntExtra("index", 0);
            data.getStringExtra("path");
            SpliceFragment fragment = spliceFragment;
            if (fragment.spliceView != null) {
                SpliceView spliceView = fragment.spliceView;
                if (spliceView.frame != null && spliceView.frame.getRects() != null) {
                    List<RelativelyRect> rects = spliceView.frame.getRects();
                    if (index >= 0 && index < rects.size()) {
                        RelativelyRect rect = rects.get(index);
                        // Calls setEmpty(true) on the imported cell's rect and redraws the splice
                        // view.
                        rect.setEmpty(true);
                        spliceView.invalidate();
                    }
                }
            }
            refreshControls();
            spliceArray = ProjectInfo.getSpliceArray();
            // Finish is enabled once the number of splices equals the number of cells; a four-cell
            // frame needs four. Nothing hides it again on this path.
            if (spliceArray != null && spliceArray.size() == frame.getRects().size()) {
                enableFinishAction();
            }
        }

    }

    @Override
    public void onBackPressed() {
        VideoEditManager.setPlaybackCallback(null);
        confirmExit();
    }

    private void refreshControls() {
        // Playback and music controls are enabled only while at least one splice exists.
        SparseArray<Splice> spliceArray = ProjectInfo.getSpliceArray();
        if (spliceArray == null || spliceArray.size() == 0) {
            musicButton.setEnabled(false);
            playButton.setEnabled(false);
        } else {
            musicButton.setEnabled(true);
            playButton.setEnabled(true);
        }

        // Switches the music row between a "delete music" state, which shows the window times, and
        // an "add music" state.
        if (music != null) {
            musicNameText.setText(music.music_name);
            musicNameText.setTextColor(ContextCompat.getColor(this, R.color.white));
            musicButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_music_delete));
            startTimeText.setVisibility(View.VISIBLE);
            endTimeText.setVisibility(View.VISIBLE);
        } else {
            musicNameText.setText(R.string.hint_add_music);
            musicNameText.setTextColor(ContextCompat.getColor(this, R.color.white_70));
            musicButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_music_add));
            startTimeText.setVisibility(View.INVISIBLE);
            endTimeText.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * create default music mark
     *
     * @return MusicMark
     */
    private static MusicMark createDefaultMusicMark() {
        // A fresh mark spanning 0 to 100 with type 1, a random UUID id and the current time,
        // handed to the music picker.
        MusicMark musicMark = new MusicMark();
        musicMark.setStart(0);
        musicMark.setEnd(100);
        musicMark.setDraw(false);
        musicMark.setType(1);
        musicMark.setId(UUID.randomUUID().toString());
        musicMark.setCreateTime(System.currentTimeMillis());
        return musicMark;
    }

    final void confirmExit() {
        // Pausing keeps the preview from running under the exit dialog.
        if (player != null) {
            player.pause();
            playButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_play));
        }

        SparseArray<Splice> spliceArray = ProjectInfo.getSpliceArray();
        // With nothing imported the screen closes at once; otherwise the user must confirm.
        if (spliceArray == null || spliceArray.size() == 0) {
            finish();
        } else {
            Bundle args = new Bundle();
            final AlertDialogFragment dialog = AlertDialogFragment.newInstance(
                    getString(R.string.title_exit_confirm),
                    getString(R.string.msg_exit_confirm),
                    getString(R.string.label_exit_ok),
                    getString(R.string.label_exit_cancel),
                    args);
            // The dialog takes 80% of the width.
            dialog.widthRatio = 0.8f;
            dialog.confirmListener = new OnBundleListener() {
                @Override
                public final void onBundleReady(Bundle args) {
                    //这里，返回前重置为未点击播放按钮状态
                    VideoEditParam.setIsAppointPlay(false);
                    //release resources
                    VideoEditManager.renderDestroy();
                    VideoEditManager.release();
                    SelectedMediaList.clear();
                    finish();
                }
            };
            dialog.show(getSupportFragmentManager(), "alert_dialog");
        }
    }

    @Override
    public final void onPlaybackStarted() {
        // do nothing
    }

    @Override
    public final void onPlaybackCompleted() {
        // Calls the base activity's completion handling before resetting the button.
        super.onCompletion();
        //重置播放按钮图标
        if (player != null) {
            // Rewinds to time 0 and sets the button back to its play state, so the next tap starts
            // playback again.
            player.seekTo(0, 1);
            playButton.setImageDrawable(ContextCompat.getDrawable(SpliceEditActivity.this, R.drawable.ic_play));
            playButton.setTag("play");
        }
    }

    /**
     * Position updates are not used on this screen.
     */
    @Override
    public void onPositionChanged(float time) {

    }

    /**
     * Every status change is handled like a completion, whatever the status value: the preview
     * rewinds and the button shows play.
     */
    @Override
    public void onPlaybackStatusChanged(float time, PlaybackStatus status) {
        //重置播放按钮图标
        if (player != null) {
            player.seekTo(0, 1);
            playButton.setImageDrawable(ContextCompat.getDrawable(SpliceEditActivity.this, R.drawable.ic_play));
            playButton.setTag("play");
        }
    }

    @Override
    public void onValueChanging(float time) {
    }

    /**
     * Neither value callback does anything here.
     */
    @Override
    public void onValueChangeFinished(float time) {
    }
}
