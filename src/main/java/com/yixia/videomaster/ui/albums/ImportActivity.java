/*
 * Shows a grid of device photos and videos, lets the user switch folders through a popup anchored
 * to the title bar, and imports the chosen items. On confirm, a dialog offers to drop items that
 * are not editable. The rest get cached compressed files on an IO thread while a loading dialog
 * shows progress. The finished list goes back to the caller during a video import, or otherwise
 * replaces the shared selection and opens the region screen. The static TemporarySelectedMediaList
 * and SelectedMediaList carry the picked media between this screen and others.
 */
package com.yixia.videomaster.ui.albums;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tendcloud.tenddata.TCAgent;
import com.yixia.videoedit.VideoEditManager;
import com.yixia.videomaster.App;
import com.yixia.videomaster.R;
import com.yixia.videomaster.data.VideoEditParam;
import com.yixia.videomaster.data.media.Folder;
import com.yixia.videomaster.data.media.Media;
import com.yixia.videomaster.data.media.MediaLocalDataSource;
import com.yixia.videomaster.data.media.MediaRepository;
import com.yixia.videomaster.data.media.MediaSystemDataSource;
import com.yixia.videomaster.data.media.SelectedMediaList;
import com.yixia.videomaster.data.media.TemporarySelectedMediaList;
import com.yixia.videomaster.ui.albums.presenter.AlbumsLayout;
import com.yixia.videomaster.ui.region.RegionActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import rx.schedulers.Schedulers;

import unnamed.AlertDialogFragment;
import unnamed.AnchorOverlay;
import unnamed.AnchorPopupView;
import unnamed.BackListener;
import unnamed.BitmapLoader;
import unnamed.DensityUtils;
import unnamed.DialogCallback;
import unnamed.DismissListener;
import unnamed.ExitConfirmCallback;
import unnamed.FolderChangeListener;
import unnamed.FolderLoadCallback;
import unnamed.FolderPresenterImpl;
import unnamed.AlbumFolderListener;
import unnamed.FragmentUtils;
import unnamed.LoadingDialogFragment;
import unnamed.MainThreadScheduler;
import unnamed.MapFunction;
import unnamed.MediaGridFragment;
import unnamed.MediaListPresenter;
import unnamed.Observable;
import unnamed.OnBundleListener;
import unnamed.PickerHostCallback;
import unnamed.PopAnimActivity;
import unnamed.ResultSubscriber;
import unnamed.ShowParams;
import unnamed.StoragePaths;
import unnamed.ViewBounds;

public class ImportActivity extends PopAnimActivity implements PickerHostCallback, AlbumFolderListener, FolderChangeListener {

    /**
     * Root view the folder popup is attached to. Taps on the folder button do nothing while it is
     * null.
     */
    ViewGroup popupAnchor;
    View titleBar;
    /**
     * Null until the folder popup is first shown. Each later show replaces it, and onStop, touch
     * handling and onFolderChanged close it.
     */
    AnchorPopupView popupWindow;
    AlbumsLayout albumsLayout;
    MediaListPresenter presenter;
    /**
     * Folder whose media the grid shows. It is set by a popup choice, or by the first folder the
     * presenter reports while it is still null.
     */
    Folder folder;
    private FrameLayout container;

    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, ImportActivity.class);
        return intent;
    }

    /**
     * Marks a launch from the editor. onCreate then uses a different caret icon and starts with an
     * empty temporary selection instead of copying the shared one.
     */
    public static Intent createEditIntent(Context context) {
        Intent intent = new Intent(context, ImportActivity.class);
        intent.putExtra("from_edit", true);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_import);
        popupAnchor = (ViewGroup) findViewById(R.id.lyt_popup_lanchor);
        titleBar = findViewById(R.id.lyt_title_bar);
        container = (FrameLayout) findViewById(R.id.container);

        setToolbarFlags(1008);
        setLeftIcon(R.drawable.title_icon_back);
        if (folder != null) {
            setTitle(folder.getName());
        } else {
            setTitle("Camera");
        }
        // The temporary list is reset on every create so picks from an earlier visit do not carry
        // over. Outside the editor it is then seeded from the shared selection, so items already
        // chosen show as picked.
        TemporarySelectedMediaList.clear();
        if (getIntent().getBooleanExtra("from_edit", false)) {
            setRightIcon(R.drawable.title_icon_arrow_caret);
        } else {
            setRightIcon(R.drawable.title_icon_arrow_caret_white);
            TemporarySelectedMediaList.addAll(SelectedMediaList.list());
        }
        initToolbar();

        // Runs when the user confirms the selection. If any item reports isEditable false, a
        // confirmation dialog comes first; otherwise the whole selection goes straight to
        // compression.
        setExitConfirmCallback(new ExitConfirmCallback() {
            @Override
            public void onConfirm() {
                final List<Media> selectedMedia = presenter.view.getSelectedMedia();
                final ImportActivity activity = ImportActivity.this;
                boolean needConfirm = false;
                // The loop does not stop at the first match. One non-editable item among, say,
                // five selected is enough to require the dialog.
                for (Media media : selectedMedia) {
                    if (!media.isEditable()) {
                        needConfirm = true;
                    }
                }
                if (needConfirm) {
                    Bundle args = new Bundle();
                    AlertDialogFragment fragment = AlertDialogFragment.newInstance(getString(R.string.edit_alert_title),
                            getString(R.string.edit_alert_message),
                            getString(R.string.text_yes),
                            getString(R.string.text_cancel),
                            args);
                    // The dialog takes 0.8 of the width and is shown before its confirm listener
                    // is attached.
                    fragment.widthRatio = 0.8f;

                    fragment.show(getSupportFragmentManager(), "alert_dialog");
                    // On confirmation, the non-editable items are dropped from the selection and
                    // the remaining ones are compressed.
                    fragment.confirmListener = new OnBundleListener() {
                        @Override
                        public void onBundleReady(Bundle bundle) {
                            final List<Media> items = selectedMedia;
                            // Removes non-editable items in place through the iterator and keeps
                            // them in removed. Removing inside a for-each would throw
                            // ConcurrentModificationException.
                            ListIterator<Media> iterator = items.listIterator();
                            final List<Media> removed = new ArrayList<>();
                            while (iterator.hasNext()) {
                                Media item = iterator.next();
                                if (!item.isEditable()) {
                                    iterator.remove();
                                    removed.add(item);
                                }
                            }
                            // If every item was removed, for example two picks that are both
                            // non-editable, the removed items are appended to the shared
                            // selection. No compression or navigation follows in that case.
                            if (items.size() == 0) {
                                SelectedMediaList.addAll(removed);
                            } else {
                                final ArrayList<Media> selectedMedia = new ArrayList<>();
                                // Reuses a loading dialog already registered under the tag, so
                                // repeated confirms do not create a second instance.
                                LoadingDialogFragment dialog = (LoadingDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog");
                                if (dialog == null) {
                                    dialog = new LoadingDialogFragment();
                                }

                                final LoadingDialogFragment d = dialog;
                                // The first message is set from the onCreated callback, so it is
                                // applied once the dialog reports it was created rather than
                                // before show.
                                d.listener = new DialogCallback() {
                                    @Override
                                    public void onCreated() {
                                        d.setMessage(activity.getApplicationContext().getString(R.string.loading_media_compressing));
                                    }
                                };
                                d.show(activity.getSupportFragmentManager(), "dialog");
                                // Each item is mapped on an IO thread. An existing cached
                                // compressed file is reused; otherwise only media of type 0 are
                                // compressed into the cache path, and other types get no
                                // compressed path. The mapper returns a running count, so three
                                // items emit 1, 2 and 3.
                                Observable observable = Observable.from(items).map(new MapFunction() {
                                    int index = 0;

                                    @Override
                                    public Object call(Object o) {
                                        Media media = (Media) o;
                                        String path = media.getPath();
                                        // Takes the text after the last '/'. For example,
                                        // "/sdcard/DCIM/a.jpg" gives "a.jpg", and a path without
                                        // '/' is kept whole because -1 + 1 = 0. The cache name
                                        // also carries a hash of the full path.
                                        String name = Integer.toHexString(path.hashCode()) + "_" + path.substring(path.lastIndexOf("/") + 1);
                                        activity.getApplicationContext();
                                        String compressedPath = StoragePaths.getCompressedCachePath(name);
                                        if (StoragePaths.fileExists(compressedPath)) {
                                            media.setCompressedPath(compressedPath);
                                        } else if (media.getMediaType() == 0) {
                                            BitmapLoader.compress(path, compressedPath, 80);
                                            media.setCompressedPath(compressedPath);
                                        }
                                        // Items are gathered in emission order into the list that
                                        // onCompleted publishes. The counter lives in this mapper
                                        // instance, so it starts again at zero for each confirm.
                                        selectedMedia.add(media);
                                        return ++index;
                                    }
                                }).subscribeOn(Schedulers.io()).observeOn(MainThreadScheduler.getInstance());
                                Observable.subscribe(new ResultSubscriber() {
                                    @Override
                                    public void onNext(Object o) {
                                        Integer index = (Integer) o;
                                        // The running count and the remaining item total are
                                        // passed as the format arguments. With three items, the
                                        // second update gets 2 and 3.
                                        String s = String.format(activity.getApplicationContext().getString(R.string.loading_media_compressing_progress), index, items.size());

                                        d.setMessage(s);
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        e.printStackTrace();
                                        d.dismiss();
                                    }

                                    @Override
                                    public void onCompleted() {
                                        d.dismiss();

                                        // During a video import, the compressed items are appended
                                        // to the shared selection and the import flag is cleared.
                                        // The list then goes back to the caller under
                                        // EXTRA_MEDIA_EDIT with result code 1, and this screen
                                        // closes with its exit animation.
                                        if (VideoEditParam.isImportVideo()) {
                                            SelectedMediaList.addAll(selectedMedia);
                                            TemporarySelectedMediaList.setShowSelectedMediaList(false);
                                            VideoEditParam.setIsImportVideo(false);
                                            Intent data = activity.getIntent();
                                            data.putExtra("EXTRA_MEDIA_EDIT", selectedMedia);
                                            activity.setResult(1, data);
                                            VideoEditManager.renderDestroy();
                                            activity.finish();
                                            activity.overridePendingTransition(0, R.anim.property_anim_out);
                                            return;
                                        }
                                        // Otherwise the compressed items replace the shared
                                        // selection, the editor is released and the project path
                                        // reset. The region screen then opens for request code 0,
                                        // which onActivityResult handles on return.
                                        SelectedMediaList.clear();
                                        SelectedMediaList.addAll(selectedMedia);
                                        VideoEditManager.release();
                                        StoragePaths.setProjectPath("");
                                        Intent intent = RegionActivity.createIntent(activity);
                                        intent.putExtra("enable_pop_anim", false);
                                        activity.startActivityForResult(intent, 0);
                                        // Records an analytics event for a confirmed import.
                                        TCAgent.onEvent(App.context, "编辑-导入-确定");
                                    }
                                }, observable);
                            }
                        }

                    };
                } else {
                    // Same compression flow as the confirmed branch above, but over the whole
                    // selection, since no item needs dropping.
                    LoadingDialogFragment dialog = (LoadingDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog");
                    if (dialog == null) {
                        dialog = new LoadingDialogFragment();
                    }

                    final LoadingDialogFragment d = dialog;
                    d.listener = new DialogCallback() {
                        @Override
                        public void onCreated() {
                            d.setMessage(activity.getApplicationContext().getString(R.string.loading_media_compressing));
                        }
                    };
                    d.show(activity.getSupportFragmentManager(), "dialog");
                    final ArrayList<Media> compressedMedia = new ArrayList<>();
                    Observable observable = Observable.from(selectedMedia).map(new MapFunction() {
                        int index = 0;

                        @Override
                        public Object call(Object o) {
                            Media media = (Media) o;
                            String path = media.getPath();
                            // Prefixing the path hash lets files with the same name in different
                            // folders normally map to separate cache entries.
                            String name = Integer.toHexString(path.hashCode()) + "_" + path.substring(path.lastIndexOf("/") + 1);
                            activity.getApplicationContext();
                            String compressedPath = StoragePaths.getCompressedCachePath(name);
                            if (StoragePaths.fileExists(compressedPath)) {
                                media.setCompressedPath(compressedPath);
                            } else if (media.getMediaType() == 0) {
                                BitmapLoader.compress(path, compressedPath, 80);
                                media.setCompressedPath(compressedPath);
                            }
                            // Unlike the dialog branch, results go into a separate list, and
                            // progress totals come from the unchanged selection size.
                            compressedMedia.add(media);
                            return ++index;
                        }
                    }).subscribeOn(Schedulers.io()).observeOn(MainThreadScheduler.getInstance());
                    Observable.subscribe(new ResultSubscriber() {
                        @Override
                        public void onNext(Object o) {
                            Integer index = (Integer) o;
                            String s = String.format(activity.getApplicationContext().getString(R.string.loading_media_compressing_progress), index, selectedMedia.size());

                            d.setMessage(s);
                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            d.dismiss();
                        }

                        @Override
                        public void onCompleted() {
                            d.dismiss();
                            if (VideoEditParam.isImportVideo()) {
                                SelectedMediaList.addAll(compressedMedia);
                                TemporarySelectedMediaList.setShowSelectedMediaList(false);
                                VideoEditParam.setIsImportVideo(false);
                                Intent data = activity.getIntent();
                                data.putExtra("EXTRA_MEDIA_EDIT", compressedMedia);
                                activity.setResult(1, data);
                                VideoEditManager.renderDestroy();
                                activity.finish();
                                activity.overridePendingTransition(0, R.anim.property_anim_out);
                                return;
                            }
                            SelectedMediaList.clear();
                            SelectedMediaList.addAll(compressedMedia);
                            VideoEditManager.release();
                            StoragePaths.setProjectPath("");
                            Intent intent = RegionActivity.createIntent(activity);
                            intent.putExtra("enable_pop_anim", false);
                            activity.startActivityForResult(intent, 0);
                            TCAgent.onEvent(App.context, "编辑-导入-确定");
                        }
                    }, observable);
                }
            }
        });
        TextView titleText = getToolbarView().titleView;
        // Each tap on the right icon builds a new album layout and folder presenter. The presenter
        // loads folders, and the callback then toggles the popup.
        getRightView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupAnchor != null) {
                    albumsLayout = new AlbumsLayout(ImportActivity.this);
                    albumsLayout.selectedFolder = folder;
                    final FolderPresenterImpl folderPresenter = new FolderPresenterImpl(MediaLocalDataSource.getInstance(), albumsLayout);
                    folderPresenter.listener = new FolderLoadCallback() {
                        @Override
                        public void onFoldersLoaded(List<Folder> folders) {
                            // A tap while the popup is open closes it and clears the presenter's
                            // subscriptions instead of opening another popup.
                            if (popupWindow != null && popupWindow.isShown()) {
                                folderPresenter.subscriptions.clear();
                                popupWindow.dismiss();
                            } else if (folders != null && folders.size() != 0) {
                                AnchorOverlay builder = new AnchorOverlay(ImportActivity.this)
                                        .setAnchor(titleBar, 3).setShowParams(new ShowParams(4,250));
                                builder.outsideTouchable = true;
                                builder.contentView = albumsLayout;
                                builder.touchable = false;
                                builder.rootView = popupAnchor;
                                // Subscriptions are cleared however the popup closes, including
                                // through an outside touch.
                                builder.dismissListener = new DismissListener() {
                                    @Override
                                    public void onDismiss() {
                                        folderPresenter.subscriptions.clear();
                                    }
                                };
                                popupWindow = builder.show();
                            }
                        }
                    };
                    folderPresenter.start();
                }
            }
        });
        // The grid fragment fills both view roles of the presenter. Registering this activity as a
        // listener lets folder events from the presenter reach it.
        MediaGridFragment gridFragment = MediaGridFragment.newInstance();
        FragmentUtils.addFragmentWithTag(getSupportFragmentManager(), gridFragment, R.id.container, "photos_fragment");
        presenter = MediaListPresenter.create(MediaRepository.getInstance(MediaSystemDataSource.getInstance(), MediaLocalDataSource.getInstance()), gridFragment, gridFragment);
        presenter.listeners.add(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The toolbar back action finishes with the same exit animation that onBackPressed applies
        // to the system back key.
        setBackListener(new BackListener() {
            @Override
            public void onBack() {
                ImportActivity.this.finish();
                ImportActivity.this.overridePendingTransition(0, R.anim.property_anim_out);
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Closes an open folder popup when the screen leaves view, so it is not left showing on
        // return.
        if (popupWindow != null && popupWindow.isShown()) {
            popupWindow.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ImportActivity.this.overridePendingTransition(0, R.anim.property_anim_out);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Touches inside the album layout pass through normally. Any other touch while the popup
        // is shown only closes it and is consumed, so it does not reach the grid beneath.
        if (albumsLayout != null && ViewBounds.isPointInView(ev.getX(), ev.getY(), albumsLayout)) {
            return super.dispatchTouchEvent(ev);
        } else if (popupWindow != null && popupWindow.isShown()) {
            popupWindow.dismiss();
            return true;
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On return from the region screen with RESULT_OK, the temporary selection is synced to
        // the shared one and folders are reloaded, so the grid reflects changes made there.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            TemporarySelectedMediaList.clear();
            TemporarySelectedMediaList.addAll(SelectedMediaList.list());
            if (presenter != null) {
                presenter.loadFolders();
            }
        }
    }

    @Override
    public void onFolderChanged(Folder folder) {
        if (presenter != null) {
            presenter.currentFolder = folder;
            presenter.view.showMediaGroups(folder.getImagesAndVideos());
        }
        this.folder = folder;
        if (this.folder != null) {
            setTitle(this.folder.getName());
        }
        popupWindow.dismiss();
    }

    @Override
    public void onCurrentFolderChanged(Folder folder) {
        // Takes only the first folder reported. Once a folder is set, later reports leave the
        // field and title unchanged.
        if (folder != null && this.folder == null) {
            this.folder = folder;
            setTitle(this.folder.getName());
        }
    }

    @Override
    public void onPickerOpened() {
        Resources resources = getResources();
        int margin48 = resources.getDimensionPixelSize(R.dimen.spacing_x8);
        int margin125 = DensityUtils.dpToPx(resources, 125 * 1.0f);
        Object[] args = {margin125};
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) container.getLayoutParams();
        params.setMargins(0, margin48, 0, margin125);
        container.setLayoutParams(params);
    }

    @Override
    public void onPickerClosed() {
        Resources resources = getResources();
        int margin48 = resources.getDimensionPixelSize(R.dimen.spacing_x8);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) container.getLayoutParams();
        params.setMargins(0, margin48, 0, 0);
        container.setLayoutParams(params);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Turns the flag back on that the import-video path turned off, so the selected media list
        // can show again on other screens.
        TemporarySelectedMediaList.setShowSelectedMediaList(true);
    }

}
