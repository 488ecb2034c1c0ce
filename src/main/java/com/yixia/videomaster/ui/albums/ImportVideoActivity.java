/*
 * Lets the user pick one video from folders supplied by VideoSystemDataSource for one slot of a
 * splice frame, then hands it to the splice pre-processing screen. The frame and slot index arrive
 * as extras from createIntent and survive recreation through onSaveInstanceState. A media list
 * fragment, driven by MediaListPresenter, shows the current folder's items. Tapping the toolbar
 * loads the folder list and shows it in an anchored popup, and a folder pick returns through
 * onFolderChanged. Tapping an editable item shows a loading dialog; after a delay the item is
 * stored in SelectedMediaList and the next activity is started for a result, and a RESULT_OK reply
 * finishes this screen with the same data.
 */
package com.yixia.videomaster.ui.albums;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yixia.videoedit.VideoEditManager;
import com.yixia.videomaster.R;
import com.yixia.videomaster.data.media.Folder;
import com.yixia.videomaster.data.media.Media;
import com.yixia.videomaster.data.media.SelectedMediaList;
import com.yixia.videomaster.data.media.VideoSystemDataSource;
import com.yixia.videomaster.data.splice.SpliceFrame;
import com.yixia.videomaster.ui.albums.presenter.AlbumsLayout;
import com.yixia.videomaster.ui.splice.SplicePreProcessingActivity;

import java.util.List;

import unnamed.AlertDialogFragment;
import unnamed.AnchorOverlay;
import unnamed.AnchorPopupView;
import unnamed.BaseActivity;
import unnamed.DismissCallback;
import unnamed.DismissListener;
import unnamed.FolderChangeListener;
import unnamed.FolderLoadCallback;
import unnamed.FolderPresenterImpl;
import unnamed.AlbumFolderListener;
import unnamed.FragmentUtils;
import unnamed.MediaListFragment;
import unnamed.MediaListPresenter;
import unnamed.DialogCallback;
import unnamed.OnMediaClickListener;
import unnamed.LoadingDialogFragment;
import unnamed.ShowParams;
import unnamed.ViewBounds;

public class ImportVideoActivity extends BaseActivity implements AlbumFolderListener,
        FolderChangeListener {


    private static final String TAG = ImportVideoActivity.class.getSimpleName();

    /**
     * Builds the launch intent. The "splice_frame" and "index" keys must match the ones read in
     * onCreate and written in onSaveInstanceState.
     */
    public static Intent createIntent(Context context, SpliceFrame frame, int index) {

        Intent intent = new Intent(context, ImportVideoActivity.class);
        intent.putExtra("splice_frame", frame);
        intent.putExtra("index", index);
        return intent;
    }

    /**
     * Passed on unchanged to SplicePreProcessingActivity. It is restored from saved state first
     * and from the launch intent otherwise.
     */
    SpliceFrame spliceFrame;

    /**
     * 用户选择的视频所在片段的位置
     */
    int index;


    /**
     * Folder whose media is on screen. It sets the title and is handed to each new folder list as
     * its selected folder, and only onFolderChanged and onCurrentFolderChanged change it.
     */
    Folder currentFolder;

    /**
     * Folder list content, rebuilt on every toolbar tap. dispatchTouchEvent uses its bounds to
     * decide whether a touch belongs to the popup.
     */
    AlbumsLayout albumsLayout;

    /**
     * Popup that hosts albumsLayout. It is kept so that a second toolbar tap, a touch outside it,
     * a folder pick or onStop can dismiss it.
     */
    AnchorPopupView folderPopup;

    /**
     * Presenter behind the media list fragment. This activity is added to its listeners in
     * onCreate, so folder changes reach the callbacks below.
     */
    private MediaListPresenter folderPresenter;


    View anchorView;


    ViewGroup contentContainer;

    /**
     * Created with the activity on the UI thread, so pendingHandOff runs on the main thread.
     */
    Handler handler = new Handler();

    /**
     * Delayed step that stores the chosen media and opens the next screen. It is non-null only
     * while waiting, so onStop can cancel it and onStart can post it again.
     */
    Runnable pendingHandOff;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.import_video_activity);


        contentContainer = (ViewGroup) findViewById(2131624122);

        anchorView = findViewById(2131623943);

        setToolbarFlags(1016);
        setTitleIcon(2130838108);
        setNavigationIcon(2130838109);

        /*设置默认标题*/
        if (currentFolder != null) {
            setTitle(currentFolder.getName());
        } else {
            // A new instance has not set currentFolder yet, so this branch gives the starting
            // title until a folder callback replaces it.
            setTitle("Camera");
        }

        // Saved state wins over the intent, so a recreated activity keeps its frame and index. The
        // index falls back to 0 when the extra is missing.
        if (savedInstanceState != null) {
            spliceFrame = savedInstanceState.getParcelable("splice_frame");
            index = savedInstanceState.getInt("index");
        } else {
            spliceFrame = getIntent().getParcelableExtra("splice_frame");
            index = getIntent().getIntExtra("index", 0);
        }
        initToolbar();

        TextView rightTitle = getToolbarView().titleView;
        // Each toolbar tap builds a new folder list and loader. Once the folders load, that tap
        // either closes an open popup or opens a new one.
        getToolbarView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without the container the popup has no root view, so the tap is ignored.
                if (contentContainer == null) return;
                albumsLayout = new AlbumsLayout(ImportVideoActivity.this);
                albumsLayout.selectedFolder = currentFolder;

                final FolderPresenterImpl loader = new FolderPresenterImpl(
                        VideoSystemDataSource.getInstance(), albumsLayout);

                loader.listener = new FolderLoadCallback() {
                    @Override
                    public void onFoldersLoaded(List<Folder> folders) {
                        // An open popup makes this tap a toggle: the loader's subscriptions are
                        // cleared and the popup closes. Otherwise only a non-empty list opens a
                        // popup, and a null or empty list shows nothing.
                        if (folderPopup != null && folderPopup.isShown()) {
                            loader.subscriptions.clear();
                            folderPopup.dismiss();
                        } else if (folders != null && folders.size() != 0) {
                            AnchorOverlay builder = new AnchorOverlay(ImportVideoActivity.this)
                                    .setAnchor(anchorView, 3)
                                    .setShowParams(new ShowParams(4, 400));
                            // The popup takes touches but not outside ones. Touches outside it are
                            // dismissed by dispatchTouchEvent instead.
                            builder.touchable = true;
                            builder.contentView = albumsLayout;
                            builder.outsideTouchable = false;
                            builder.rootView = contentContainer;
                            // Clears the loader's subscriptions whenever the popup closes,
                            // whatever closed it.
                            builder.dismissListener = new DismissListener() {
                                @Override
                                public void onDismiss() {
                                    loader.subscriptions.clear();
                                }
                            };
                            // The returned popup is kept so later taps, touches and onStop can
                            // check whether it is showing.
                            folderPopup = builder.show();
                        }
                    }
                };
                // Starts loading, and onFoldersLoaded above receives the result.
                loader.start();
            }
        });

        MediaListFragment mediaListFragment = MediaListFragment.newInstance();
        // The fragment is added under the "videos_fragment" tag and is passed as both view
        // arguments of create.
        FragmentUtils.addFragmentWithTag(getSupportFragmentManager(), mediaListFragment,
                2131624304, "videos_fragment");
        folderPresenter = MediaListPresenter.create(VideoSystemDataSource.getInstance(),
                mediaListFragment,mediaListFragment);
        folderPresenter.listeners.add(this);

        mediaListFragment.mediaClickListener = new OnMediaClickListener() {
            @Override
            public void onMediaClick(View view, final Media media) {

                // An item that is not editable only gets an alert dialog. Nothing is selected and
                // no hand-off is scheduled.
                if (!media.isEditable()) {
                    Bundle args = new Bundle();
                    AlertDialogFragment dialog = AlertDialogFragment.newInstance(
                            getString(2131165248), getString(2131165247),
                            getString(2131165435), getString(2131165270),
                            args);
                    dialog.widthRatio = 0.8f;
                    dialog.show(getSupportFragmentManager(), "alert_dialog");
                    return;
                }

                new StringBuilder("Current thread: ").append(Thread.currentThread().getName());
                final LoadingDialogFragment dialog = new LoadingDialogFragment();
                // Once the process dialog's view exists, the message is updated and the hand-off
                // runs 1000 ms later on the main thread through handler.
                dialog.listener = new DialogCallback() {
                    @Override
                    public void onCreated() {
                        dialog.setMessage(getResources().getString(2131165290));
                        pendingHandOff = new Runnable() {
                            @Override
                            public void run() {
                                // Cleared first so that onStop and onStart treat the hand-off as
                                // done.
                                pendingHandOff = null;
                                // Resets the selection to exactly this one item before the next
                                // screen reads it.
                                SelectedMediaList.clear();
                                SelectedMediaList.add(media);

                                VideoEditManager.destroyEngine();

                                Intent intent = SplicePreProcessingActivity.createIntent(ImportVideoActivity.this, spliceFrame,index);
                                // onActivityResult checks request code 0 to pass a RESULT_OK back
                                // to this screen's caller.
                                ImportVideoActivity.this.startActivityForResult(intent, 0);
                                ImportVideoActivity.this.overridePendingTransition(2131034143, 2131034141);
                                dialog.dismiss();
                            }
                        };
                        handler.postDelayed(pendingHandOff, 1000);
                    }
                };
                dialog.show(getSupportFragmentManager(), "process_dialog");
            }
        };
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Posts again a hand-off that onStop cancelled. Leaving and returning before it ran still
        // opens the next screen, 1000 ms after the return.
        if (pendingHandOff != null) {
            handler.postDelayed(pendingHandOff, 1000);
        }
        setDismissCallback(new DismissCallback() {
            @Override
            public void onDismiss() {
                ImportVideoActivity.this.finish();
                ImportVideoActivity.this.overridePendingTransition(0,
                        2131034142);
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the hand-off from starting an activity while this one is stopped. The runnable
        // itself is kept for onStart.
        if (pendingHandOff != null) {
            handler.removeCallbacks(pendingHandOff);
        }
        if (folderPopup != null && folderPopup.isShown()) {
            folderPopup.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ImportVideoActivity.this.overridePendingTransition(0,
                2131034142);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Touches inside albumsLayout's bounds are dispatched normally. Any other touch while the
        // popup shows only closes it and is consumed, so it never reaches the views below.
        if (albumsLayout != null &&
                ViewBounds.isPointInView(ev.getX(), ev.getY(), albumsLayout)) {
            return super.dispatchTouchEvent(ev);
        } else if (folderPopup != null && folderPopup.isShown()) {
            folderPopup.dismiss();
            return true;
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Same keys as createIntent, so onCreate reads either source the same way.
        outState.putParcelable("splice_frame", spliceFrame);
        outState.putInt("index", index);
    }

    /**
     * 选中文件夹后更新媒体列表和标题
     */
    @Override
    public final void onFolderChanged(Folder folder) {
        // Points the presenter at the new folder and hands that folder's images and videos
        // straight to its view.
        if (folderPresenter != null) {
            MediaListPresenter presenter = folderPresenter;
            presenter.currentFolder = folder;
            presenter.view.showMediaGroups(folder.getImagesAndVideos());
        }

        currentFolder = folder;
        /*标题设置*/
        if (currentFolder != null) {
            setTitle(currentFolder.getName());
        }

        // Closes the popup that the pick came from.
        folderPopup.dismiss();
    }

    @Override
    public final void onCurrentFolderChanged(Folder folder) {
        // A null folder is ignored, so the previous folder and title remain.
        if (folder != null) {
            currentFolder = folder;
            setTitle(currentFolder.getName());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK from the pre-processing screen, request 0, ends this screen, passing its
        // data back unchanged. Any other result leaves the user here to pick again.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            this.setResult(RESULT_OK,data);
            this.finish();
            this.overridePendingTransition(0,2131034142);
        }
    }
}
