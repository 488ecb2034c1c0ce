/*
 * RecyclerView adapter for online music items. It shows each item's download state, starts
 * downloads and selects downloaded items for playback. A row is matched to its download task by
 * adapter position, reading downloadTaskManager.get(position) next to musicList.get(position).
 * downloadTaskManager and fragment are not assigned in this class and must be set before rows are
 * bound or clicked. setup must also run first, because it creates the cover animation and the
 * repository. Clicking the action icon may first ask for confirmation, then startDownload builds a
 * request whose listener updates the row through its view holder. On completion the item's cache
 * path is saved through the repository in the background. Selection lives in selectedIndex and in
 * the static fields of MusicCategoryFragment, which binding reads to highlight the selected row
 * and spin its cover.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import com.yixia.videomaster.data.api.music.LocalMusic;
import com.yixia.videomaster.data.api.music.MusicDownloadTaskManager;
import com.yixia.videomaster.data.api.music.MusicResultData;
import com.yixia.videomaster.data.music.MusicSystemDataSource;

import java.util.ArrayList;
import java.util.List;

import rx.schedulers.Schedulers;

public final class OnlineMusicListAdapter extends RecyclerView.Adapter {
    /**
     * Each download event arrives with its request; findViewHolder maps the request back to a row,
     * and each handler changes only that row.
     */
    private DownloadListener downloadListener = new DownloadCallback() {
        // The task's tag holds the view holder; it only counts while it still shows this task
        private OnlineMusicViewHolder findViewHolder(DownloadRequest downloadRequest) {
            OnlineMusicViewHolder viewHolder = (OnlineMusicViewHolder) downloadRequest.tag;
            // Holders are recycled, so without this id check a late event would redraw a row that
            // now shows another song.
            return viewHolder.musicId == downloadRequest.getId() ? viewHolder : null;
        }

        @Override
        protected final void onStarted(DownloadRequest downloadRequest) {
            super.onStarted(downloadRequest);
            OnlineMusicViewHolder viewHolder = findViewHolder(downloadRequest);
            if (viewHolder != null) {
                // Started: hide the button and show an empty pie until the first progress event.
                viewHolder.setStatus(6, 0, 0);
            }
        }

        @Override
        protected final void onProgress(DownloadRequest downloadRequest, int soFar, int total) {
            super.onProgress(downloadRequest, soFar, total);
            OnlineMusicViewHolder viewHolder = findViewHolder(downloadRequest);
            if (viewHolder != null) {
                Object[] logArgs = new Object[]{Integer.valueOf(soFar), Integer.valueOf(total)};
                // setStatus scales progress to a percentage; for example, 30 of 120 shows 25.
                viewHolder.setStatus(3, (long) soFar, (long) total);
            }
        }

        @Override
        protected final void onError(DownloadRequest downloadRequest, Throwable error) {
            super.onError(downloadRequest, error);
            OnlineMusicViewHolder viewHolder = findViewHolder(downloadRequest);
            if (viewHolder != null) {
                Object[] logArgs = new Object[]{error.getMessage()};
                // -1 brings the download button back so the user can start again.
                viewHolder.setStatus(-1, 0, 0);
                AlertDialogFragment dialog = AlertDialogFragment.newInstance(OnlineMusicListAdapter.this.context.getString(R.string.download_taks_failed), OnlineMusicListAdapter.this.context.getString(R.string.tips_download_error), OnlineMusicListAdapter.this.context.getString(R.string.have_known), OnlineMusicListAdapter.this.context.getString(R.string.download_later), null);
                dialog.setHostFragment(OnlineMusicListAdapter.this.fragment);
                dialog.widthRatio = 0.8f;
                // The dialog is shown through fragment's fragment manager, so fragment must be set
                // before any download can fail.
                dialog.show(OnlineMusicListAdapter.this.fragment.getFragmentManager(), "alert_dialog");
                dialog.confirmListener = new OnBundleListener() {
                    @Override
                    public void onBundleReady(Bundle bundle) {
                    }
                };
            }
        }

        @Override
        protected final void onCompleted(DownloadRequest downloadRequest) {
            super.onCompleted(downloadRequest);
            OnlineMusicViewHolder viewHolder = findViewHolder(downloadRequest);
            if (viewHolder != null) {
                try {
                    // -1 means the holder is no longer bound to a position; the method then
                    // returns without saving the cache or marking the row done.
                    if (viewHolder.getAdapterPosition() == -1) {
                        return;
                    }
                    // The task and the music entry are read at the same position, so the two lists
                    // must stay in step.
                    LocalMusic localMusic = OnlineMusicListAdapter.this.downloadTaskManager.get(viewHolder.getAdapterPosition());
                    MusicResultData musicResultData = OnlineMusicListAdapter.this.musicList.get(viewHolder.getAdapterPosition());
                    // The downloaded file's path becomes the item's cache path before it is saved.
                    musicResultData.cache_path = localMusic.path;
                    MusicRepositoryImpl musicRepositoryImpl = OnlineMusicListAdapter.this.musicRepository;
                    // Empty callback: the save emits an empty list that nothing uses.
                    MusicListCallback callback = new MusicListCallback() {
                        @Override
                        public void onResult(List<MusicResultData> list) {
                        }
                    };
                    // Save the downloaded music into the cache in the background
                    Observable observable = Observable.fromCallable(new SaveMusicCacheCallable(musicRepositoryImpl, musicResultData)).observeOn(MainThreadScheduler.getInstance()).subscribeOn(Schedulers.io());
                    Observable.subscribe(new MusicListSubscriber(musicRepositoryImpl, callback), observable);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // -3 hides the button and the pie, which marks the item as downloaded.
                viewHolder.setStatus(-3, 0, 0);
            }
        }
    };
    /**
     * Used for string resources, colors and the network check.
     */
    Context context;
    /**
     * Hosts the alert dialogs; assigned from outside this class.
     */
    public Fragment fragment;
    /**
     * Assigned from outside; looked up by adapter position and queried by music id.
     */
    public MusicDownloadTaskManager downloadTaskManager;
    /**
     * May be null; clicks still change the selection, but no listener is told.
     */
    MusicItemSelectListener selectListener;
    /**
     * Stored by setup and passed unchanged to onMusicSelected.
     */
    int position;
    /**
     * Created in setup and shared by every row; only the selected row that is playing starts it.
     */
    private Animation rotateAnimation;
    /**
     * Created in setup; saves the cache after each completed download.
     */
    MusicRepositoryImpl musicRepository;
    /**
     * Rows in display order; setup clears it.
     */
    public List<MusicResultData> musicList = new ArrayList<>();
    /**
     * Adapter position of the selected row, or -1 when none is selected.
     */
    public int selectedIndex = -1;
    public boolean animationStarted = false;
    String searchText = "";

    public OnlineMusicListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Must run before binding: it clears the list and builds the cover animation and the
     * repository.
     */
    public final void setup(MusicItemSelectListener musicSelectListener, int position) {
        this.selectListener = musicSelectListener;
        this.musicList.clear();
        this.position = position;
        // Type 1 is Animation.RELATIVE_TO_SELF, so the 0.5 pivots place the center of rotation at
        // the middle of the cover.
        this.rotateAnimation = new RotateAnimation(0.0f, 359.0f, 1, 0.5f, 1, 0.5f);
        this.rotateAnimation.setFillAfter(true);
        this.rotateAnimation.setDuration(3000);
        // -1 is Animation.INFINITE: one turn every 3000 ms at constant speed until the animation
        // is cleared.
        this.rotateAnimation.setRepeatCount(-1);
        this.rotateAnimation.setInterpolator(new LinearInterpolator());
        this.musicRepository = MusicRepositoryImpl.create(MusicSystemDataSource.getInstance());
    }

    /**
     * Does nothing if the holder has lost its position, no task exists there, or the clicked view
     * has no holder tag.
     */
    public final void startDownload(OnlineMusicViewHolder musicViewHolder, View clickedView) {
        int adapterPosition = musicViewHolder.getAdapterPosition();
        if (adapterPosition != -1) {
            LocalMusic localMusic = this.downloadTaskManager.get(adapterPosition);
            if (localMusic != null) {
                // Stores the id that findViewHolder compares with each request, and the position
                // used for the lookup below.
                musicViewHolder.musicId = localMusic.id;
                musicViewHolder.position = adapterPosition;
                if (clickedView.getTag() != null) {
                    // onBindViewHolder sets this tag to the row's own holder, so it is normally
                    // the same holder as the argument.
                    OnlineMusicViewHolder musicViewHolder2 = (OnlineMusicViewHolder) clickedView.getTag();
                    musicViewHolder2.setStatus(6, 0, 0);
                    // Looked up again by the stored position, which is normally the same task as
                    // above.
                    localMusic = this.downloadTaskManager.get(musicViewHolder2.position);
                    DownloadManager.init();
                    DownloadRequest downloadRequest = DownloadManager.create(localMusic.url).setPath(localMusic.path);
                    downloadRequest.progressCallbackTimes = 100;
                    downloadRequest = downloadRequest.setListener(this.downloadListener);
                    this.downloadTaskManager.addTaskForViewHolder(downloadRequest);
                    this.downloadTaskManager.updateViewHolder(musicViewHolder2.musicId, musicViewHolder2);
                    downloadRequest.start();
                }
            }
        }
    }

    @Override
    public final int getItemCount() {
        return this.musicList.size();
    }

    /**
     * Fills the row, wires its two click handlers, and then sets the download status and the
     * selection highlight.
     */
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int listPosition) {
        final int boundPosition = listPosition;
        final OnlineMusicViewHolder musicViewHolder = (OnlineMusicViewHolder) viewHolder;
        musicViewHolder.titleView.setText(this.musicList.get(boundPosition).music_name);
        // duration is numeric text; Integer.parseInt throws NumberFormatException on anything
        // else.
        musicViewHolder.durationView.setText(TimeFormatter.format(Integer.parseInt(this.musicList.get(boundPosition).duration)));
        musicViewHolder.coverView.setImageURI(Uri.parse(this.musicList.get(boundPosition).cover));
        // 0 is View.VISIBLE; the setStatus call further down may hide it again.
        musicViewHolder.actionView.setVisibility(0);
        // startDownload reads this tag back from the clicked view.
        musicViewHolder.actionView.setTag(musicViewHolder);
        musicViewHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only an item the task manager reports as existing can be selected; any other
                // item just shows a toast.
                if (musicViewHolder.getAdapterPosition() == -1) {
                    return;
                }
                LocalMusic localMusic = OnlineMusicListAdapter.this.downloadTaskManager.get(musicViewHolder.getAdapterPosition());
                if (localMusic == null) {
                    return;
                }
                if (OnlineMusicListAdapter.this.downloadTaskManager.isExist(localMusic.id)) {
                    int adapterPosition = musicViewHolder.getAdapterPosition();
                    if (adapterPosition != -1) {
                        // Clicking the selected item again deselects it
                        if (OnlineMusicListAdapter.this.selectedIndex == adapterPosition) {
                            OnlineMusicListAdapter.this.selectedIndex = -1;
                            MusicCategoryFragment.selectedCachePath = "";
                            MusicCategoryFragment.isPlaying = false;
                        } else {
                            OnlineMusicListAdapter.this.selectedIndex = adapterPosition;
                            OnlineMusicListAdapter.this.animationStarted = true;
                            MusicCategoryFragment.isPlaying = true;
                            MusicCategoryFragment.selectedCachePath = OnlineMusicListAdapter.this.musicList.get(boundPosition).music_url;
                        }
                        // Every row is rebound so the old highlight clears and the new one
                        // appears.
                        OnlineMusicListAdapter.this.notifyDataSetChanged();
                        MusicResultData musicResultData = OnlineMusicListAdapter.this.musicList.get(adapterPosition);
                        try {
                            if (OnlineMusicListAdapter.this.selectListener != null) {
                                // cache_path is filled in only when a listener exists.
                                musicResultData.cache_path = localMusic.path;
                                OnlineMusicListAdapter.this.selectListener.onMusicSelected(musicResultData, OnlineMusicListAdapter.this.position);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return;
                    }
                    return;
                }
                ToastUtil.show(OnlineMusicListAdapter.this.context.getResources().getString(R.string.music_download_start));
            }
        });
        musicViewHolder.actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View clickedView) {
                boolean canDownload = true;
                // Ask for confirmation before downloading when the network check fails
                if (NetworkUtils.isMobileConnected(OnlineMusicListAdapter.this.context.getApplicationContext())) {
                    AlertDialogFragment dialog = AlertDialogFragment.newInstance(OnlineMusicListAdapter.this.context.getString(R.string.tips_download), OnlineMusicListAdapter.this.context.getString(R.string.music_download_info), OnlineMusicListAdapter.this.context.getString(R.string.download_now), OnlineMusicListAdapter.this.context.getString(R.string.download_later), null);
                    dialog.setHostFragment(OnlineMusicListAdapter.this.fragment);
                    dialog.widthRatio = 0.8f;
                    dialog.show(OnlineMusicListAdapter.this.fragment.getFragmentManager(), "alert_dialog");
                    dialog.confirmListener = new OnBundleListener() {
                        @Override
                        public void onBundleReady(Bundle bundle) {
                            OnlineMusicListAdapter.this.startDownload(musicViewHolder, clickedView);
                        }
                    };
                    // Without this, the download would start at once instead of waiting for the
                    // dialog's confirm button.
                    canDownload = false;
                }
                if (canDownload) {
                    OnlineMusicListAdapter.this.startDownload(musicViewHolder, clickedView);
                }
            }
        });
        // A row with no task at this position keeps the action view shown above, but keeps
        // whatever pie and layout state the recycled holder last had.
        LocalMusic localMusic = this.downloadTaskManager.get(boundPosition);
        if (localMusic != null) {
            int status = this.downloadTaskManager.getStatus(localMusic.id);
            // Existing items show -3, running downloads show their status, and other missing ones
            // show -1.
            if (this.downloadTaskManager.isExist(localMusic.id) || this.downloadTaskManager.isDownloaded(status)) {
                musicViewHolder.setStatus(-3, 0, 0);
            } else if (status == 1 || status == 6 || status == 2 || status == -1) {
                musicViewHolder.setStatus(status, 0, 0);
            } else if (status == 3) {
                musicViewHolder.setStatus(3, this.downloadTaskManager.getSoFar(localMusic.id), this.downloadTaskManager.getTotal(localMusic.id));
            } else if (!this.downloadTaskManager.isExist(localMusic.id)) {
                // Reached only for codes other than 1, 2, 3, 6 and -1; an item that does not exist
                // then shows the download button.
                musicViewHolder.setStatus(-1, 0, 0);
            } else {
                musicViewHolder.setStatus(status, this.downloadTaskManager.getSoFar(localMusic.id), this.downloadTaskManager.getTotal(localMusic.id));
            }
        }
        // The highlight is matched by URL against the static selected path, not by selectedIndex.
        if (!this.musicList.get(boundPosition).music_url.equals(MusicCategoryFragment.selectedCachePath)) {
            // Color 0 is fully transparent.
            musicViewHolder.rootLayout.setBackgroundColor(0);
            musicViewHolder.coverView.clearAnimation();
        } else if (MusicCategoryFragment.isPlaying) {
            musicViewHolder.rootLayout.setBackgroundColor(this.context.getResources().getColor(R.color.color_333333_bg));
            // Only the playing row spins; a selected row that is not playing stays highlighted but
            // still.
            musicViewHolder.coverView.startAnimation(this.rotateAnimation);
        } else {
            musicViewHolder.rootLayout.setBackgroundColor(this.context.getResources().getColor(R.color.color_333333_bg));
            musicViewHolder.coverView.clearAnimation();
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view itself.
        return new OnlineMusicViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_music_list, viewGroup, false));
    }
}
