/*
 * Shows a horizontal list of filters for the current clip and applies a tapped filter through
 * ClipEditor while a loading dialog is shown. The current clip and the selected filter are kept in
 * the static VideoEditParam. The filter id and path saved in ProjectInfo are read when the view is
 * created. restoreFilter uses those saved values to reapply the old filter, write them back and
 * close the activity. onCreateView must therefore run before onFilterSelected or restoreFilter,
 * since it fills filterNames, the adapter and the saved filter fields.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yixia.videoedit.VideoEditManager;
import com.yixia.videomaster.data.VideoEditData;
import com.yixia.videomaster.data.VideoEditParam;
import com.yixia.videomaster.data.drafts.ProjectInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class FilterSelectFragment extends Fragment implements AdapterCallback, FilterEventListener {

    /**
     * Static, so it is shared by every instance and outlives any one fragment.
     */
    public static ArrayList<VideoEditData> videoEditList = new ArrayList<>();
    public AdapterCallback listener;
    private int defaultPosition = 0;
    /**
     * 滤镜的数据
     */
    List<String> filterNames = new ArrayList<>();
    /**
     * 滤镜的适配器
     */
    FilterAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Filter id of the current clip as stored when the view was created; restoreFilter writes it
     * back.
     */
    String filterId;
    /**
     * 当前显示的滤镜编号
     */
    private int filterIndex;
    /**
     * Saved together with filterId so restoreFilter can put both back in ProjectInfo.
     */
    String filterPath;

    public static FilterSelectFragment newInstance(
            ArrayList<VideoEditData> list) {
        // A null list keeps whatever list an earlier call stored.
        if (list != null) {
            FilterSelectFragment.videoEditList = list;
        }
        return new FilterSelectFragment();
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater,
                             ViewGroup viewGroup,
                             Bundle bundle) {
        super.onCreateView(layoutInflater, viewGroup, bundle);
        View view = layoutInflater.inflate(
                R.layout.video_edit_filter_frag, viewGroup, false);

        //获取当前片段保存的滤镜
        filterId = ProjectInfo.getEditInfo(VideoEditParam.getPosition()).getFilterId();
        // Index of the saved filter in the filter list, computed once here and reused by
        // restoreFilter.
        filterIndex = ClipEditor.indexOfFilter(getContext(), filterId);
        filterPath = ProjectInfo.getEditInfo(VideoEditParam.getPosition()).getFilterPath();

        //初始化适配器
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        adapter = new FilterAdapter(getActivity(), this);

        //recyclerView的属性设置
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setVisibility(View.VISIBLE);

        //获取滤镜字符串集合
        filterNames = Arrays.asList(getResources().getStringArray(R.array.video_edit_filter));
        // Selection comes from the global VideoEditParam position, not from filterIndex.
        adapter.setFilters(VideoEditParam.getFilterPosition(), filterNames);

        return view;
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    /**
     * 点击滤镜效果
     */
    @Override
    public final void onFilterSelected(final int position) {

        // The dialog is added only when not already added, so repeated taps do not add the same
        // dialog fragment twice.
        final BlankLoadingDialog dialog = VersionChecker.getStarDialog(getFragmentManager());
        if (!dialog.isAdded()) {
            dialog.show(getFragmentManager(), "tag_star_dialog");
        }

        // Set before applying, so the adapter refresh in the callback reads the new position.
        VideoEditParam.setFilterPosition(position);
        // The position indexes filterNames, the same list given to the adapter, so it must lie
        // within that list.
        VideoEditParam.setFilterName(filterNames.get(position));

        ClipEditor.getInstance().setClipFilter(VideoEditParam.getPosition(), position,
                getContext(), new EditCallback() {
                    @Override
                    public void onComplete() {
                        // The list is refreshed only when a listener is set, while the dialog is
                        // dismissed in either case.
                        if (listener != null) {
                            listener.onImport(1);
                            adapter.setFilters(VideoEditParam.getFilterPosition(), filterNames);
                        }
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
    }

    @Override
    public final void onImport(int currentPosition) {
    }

    @Override
    public final void onVideoListChanged(ArrayList<VideoEditData> editList, int selectedPosition) {
    }

    //恢复上一次的滤镜状态
    public final void restoreFilter() {
        ClipEditorApi editor = ClipEditor.getInstance();
        // Puts the globals back to the saved filter before reapplying it to the current clip.
        VideoEditParam.setFilterPosition(filterIndex);
        VideoEditParam.setFilterName(filterId);
        editor.setClipFilter(VideoEditParam.getPosition(), filterIndex,
                getContext(), new EditCallback() {
                    @Override
                    public void onComplete() {
                        // Saved id and path are written back only after the filter has been
                        // applied, just before the activity closes.
                        ProjectInfo.getEditInfo(VideoEditParam.getPosition())
                                .setFilterId(filterId);
                        ProjectInfo.getEditInfo(VideoEditParam.getPosition())
                                .setFilterPath(filterPath);
                        Intent resultIntent = getActivity().getIntent();
                        VideoEditData videoEditData = new VideoEditData();
                        // An empty VideoEditData goes back with RESULT_CANCELED.
                        resultIntent.putExtra("EXTRA_MEDIA_EDIT", videoEditData);
                        getActivity().setResult(Activity.RESULT_CANCELED, resultIntent);
                        VideoEditParam.setIsAppointPlay(false);
                        // Rendering is torn down before finish.
                        VideoEditManager.renderDestroy();
                        getActivity().finish();
                    }
                });
    }
}
