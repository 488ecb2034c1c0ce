/*
 * Shows media groups as a four-column grid and keeps the selected-items strip
 * (SelectedMediaFragment) in step with the selection. The presenter is created in onCreate and
 * calls back into the MediaListView methods here. TemporarySelectedMediaList is the selection
 * store read by both this grid and the strip. removeMediaItem adds an item to that store and
 * insertMediaItem removes one; each rebinds the grid cell and updates the strip.
 * onSelectedMediaRemoved clears the grid cell when the strip drops an item. A loading dialog
 * appears on resume until a folder has been picked.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yixia.videomaster.data.media.Folder;
import com.yixia.videomaster.data.media.Media;
import com.yixia.videomaster.data.media.MediaLocalDataSource;
import com.yixia.videomaster.data.media.MediaRepository;
import com.yixia.videomaster.data.media.MediaSystemDataSource;
import com.yixia.videomaster.data.media.Span;
import com.yixia.videomaster.data.media.TemporarySelectedMediaList;
import com.yixia.videomaster.ui.preview.PhotoPreviewActivity;
import com.yixia.videomaster.ui.preview.VideoPreviewActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MediaGridFragment extends Fragment implements SelectedStripListener, MediaOrderListener, SelectedMediaRemovalListener, FolderChangeListener, MediaListView {

  private static final String TAG = MediaGridFragment.class.getSimpleName();

  private RecyclerView recyclerView;

  private PickerHostCallback pickerHost;

  private MediaAdapter adapter;

  MediaItemPresenter presenter;

  private GridLayoutManager layoutManager;

  private TextView emptyView;

  private boolean folderPicked;

  /**
   * Last item added to the selection. onStripAdapterReady refreshes the strip only while this is
   * non-null, then resets it.
   */
  private Media selectedMedia;

  @Override
  public void setPresenter(MediaItemPresenter presenter) {
    this.presenter = presenter;
  }

  public static MediaGridFragment newInstance() {
    return new MediaGridFragment();
  }

  @Override public void onAttach(Context context) {
    super.onAttach(context);
    this.pickerHost = (PickerHostCallback) context;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    View rootView = inflater.inflate(R.layout.fragment_page, container, false);
    recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
    emptyView = (TextView) rootView.findViewById(R.id.text_view);

    int integer =  DensityUtils.dpToPx(getResources(), 0.5f);
    int intSpacing = DensityUtils.dpToPx(getResources(), 3.5f);
    RecyclerView.ItemDecoration itemDecoration = new GridSpacingItemDecoration(intSpacing);
    recyclerView.addItemDecoration(itemDecoration);
    recyclerView.setPadding(integer, integer, integer, integer);

    // The RecyclerView has no layout manager until showMediaGroups attaches this one.
    layoutManager = new GridLayoutManager(getActivity(), 4);
    recyclerView.setHasFixedSize(true);
    // The adapter must already exist here; it is created in onCreate.
    recyclerView.setAdapter(adapter);
    // Runs while the view is created, so a strip left over in the fragment manager is removed and
    // the picker host is told the picker closed.
    hideSelectedFragment();

    return rootView;
  }

  @Override
  public void showMediaGroups(Map<String, List<Media>> groups) {
    emptyView.setVisibility(View.GONE);
    recyclerView.setVisibility(View.VISIBLE);
    List<Span> items = new ArrayList<>();

    // Groups are concatenated in the map's iteration order, so display order follows the Map
    // implementation the presenter supplies.
    for (Map.Entry<String, List<Media>> entry: groups.entrySet()) {
      List<Media> list = entry.getValue();
      TemporarySelectedMediaList.intersection(list);
      items.addAll(list);
    }

    adapter.items.clear();
    adapter.items.addAll(items);
    adapter.notifyDataSetChanged();
    recyclerView.setLayoutManager(layoutManager);

    BaseActivity baseActivity = (BaseActivity) getActivity();
    // A non-empty selection at load time shows the strip as a new fragment. replace swaps out any
    // strip already in the container.
    if (TemporarySelectedMediaList.list().size() > 0) {
      if (baseActivity != null) {
        baseActivity.onSelectionNotEmpty();
      }
      FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
      SelectedMediaFragment fragment = new SelectedMediaFragment();
      // All three listeners point back to this fragment, so the strip's readiness, removals and
      // order changes reach the grid.
      fragment.selectionListener = this;
      fragment.mediaListener = this;
      fragment.mediaOrderListener = this;

      if (pickerHost != null) {
        pickerHost.onPickerOpened();
      }

      FragmentTransaction ft = fragmentManager.beginTransaction();
      // container of the selected media strip
      ft.replace(2131624240, fragment, "tag_selected_photos_frag");
      // commit() runs later, so the new strip is not attached yet when this method returns.
      ft.commit();
    } else {
      if (baseActivity != null) {
        baseActivity.onSelectionEmpty();
      }
    }

  }

  @Override public void animateMediaItem(View view, Media item) {
    int[] location = new int[2];
    view.getLocationOnScreen(location);
    Rect rect = new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());

    // The tapped cell's on-screen bounds are passed to the preview activity along with the item.
    Intent intent = PhotoPreviewActivity.createIntent(getContext(), rect, item);
    startActivity(intent);
  }

  @Override public void addMediaItem(Media item) {
    Intent intent = VideoPreviewActivity.createIntent(getContext(), item);
    startActivity(intent);
  }

  @Override public void removeMediaItem(int position, Media item) {
    if (getActivity() == null) {
      return;
    }
    // Adds the item to the shared selection. The cell at position is then rebound.
    TemporarySelectedMediaList.add(item);

    adapter.notifyItemChanged(position);

    // A size of 1 means this is the first selected item. The strip is created here only if none is
    // registered under its tag; later additions reuse it.
    if (TemporarySelectedMediaList.list().size() == 1) {
      BaseActivity baseActivity = (BaseActivity) getActivity();
      if (baseActivity != null) {
        baseActivity.onSelectionNotEmpty();
      }
      FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
      SelectedMediaFragment fragment =
          (SelectedMediaFragment) fragmentManager.findFragmentByTag("tag_selected_photos_frag");
      if (fragment == null) {
        fragment = new SelectedMediaFragment();
        fragment.selectionListener = this;
        fragment.mediaListener = this;
        fragment.mediaOrderListener = this;

        if (pickerHost != null) {
          pickerHost.onPickerOpened();
        }

        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.disallowAddToBackStack();
        // container of the selected media strip
        ft.replace(2131624240, fragment, "tag_selected_photos_frag");
        ft.commit();
      }
    }

    // Remembered so onStripAdapterReady can refresh a strip that attaches later.
    selectedMedia = item;
    // If the strip already exists, its presenter refreshes now. A strip committed just above is
    // not attached yet, so the lookup returns null, and the refresh waits for onStripAdapterReady.
    SelectedMediaFragment fragment =
        (SelectedMediaFragment) getActivity().getSupportFragmentManager()
            .findFragmentByTag("tag_selected_photos_frag");
    if (fragment != null) {
      fragment.presenter.onDataChanged();
    }
  }

  @Override public void insertMediaItem(int position, Media item) {
    if (getActivity() == null) {
      return;
    }

    // remove returns the item's index in the selection. The strip needs that index to delete the
    // matching entry.
    int index = TemporarySelectedMediaList.remove(item);
    adapter.notifyItemChanged(position);
    if (TemporarySelectedMediaList.list().size() == 0) {
      // The strip's removal is committed asynchronously, so the lookup below can still find the
      // strip and pass it the removal.
      hideSelectedFragment();
    }
    SelectedMediaFragment fragment =
        (SelectedMediaFragment) getActivity().getSupportFragmentManager()
            .findFragmentByTag("tag_selected_photos_frag");
    if (fragment != null) {
      fragment.presenter.onMediaRemoved(index, item);
    }
  }

  @Override public List<Media> getSelectedMedia() {
    return TemporarySelectedMediaList.list();
  }

  /**
   * Does nothing when getActivity() yields null. Otherwise it reports an empty selection, removes the strip
   * if present and notifies the picker host.
   */
  private void hideSelectedFragment() {
    BaseActivity baseActivity = (BaseActivity) getActivity();
    if (baseActivity != null) {
      baseActivity.onSelectionEmpty();
      FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
      SelectedMediaFragment fragment =
          (SelectedMediaFragment) fragmentManager.findFragmentByTag("tag_selected_photos_frag");
      if (fragment != null) {
        fragmentManager.beginTransaction().remove(fragment).commit();
      }

      if (pickerHost != null) {
        pickerHost.onPickerClosed();
      }
    }
  }

  @Override public void showEmptyState() {
    recyclerView.setVisibility(View.GONE);
    emptyView.setVisibility(View.VISIBLE);
  }

  /**
   * Branches on item.isSelected() as the item arrives: selected items go to onMediaInserted,
   * others to onMediaRemoved. The activity is then told whether the shared selection is empty.
   */
  OnMediaSelectedListener itemClickListener = new OnMediaSelectedListener() {
    @Override public void onMediaSelected(int position, Media item) {
      if (item.isSelected()) {
        presenter.onMediaInserted(position, item);
      } else {
        presenter.onMediaRemoved(position, item);
      }
      BaseActivity baseActivity = (BaseActivity) getActivity();
      if (baseActivity != null) {
        if (TemporarySelectedMediaList.list().size() == 0) {
          baseActivity.onSelectionEmpty();
        } else {
          baseActivity.onSelectionNotEmpty();
        }
      }
    }
  };

  /**
   * On a long press, photos (type 0) go to onMediaItemClicked and videos (type 1) go to
   * onMediaSelected. Any other media type is ignored.
   */
  OnMediaClickListener itemLongClickListener = new OnMediaClickListener() {
    @Override public void onMediaClick(View view, Media item) {
      if (item.getMediaType() == 0) {
        presenter.onMediaItemClicked(view, item);
        return;
      }
      if (item.getMediaType() == 1) {
        presenter.onMediaSelected(item);
        return;
      }
    }
  };

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // getActivity() is passed as the Context, and MediaAdapter casts it to FragmentActivity.
    adapter = new MediaAdapter(getActivity(), itemClickListener, itemLongClickListener);

    // A presenter given earlier through setPresenter is kept. Otherwise one is built on the
    // repository singletons, with this fragment as both of the last two arguments.
    if (presenter == null) {
      presenter = MediaListPresenter.create(
          MediaRepository.getInstance(MediaSystemDataSource.getInstance(),
              MediaLocalDataSource.getInstance()), this, this);
    }
  }

  @Override public void onResume() {
    super.onResume();
    // presenter.start runs on every resume, while stop runs only in onDestroyView.
    presenter.start();

    // Once onCurrentFolderChanged has set folderPicked, later resumes no longer show the loading
    // dialog.
    if (!folderPicked) {
      LoadingDialogFragment fragment = (LoadingDialogFragment) getChildFragmentManager().findFragmentByTag("tag_dialog");
      // An existing dialog is reused so resumes do not stack a second one. The listener is
      // assigned in either case.
      if (fragment == null) {
        fragment = new LoadingDialogFragment();
      }
      final LoadingDialogFragment finalFragment = fragment;
      fragment.listener = new DialogCallback() {
        @Override public void onCreated() {
          finalFragment.setMessage(getActivity().getString(R.string.loading_photos_text));
        }
      };

      if (!fragment.isAdded()) {
        // The child manager: the activity's own is busy resuming this fragment and cannot run
        // the dialog's transaction now.
        fragment.show(getChildFragmentManager(), "tag_dialog");
      }
    }
  }

  @Override public void onDestroyView() {
    super.onDestroyView();
    presenter.stop();
  }

  @Override public void onCurrentFolderChanged(Folder folder) {
    // folderPicked is set before the activity check, so even without an activity, later resumes
    // skip the dialog.
    folderPicked = true;
    if (getActivity() == null) {
      return;
    }
    LoadingDialogFragment fragment = (LoadingDialogFragment) getChildFragmentManager().findFragmentByTag("tag_dialog");
    if (fragment != null) {
      fragment.dismiss();
    }
  }

  @Override public void onStripAdapterReady() {
    // Only an addition recorded by removeMediaItem triggers this refresh. A strip created in
    // showMediaGroups does not set selectedMedia.
    if (selectedMedia == null) {
      return;
    }
    if (getActivity() == null) {
      return;
    }
    SelectedMediaFragment fragment =
        (SelectedMediaFragment) getActivity().getSupportFragmentManager()
            .findFragmentByTag("tag_selected_photos_frag");
    if (fragment != null) {
      fragment.presenter.onDataChanged();
    }
    // Cleared so that a later strip attach does not repeat the refresh.
    selectedMedia = null;
  }

  @Override public void onSelectedMediaRemoved(Media item) {
    int index;
    // indexOf depends on Media equality. A null item or an empty list gives -1, and the grid is
    // then left unchanged.
    if (item != null && adapter.items != null && adapter.items.size() != 0) {
      index = adapter.items.indexOf(item);
    } else {
      index = -1;
    }
    // The strip is hidden before the null check on getActivity().
    if (TemporarySelectedMediaList.list().size() == 0) {
      hideSelectedFragment();
    }
    if (getActivity() == null) {
      return;
    }
    // The grid's own copy of the item is unflagged, and only that cell is rebound.
    if (index != -1) {
      Media mediaItem = index >= 0 && index < adapter.items.size()
          ? (Media) adapter.items.get(index) : null;
      mediaItem.setSelected(false);
      adapter.notifyItemChanged(index);
    }
  }
}
