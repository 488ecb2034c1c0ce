/*
 * Opens on the clip at VideoEditParam's position and records that clip's transition from
 * ProjectInfo. It finds the matching index in the cached transition list so revert can apply it
 * again. Choosing a transition shows a loading dialog, stores the index and name in VideoEditParam
 * and asks ClipEditor to set it; TransitionSelectCallback then updates the highlight and dismisses
 * the dialog.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yixia.videomaster.data.VideoEditData;
import com.yixia.videomaster.data.VideoEditParam;
import com.yixia.videomaster.data.drafts.ProjectInfo;
import com.yixia.videomaster.data.videoedit.CacheTranDate;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the transitions for the clip at VideoEditParam's position. Choosing one applies it at
 * once; revert() puts back the one found on open.
 */
public final class TransitionFragment extends Fragment implements AdapterCallback, FilterEventListener {
    /**
     * Must be set by the host: TransitionSelectCallback and onVideoListChanged call it without a
     * null check.
     */
    public AdapterCallback callback;
    /**
     * Static, so it outlives any single fragment; newInstance replaces it only for a non-null
     * list, and otherwise the previous list stays.
     */
    public static ArrayList<VideoEditData> sourceList = new ArrayList<VideoEditData>();
    private RecyclerView recyclerView;
    TransitionAdapter adapter;
    private int offset = 0;
    private int selectedIndex;

    List<String> transitionNames = new ArrayList<>();
    String originalTransition; // keep original transition in case canceled

    public static TransitionFragment newInstance(ArrayList<VideoEditData> list) {
        if (list != null) {
            sourceList = list;
        }
        return new TransitionFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_filter, container, false);

        originalTransition = ProjectInfo.getEditInfo(VideoEditParam.getPosition()).getTransition();
        List<String> list = CacheTranDate.getCache().getList();
        // Stays 0 when no cached entry matches the original transition.
        int selectedTransition = 0;
        for (int x = 0; x < list.size(); x++) {
            // Matches by substring, so the first cached entry whose text contains the original
            // name wins.
            if (list.get(x).contains(originalTransition)) {
                selectedTransition = x;
                break;
            }
        }
        // revert() re-applies this index.
        selectedIndex = selectedTransition;

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        adapter = new TransitionAdapter(getActivity(), this);
        recyclerView = (RecyclerView) view.findViewById(R.id.filter_list);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setVisibility(View.VISIBLE);
        // Listed as ClipEditor applies them: entry 0 is "" (none), then the engine's transitions.
        transitionNames = ClipEditor.getTransitionList();
        // The highlight comes from VideoEditParam's stored transition position, not from
        // selectedIndex.
        adapter.setSelected(VideoEditParam.getTransitionPosition(), transitionNames);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public final void onFilterSelected(final int transitionId) {
        final BlankLoadingDialog dialog = VersionChecker.getStarDialog(getFragmentManager());
        // The dialog comes from VersionChecker and may already be showing; adding an already added
        // dialog fragment again would throw.
        if (!dialog.isAdded()) {
            dialog.show(getFragmentManager(), "tag_star_dialog");
        }
        final int themeIndex = transitionId;
        // Position and name are stored before the engine call so TransitionSelectCallback can read
        // them back; transitionId must be a valid index into transitionNames.
        VideoEditParam.setTransitionPosition(themeIndex);
        VideoEditParam.setTransitionName(transitionNames.get(themeIndex));
        ClipEditor.getInstance().setClipTransition(VideoEditParam.getPosition(), themeIndex, new TransitionSelectCallback(this, themeIndex, dialog));
    }

    /**
     * Re-applies the transition found on open; RevertTransitionCallback then ends the screen as cancelled.
     */
    public final void revert() {
            VideoEditParam.setTransitionPosition(selectedIndex); // reset to original selected transition
            VideoEditParam.setTransitionName(originalTransition);
            ClipEditor.getInstance().setClipTransition(VideoEditParam.getPosition(), selectedIndex, new RevertTransitionCallback(this));
    }

    /**
     * Imports are not started from this screen, so the call is ignored.
     */
    @Override
    public final void onImport(int position) {
    }

    @Override
    public final void onVideoListChanged(ArrayList<VideoEditData> list, int position) {
        // Forwards the change unchanged; a null callback throws here.
        callback.onVideoListChanged(list, position);
    }
}
