/*
 * Shows the media of a folder in a four-column grid where one tap picks an item. The presenter is
 * started on each resume and stopped when the view is destroyed. It reports back through
 * showMediaGroups or showEmptyState, and every group is flattened in map order into one adapter
 * list. The selection-related view methods do nothing, so getSelectedMedia is always empty.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yixia.videomaster.data.media.Folder;
import com.yixia.videomaster.data.media.Media;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Grid of the media of one folder where a tap picks a single item: the item goes to
 * mediaClickListener and nothing is kept selected (ImportVideoActivity).
 */
public class MediaListFragment extends Fragment implements MediaListView, FolderChangeListener {

    /**
     * Optional; taps are ignored while it is null.
     */
    public OnMediaClickListener mediaClickListener;

    /**
     * Must be set through setPresenter before onResume, which calls start on it.
     */
    MediaItemPresenter presenter;

    private RecyclerView recyclerView;

    private TextView emptyView;

    private MediaAdapter adapter;

    public static MediaListFragment newInstance() {
        return new MediaListFragment();
    }

    @Override
    public void setPresenter(MediaItemPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter is created in onCreate, so it and its items outlive a recreated view. Its
        // third argument is null.
        adapter = new MediaAdapter(getActivity(), new OnMediaSelectedListener() {
            @Override
            public void onMediaSelected(int position, Media media) {
                if (mediaClickListener != null) {
                    // The grid's view for the tapped position is passed along with the media.
                    mediaClickListener.onMediaClick(
                            recyclerView.getLayoutManager().findViewByPosition(position), media);
                }
            }
        }, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_page, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        emptyView = (TextView) rootView.findViewById(R.id.text_view);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        recyclerView.setAdapter(adapter);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Started on each resume, so returning to the screen asks the presenter again.
        presenter.start();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stopping is paired with destruction of the view, not with onPause.
        presenter.stop();
    }

    @Override
    public void showMediaGroups(Map<String, List<Media>> groups) {
        emptyView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        // Cleared first so that a repeated call replaces the grid instead of appending to it.
        adapter.items.clear();
        for (List<Media> list : groups.values()) {
            adapter.items.addAll(list);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showEmptyState() {
        recyclerView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public List<Media> getSelectedMedia() {
        // A new empty list on each call; picks are delivered only through mediaClickListener.
        return new ArrayList<>();
    }

    // A tap picks at once: nothing here is previewed or kept selected.
    @Override
    public void animateMediaItem(View view, Media item) {
    }

    @Override
    public void addMediaItem(Media item) {
    }

    @Override
    public void removeMediaItem(int originPosition, Media item) {
    }

    @Override
    public void insertMediaItem(int originPosition, Media item) {
    }

    /**
     * A folder change does nothing here.
     */
    @Override
    public void onCurrentFolderChanged(Folder folder) {
    }
}
