/*
 * Shows the selected media as a horizontal strip with a count line, using SelectedMediaAdapter.
 * The adapter and its SelectedMediaListener are built in onActivityCreated, after onCreateView has
 * made the RecyclerView and layout manager they use. Each selection change or removal scrolls to
 * the given position and recounts from the list it receives. Removals are reported to the grid
 * through mediaListener. The grid triggers refreshes through presenter, which is a
 * MediaActionDelegate unless one was set.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yixia.videomaster.data.media.Media;
import com.yixia.videomaster.data.media.TemporarySelectedMediaList;

import java.util.List;

public final class SelectedMediaFragment extends Fragment implements MediaActionView {

  private SelectedMediaAdapter adapter;

  private RecyclerView recyclerView;

  SelectedStripListener selectionListener;

  SelectedMediaRemovalListener mediaListener;

  MediaOrderListener mediaOrderListener;

  TextView countText;

  LinearLayoutManager layoutManager;

  MediaActionListener presenter;

  // Shows the number of selected videos and photos.
  private void updateCountText(List<Media> items) {
    // Media type 0 counts as a photo and every other type as a video. A null or empty list gives 0
    // and 0.
    int[] count = new int[2];
    if (items != null && items.size() != 0) {
      int photos = 0;
      int videos = 0;
      for (Media media : items) {
        if (media.getMediaType() == 0) {
          photos++;
          continue;
        }
        videos++;
      }
      count[0] = videos;
      count[1] = photos;
    } else {
      count = new int[]{0, 0};
    }
    // Videos come first in the format arguments, so select_media_message must take them in that
    // order. For example, two videos and three photos give format(..., 2, 3).
    String str = String.format(getString(R.string.select_media_message), count[0], count[1]);
    countText.setText(str);
  }

  @Override public void setPresenter(MediaActionListener presenter) {
    this.presenter = presenter;
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (presenter == null) {
      presenter = new MediaActionDelegate(this);
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.selected_items_layout, container, false);
    recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
    countText = (TextView) rootView.findViewById(R.id.count_view);

    RecyclerView.ItemDecoration itemDecoration =  new RightSpacingItemDecoration(DensityUtils.dpToPx(getResources(), 12f));
    recyclerView.addItemDecoration(itemDecoration);
    layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
    recyclerView.setLayoutManager(layoutManager);
    recyclerView.setHasFixedSize(true);
    return rootView;
  }

  @Override public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Uses recyclerView and layoutManager, which onCreateView has already built by this point.
    adapter = new SelectedMediaAdapter(getContext(), recyclerView, new SelectedMediaListener() {
      @Override public void onSelectionChanged(int position, List<Media> items) {
        layoutManager.scrollToPosition(position);
        updateCountText(items);
      }

      @Override public void onMediaRemoved(int position, List<Media> items,
          Media removed) {
        layoutManager.scrollToPosition(position);
        updateCountText(items);
        if (mediaListener != null) {
          mediaListener.onSelectedMediaRemoved(removed);
        }
      }

      @Override public void onOrderChanged() {
        if (mediaOrderListener != null) {
          MediaOrderListener listener = mediaOrderListener;
        }
      }
    });

    recyclerView.setAdapter(adapter);

    // Must follow setAdapter, because the grid's onStripAdapterReady refreshes this strip through
    // its presenter.
    if (selectionListener != null) {
      selectionListener.onStripAdapterReady();
    }
  }

  @Override public void onDataChanged() {
    // Requires onActivityCreated to have run, because adapter is created there. It scrolls to the
    // last entry of the shared selection and recounts; an empty selection passes position -1.
    if (adapter.listener != null) {
      adapter.listener.onSelectionChanged(TemporarySelectedMediaList.list().size() - 1,
          TemporarySelectedMediaList.list());
    }
    adapter.notifyDataSetChanged();
  }

  @Override public void onMediaRemoved(int position, Media item) {
    // The position is the index that TemporarySelectedMediaList.remove returned in the grid's
    // insertMediaItem.
    adapter.removeMediaAt(position, item);
  }
}
