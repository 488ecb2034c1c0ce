/*
 * Hosts the horizontal clip timeline of the editor. On creation it turns the globally selected
 * media into VideoEditData rows and shows them through VideoEditAdapter with drag-to-reorder,
 * tracking the chosen clip in currentPosition and currentData. The play, filter, copy and delete
 * buttons go through DebouncedProxy and then ClipEditorApi, whose ResultCallback completions
 * update videoList and SelectedMediaList at the same index so both keep one order. The importer,
 * edit, filter and transition screens are opened with request codes 1, 2, 3 and 4.
 * onActivityResult then uses the static selectedIndex, set before each launch, to reset the
 * engine's transitions around the changed clip before refreshing the adapter.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.yixia.videomaster.data.VideoEditData;
import com.yixia.videomaster.data.VideoEditParam;
import com.yixia.videomaster.data.media.SelectedMediaList;
import com.yixia.videomaster.ui.albums.ImportActivity;
import com.yixia.videomaster.ui.edit.VideoEditCutActivity;
import com.yixia.videomaster.ui.edit.VideoEditFilterSelectActivity;
import com.yixia.videomaster.ui.edit.VideoEditTransitionSelectActivity;
import com.yixia.videomaster.ui.edit.VideoPictureEditActivity;

import java.util.ArrayList;
import java.util.List;

public final class FilterFragment extends Fragment implements View.OnClickListener, AdapterCallback, EditEventListener, OnStartDragListener {
    /**
     * Attaches an empty arguments Bundle; nothing here reads arguments, because state comes from
     * SelectedMediaList, VideoEditParam and ClipEditor.
     */
    public static FilterFragment newInstance() {
        FilterFragment fragment = new FilterFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Current selection state.
     */
    private static int selectedIndex = -1;
    /**
     * Package-visible so ImportCallback can give it a rebuilt list after an import finishes.
     */
    VideoEditAdapter adapter;
    RecyclerView recyclerView;
    /**
     * Attached in onCreateView, so drags started through onStartDrag work only once the view
     * exists.
     */
    private ItemTouchHelper touchHelper;
    private Button deleteButton;

    /**
     * The ClipEditor singleton; copy, delete and transition resets go through it, and the UI lists
     * change only in its completion callbacks.
     */
    public ClipEditorApi clipEditor;
    /**
     * Dismissed by ImportCallback when an import finishes, if it is set.
     */
    LoadingDialogFragment loadingDialog;

    public boolean paused = false;
    /**
     * Cleared while the view is built and set again when any launched screen returns to
     * onActivityResult.
     */
    public boolean interactive = true;
    /**
     * Receives list changes and import requests; ImportCallback and onVideoListChanged check it
     * for null, but the copy and transition-reset completions call it directly, so it must be set
     * before those run.
     */
    AdapterCallback callback;

    /**
     * Clips in timeline order, indexed like SelectedMediaList; every assignment stores an
     * ArrayList, which is why the casts to ArrayList for onVideoListChanged hold.
     */
    List<VideoEditData> videoList = new ArrayList<>();
    /**
     * refresh posts its work here, on the thread that created the fragment.
     */
    Handler handler = new Handler();

    /**
     * Shown on a long press in place of clipsView; onItemSelected swaps the two.
     */
    private TextView emptyText;
    private View clipsView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_video_edit, container, false);

        clipEditor = ClipEditor.getInstance();

        // The fragment fills both adapter constructor slots and is also set as its callback, so
        // adapter events come back to the methods below.
        adapter = new VideoEditAdapter(getActivity(), this, this);
        adapter.callback = this;
        recyclerView = (RecyclerView) view.findViewById(R.id.video_edit_list);

        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        // drag reorder
        DragCallback dragCallback = new DragCallback(adapter);
        // DragCallback wraps the adapter, so moving a row reorders the adapter's data.
        touchHelper = new ItemTouchHelper(dragCallback);
        touchHelper.attachToRecyclerView(recyclerView);

        interactive = false;
        int count = SelectedMediaList.list().size();
        videoList = VideoEditData.mediaToVideoEditData(SelectedMediaList.list());
        currentPosition = 0;
        // Assumes at least one selected media item; with an empty SelectedMediaList, get(0) throws
        // here.
        currentData = videoList.get(currentPosition);
        adapter.setVideoList(videoList);

        emptyText = (TextView)view.findViewById(R.id.pro_edit_empty);
        clipsView = view.findViewById(R.id.clips_view);

        Button playButton = (Button) view.findViewById(R.id.button_video_play);
        Button filterButton = (Button) view.findViewById(R.id.button_video_filter);
        Button copyButton = (Button) view.findViewById(R.id.button_video_copy);
        deleteButton = (Button) view.findViewById(R.id.button_video_delete);
        playButton.setOnClickListener(this);
        filterButton.setOnClickListener(this);
        copyButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        // Runs after the list is loaded, so a single clip starts with delete disabled.
        updateDeleteButton();

        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    static int currentPosition = 0;
    VideoEditData currentData;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Play does not preview; it opens the cut or picture editor for the current clip
            // through onEditClicked.
            case R.id.button_video_play:
                DebouncedProxy.invokeWithoutBounce(new BounceTarget() {
                    @Override
                    public void execute() {
                        onEditClicked(currentPosition, currentData);

                    }
                });
                break;
            case R.id.button_video_filter:
                DebouncedProxy.invokeWithoutBounce(new BounceTarget() {
                    @Override
                    public void execute() {
                        onFilterClicked(currentPosition, currentData);
                    }
                });
                break;
            case R.id.button_video_copy:
                DebouncedProxy.invokeWithoutBounce(new BounceTarget() {
                    @Override
                    public void execute() {
                        // The engine is changed first; the copy is added to the UI lists only in
                        // onComplete, so both sides change together.
                        clipEditor.applyClipOperation(1,
                                currentPosition, -1, -1, videoList.get(currentPosition), new ResultCallback() {
                                    @Override
                                    public void onComplete() {

                                        VideoEditData videoEditDataCopyContext = VideoEditData.getVideoEditDataCopyContext(videoList.get(currentPosition));
                                        // Inserting at currentPosition pushes the original one
                                        // place right: with A,B,C and currentPosition 1 the list
                                        // becomes A,B',B,C, and the callback gets 2, the
                                        // original's new index.
                                        videoList.add(currentPosition, videoEditDataCopyContext);
                                         // The same index in SelectedMediaList keeps it aligned
                                         // with videoList.
                                         SelectedMediaList.add(currentPosition,videoEditDataCopyContext.media);
                                        callback.onVideoListChanged((ArrayList<VideoEditData>) videoList,currentPosition+1);
                                        adapter.setVideoList(videoList);
                                        // A copy always leaves at least two clips, so this enables
                                        // delete.
                                        updateDeleteButton();
                                    }
                                });
                    }
                });
                break;
            case R.id.button_video_delete:
                DebouncedProxy.invokeWithoutBounce(new BounceTarget() {
                    @Override
                    public void execute() {
                        // Matches updateDeleteButton: the last remaining clip is never sent for
                        // deletion.
                        if (videoList.size() > 1) {
                            clipEditor.applyClipOperation(2, currentPosition, -1, -1, videoList.get(currentPosition), new ResultCallback() {
                                @Override
                                public void onComplete() {
                                    // The fragment lists drop currentPosition while the adapter's
                                    // list drops its own selectedPosition, so the two indices are
                                    // expected to agree.
                                    videoList.remove(currentPosition);
                                    SelectedMediaList.remove(currentPosition);
                                    adapter.videoList.remove(adapter.selectedPosition);
                                    adapter.notifyItemRemoved(adapter.selectedPosition);
                                    adapter.callback.onVideoListChanged(adapter.videoList, 0);
                                    // Redraws the second-to-last row, e.g. index 1 when three rows
                                    // remain after removal.
                                    adapter.notifyItemChanged(adapter.videoList.size() - 2);
                                    // Selection moves back one clip or stays at 0: deleting index
                                    // 2 selects 1, and deleting index 0 keeps 0.
                                    if (adapter.selectedPosition <= 0) {
                                        adapter.selectedPosition = 0;
                                    } else {
                                        adapter.selectedPosition--;
                                    }
                                    adapter.notifyItemChanged(adapter.selectedPosition);
                                    // Re-fires selection for the new index through the adapter's
                                    // listener, with the adapter's long-press flag.
                                    adapter.itemListener.onItemSelected(adapter.selectedPosition, adapter.videoList.get(adapter.selectedPosition), adapter.longPressed);
                                    // With fewer than three clips left, the adapter is reset now
                                    // and again 200 ms later through a new Handler.
                                    if(videoList.size()<3){
                                        adapter.setVideoList(videoList);
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                adapter.setVideoList(videoList);
                                            }
                                        },200);
                                    }
                                }
                            });
                        }
                    }
                });
                break;
        }
    }

    /**
     * Delete is enabled only while more than one clip remains, so the delete button cannot empty
     * the timeline.
     */
    final void updateDeleteButton() {
        if (videoList.size() > 1) {
            deleteButton.setEnabled(true);
        } else {
            deleteButton.setEnabled(false);
        }

    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        //RESULT_TRANSITION_SELECT=4,RESULT_FILTER_SELECT=3
        super.onActivityResult(requestCode, resultCode, data);
        // Any returning screen clears pinned playback and re-enables interaction; a null Intent
        // stops here.
        VideoEditParam.setIsAppointPlay(false);
        interactive = true;
        if (data != null) {
            // Request 1 is the importer, whose "EXTRA_MEDIA_EDIT" extra holds the picked media.
            if (requestCode == 1) {
                ArrayList dataList = data.getParcelableArrayListExtra("EXTRA_MEDIA_EDIT");
                VideoEditParam.setIsImportVideo(false);
                // An empty pick leaves the timeline unchanged.
                if (dataList.size() > 0) {
                    ArrayList<VideoEditData> videoDataList = VideoEditData.mediaToVideoEditData(dataList);
                    // Pending import medias are cleared before importClips runs; ImportCallback
                    // then rebuilds videoList from SelectedMediaList.
                    VideoEditParam.getImportMedias().clear();
                    int size = SelectedMediaList.list().size();
                    clipEditor.importClips(videoDataList, new ImportCallback(this));
                } else {
                    int size = SelectedMediaList.list().size();
                }
            } else {
                // Every other request code lands here; nothing is reset unless selectedIndex
                // points inside SelectedMediaList.
                data.getParcelableExtra("EXTRA_MEDIA_EDIT");
                if (selectedIndex != -1 && selectedIndex < SelectedMediaList.list().size()) {
                    // previous
                    int changePosition = selectedIndex;
                    // The reset span starts one clip before the edited one (clamped at 0), and for
                    // code 4 ends one after it. selectedIndex 3 gives 2..4 for code 4 and 2..3
                    // otherwise; selectedIndex 0 gives 0..1 or 0..0.
                    int oldPosition = selectedIndex;
                    if (selectedIndex > 0) {
                        oldPosition -= 1;
                    }
                    // next
                    if (requestCode == 4) {
                        changePosition += 1;
                    }
                    // delete add item
                    if (("add").equals(videoList.get((videoList.size() - 1)).name)) {
                        // The trailing entry named "add" is dropped before the edited clip is
                        // written back by index.
                        videoList.remove((videoList.size() - 1));
                    }
                    if (VideoEditParam.getVideoEditData() != null) {
                        // onEditClicked stores this before its editor opens; prepareEdit passes
                        // null before filter and transition launches.
                        videoList.set(VideoEditParam.getPosition(), VideoEditParam.getVideoEditData());
                    }
                    // The adapter and callback are refreshed only after the engine finishes the
                    // reset.
                    clipEditor.resetClipTransitions(oldPosition, changePosition, false, new ResultCallback() {
                        @Override
                        public void onComplete() {
                            adapter.setVideoList(videoList);
                            callback.onVideoListChanged((ArrayList<VideoEditData>) videoList, 0);
                        }
                    });
                }
            }
        }
    }

    @Override
    public final void onStartDrag(RecyclerView.ViewHolder viewHandler) {
        // Called from the adapter when a row's drag begins.
        touchHelper.startDrag(viewHandler);
    }

    @Override
    public final void onTransitionClicked(final int position, final VideoEditData data) {
        ArrayList<VideoEditData> updatedVideoList = prepareEdit(position, data);
        int previousIndex = position;
        if (position > 0) {
            previousIndex -= 1;
        }
        // The span runs from the previous clip (clamped at 0) to the next one, e.g. position 2
        // gives 1..3; the clip after position must exist, or get(position + 1) throws.
        int nextIndex = position + 1;
        VideoEditParam.setPosition(position);
        VideoEditParam.setPositionEnd(position + 1);
        // The transition screen receives this clip and the next as a pair.
        ArrayList tmpList = new ArrayList<VideoEditData>();
        tmpList.add(data);
        tmpList.add(videoList.get(position + 1));
        // The launch waits for the engine reset; request 4 makes onActivityResult widen its own
        // span by one.
        clipEditor.resetClipTransitions(previousIndex, nextIndex, true, new ResultCallback() {
            @Override
            public void onComplete() {
                startActivityForResult(VideoEditTransitionSelectActivity.createIntent(getActivity(), tmpList), 4);
            }
        });
    }

    @Override
    public final void onFilterClicked(final int position, final VideoEditData data) {
        ArrayList<VideoEditData> updatedVideoList = prepareEdit(position, data);
        int startPosition = position;
        // The span is the previous clip through this one: position 0 gives 0..0, and position 3
        // gives 2..3.
        int endPosition = position;
        if (position > 0) {
            startPosition -= 1;
        }
        VideoEditParam.setPosition(position);
        VideoEditParam.setPositionEnd(position);
        clipEditor.resetClipTransitions(startPosition, endPosition, true, new ResultCallback() {
            @Override
            public void onComplete() {
                // If the source file is gone, a toast is shown instead of opening the filter
                // screen.
                if (StoragePaths.fileExists(data.media.getPath())) {
                    startActivityForResult(VideoEditFilterSelectActivity.createIntent(getActivity(), (ArrayList<VideoEditData>) videoList), 3);
                } else {
                    ToastUtil.show(getString(R.string.material_no_exist));
                }
            }
        });
    }

    @Override
    public final void onEditClicked(final int position, final VideoEditData data) {
        // Stored statically so onActivityResult knows which clip to reset when the editor returns.
        selectedIndex = position;
        VideoEditParam.setIsAppointPlay(true);
        int startPosition = position;
        int endPosition = position;
        if (position > 0) {
            startPosition -= 1;
        }
        VideoEditParam.setPosition(position);
        VideoEditParam.setPositionEnd(position);
        clipEditor.resetClipTransitions(startPosition, endPosition, true, new ResultCallback() {
            @Override
            public void onComplete() {
                if (StoragePaths.fileExists(data.media.getPath())) {
                    // Media type 0 opens the picture editor and any other type opens the cut
                    // screen; both return with request 2.
                    if (data.media.getMediaType() == 0) {
                        startActivityForResult(VideoPictureEditActivity.createIntent(getActivity()), 2);
                    } else {
                        // video cut
                        startActivityForResult(VideoEditCutActivity.createIntent(getActivity()), 2);
                    }
                    // Stored after launch for onActivityResult to write back; skipped when the
                    // file is missing.
                    VideoEditParam.setVideoEditData(data);
                } else {
                    ToastUtil.show(getString(R.string.material_no_exist));
                }

            }
        });
    }

    @Override
    public final void onItemSelected(int position, VideoEditData data, boolean longClick) {

        // Updates the indices that later launches and results read.
        selectedIndex = position;
        currentPosition = position;
        currentData = data;
        // A long press hides the clip tools and shows the empty text; a normal tap restores them.
        if(longClick) {
            emptyText.setVisibility(View.VISIBLE);
            clipsView.setVisibility(View.GONE);
        } else {
            emptyText.setVisibility(View.GONE);
            clipsView.setVisibility(View.VISIBLE);
        }
        updateDeleteButton();
    }

    /**
     * Pins this clip and position in VideoEditParam and returns it in a one-item list; the
     * edit-data setter is called with the clip and then with null, so null is the last value
     * passed.
     */
    private static ArrayList<VideoEditData> prepareEdit(int position, VideoEditData data) {
        VideoEditData selectedData = data;
        selectedIndex = position;
        VideoEditParam.setIsAppointPlay(true);
        VideoEditParam.setPosition(position);
        VideoEditParam.setVideoEditData(selectedData);
        ArrayList<VideoEditData> videoList = new ArrayList<VideoEditData>();
        videoList.add(selectedData);
        VideoEditParam.setVideoEditData(null);
        return videoList;
    }

    @Override
    public final void onImport(int position) {
        // Only -1 opens the importer with request 1; other positions are ignored, as is a call
        // while the fragment has no activity.
        if (position == -1) {
            if (null == getActivity()) {
                return;
            }
            VideoEditParam.setIsImportVideo(true);
            Intent importIntent = ImportActivity.createEditIntent(getActivity());
            startActivityForResult(importIntent, 1);
        }
    }

    /**
     * Refreshes the timeline. Keeps reposting until the list is not computing
     * layout.
     */
    @Override
    public final void refresh() {
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Calling notifyDataSetChanged during a layout pass makes RecyclerView throw, so
                // the update is reposted until the pass ends.
                if (!recyclerView.isComputingLayout()) {
                    adapter.notifyDataSetChanged();
                } else {
                    refresh();
                }
            }
        };
        handler.post(runnable);
    }

    @Override
    public final void onVideoListChanged(ArrayList<VideoEditData> list, int position) {
        // Copies into the existing videoList object instead of replacing the reference.
        videoList.clear();
        videoList.addAll(list);
        // Assumes a non-empty list; the trailing "add" entry is stripped here but is still present
        // in the list forwarded below.
        if (("add").equals(videoList.get((videoList.size() - 1)).name)) {
            videoList.remove((videoList.size() - 1));
        }
        if (callback != null) {
            callback.onVideoListChanged(list, position);
        }
    }
}
