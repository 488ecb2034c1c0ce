/*
 * Shows the device's images in a four-column grid and opens a square crop of the tapped image.
 * onCreate builds the PhotoAdapter and, if no presenter was injected, an ImagePickerPresenter over
 * ImageRepository, which registers itself back through setPresenter. onStart asks the presenter to
 * load and onStop to drop the load. Loaded lists come back through showImages, which refills the
 * adapter and toggles the empty message. showImages uses both the adapter from onCreate and the
 * views from onCreateView, and the fragment lifecycle runs both before onStart.
 */
package unnamed;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yalantis.ucrop.UCrop;
import com.yixia.videomaster.data.media.ImageRepository;
import com.yixia.videomaster.data.media.Media;

import java.util.List;

public final class PhotoPickerFragment extends Fragment implements PhotoPickerView {
    private PhotoPickerPresenter presenter;
    private RecyclerView recyclerView;
    private TextView emptyView;
    private PhotoAdapter adapter;

    @Override
    public void setPresenter(PhotoPickerPresenter presenter) {
        this.presenter = presenter;
    }

    public static PhotoPickerFragment newInstance() {
        return new PhotoPickerFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        adapter = new PhotoAdapter(new OnMediaSelectedListener() {
            @Override
            public void onMediaSelected(int position, Media media) {
                // The crop uses white toolbar widgets and the primary color for the bars. It
                // starts from the hosting activity, so its result goes to that activity rather
                // than to this fragment.
                UCrop.Options options = new UCrop.Options();
                int widgetColor = DrawableLoader.getColor(getContext(), R.color.white);
                int primaryColor = DrawableLoader.getColor(getContext(), R.color.colorPrimary);
                options.setToolbarWidgetColor(widgetColor);
                options.setStatusBarColor(primaryColor);
                options.setToolbarColor(primaryColor);
                UCrop.of(Uri.parse("file://" + media.getPath()), Uri.parse("file://" + StoragePaths.getAvatarPath()))
                        .withOptions(options)
                        .withAspectRatio(1, 1)
                        .withMaxResultSize(480, 480)
                        .start(getActivity());
            }
        });

        // Keeps a presenter set through setPresenter before onCreate; otherwise create builds one
        // and registers it here.
        if (presenter == null) {
            presenter = ImagePickerPresenter.create(ImageRepository.getInstance(), this);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (presenter != null) {
            presenter.start();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (presenter != null) {
            presenter.stop();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_photo_picker, container, false);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        emptyView = (TextView) rootView.findViewById(R.id.message);

        // Puts 0.5dp of padding around the grid and 3.5dp of spacing between cells.
        int padding = DensityUtils.dpToPx(getResources(), 0.5f);
        int spacing = DensityUtils.dpToPx(getResources(), 3.5f);

        // setup recycler view
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(spacing));
        recyclerView.setPadding(padding, padding, padding, padding);

        // Four spans, matching the quarter-width cells that PhotoAdapter computes.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 4);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);

        return rootView;
    }

    @Override
    public void showImages(List<Media> imageList) {
        // A null list leaves the current items in place, and the empty check below still runs
        // against them.
        if (imageList != null) {
            adapter.items.clear();
            adapter.items.addAll(imageList);
            adapter.notifyDataSetChanged();
        }

        // Checks the adapter rather than the incoming list, so a null first result still shows the
        // not-found message.
        if (adapter.getItemCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText(getString(R.string.could_not_find_gallery_items));
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }
}
