/*
 * Hosts the full-screen work viewer: a pager of videos that starts hidden behind a cover image.
 * The thumbnail is fetched through Fresco, then resized and animated from the list item's position
 * by CoverBitmapCallback and CoverBitmapRunnable. FragmentHandler then swaps the cover for the
 * pager. WorkPageChangeListener updates work and the static currentPosition as the user swipes,
 * and onWorksLoaded stores newly loaded works in WorkCache. A profile subscription runs from
 * onStart to onStop to show the signed-in user's avatar and nickname.
 */
package unnamed;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.request.ImageRequest;
import com.yixia.videomaster.App;
import com.yixia.videomaster.data.api.profile.ProfileLocalDataSource;
import com.yixia.videomaster.data.api.profile.ProfileRemoteDataSource;
import com.yixia.videomaster.data.api.profile.ProfileRepository;
import com.yixia.videomaster.data.api.works.Work;
import com.yixia.videomaster.data.api.works.WorkLocalDataSource;
import com.yixia.videomaster.data.api.works.WorkRemoteDataSource;
import com.yixia.videomaster.data.api.works.WorkRepository;
import com.yixia.videomaster.widget.NetworkGestureImageView;

import java.util.List;

import rx.schedulers.Schedulers;

public final class WorkDetailFragment extends Fragment implements WorkDetailView {

    /**
     * Shown first and animated into place, then hidden by FragmentHandler once the pager appears.
     */
    NetworkGestureImageView coverImage;

    SimpleDraweeView avatarView;

    TextView nicknameView;

    ImageView closeButton;

    ImageView shareButton;

    ViewPager viewPager;

    Work work;
    private ProfileRepository profileRepository;
    private RxSubscription profileSubscription;
    WorksPagerAdapter adapter;

    /**
     * Static so that the video pages and the share dialog can read the selected page. Each new
     * instance overwrites it from its arguments.
     */
    public static int currentPosition;

    WorkDetailPresenter presenter;
    /**
     * Its delayed message reveals the pager after the cover animation.
     */
    FragmentHandler handler = new FragmentHandler(this);
    /**
     * The packed position of the tapped list item, which CoverBitmapRunnable unpacks for the entry
     * animation.
     */
    String viewPosition;
    /** "special" when opened from the hot list: the pager then shows WorkStore's hot works. */
    String source;

    public static WorkDetailFragment newInstance() {
        return new WorkDetailFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Built only when absent, so later onCreate calls on the same instance reuse the
        // presenter.
        if (presenter == null) {
            presenter = WorkDetailPresenterImpl.create(this, WorkRepository.getInstance(
                            WorkRemoteDataSource.getInstance(),
                            WorkLocalDataSource.getInstance(App.context)
                    )
            );
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View content = inflater.inflate(R.layout.work_detail_fragment, container, false);

        // Arguments must be set before the view is built, since a null bundle throws here. The
        // keys must match those written by whoever creates this fragment.
        currentPosition = getArguments().getInt("EXTRA_POSITION", 0);
        viewPosition = getArguments().getString("VIEW_POSITION");
        work = getArguments().getParcelable("EXTRA_WORK");
        source = getArguments().getString("EXTRA_SOURCE");

        profileRepository = ProfileRepository.getInstance(
                ProfileRemoteDataSource.getInstance(),
                ProfileLocalDataSource.getInstance(App.context));

        coverImage = (NetworkGestureImageView) content.findViewById(2131624479);
        avatarView = (SimpleDraweeView) content.findViewById(2131624302);
        nicknameView = (TextView) content.findViewById(2131624481);
        closeButton = (ImageView) content.findViewById(2131624250);
        closeButton.setOnClickListener(new WorkDetailCloseListener(this));
        shareButton = (ImageView) content.findViewById(2131624475);
        shareButton.setOnClickListener(new ShareClickListener(this));
        viewPager = (ViewPager) content.findViewById(2131624478);

        // getFragmentManager is used rather than the child manager, so the page fragments live in
        // the activity's manager.
        adapter = new WorksPagerAdapter(getFragmentManager());
        adapter.onWorkSelected = new ControlsVisibilityListener(this);
        adapter.source = source;

        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new WorkPageChangeListener(this));
        viewPager.setPageMargin(getResources().getDimensionPixelOffset(2131230872));
        // Selecting the item while the pager is invisible places it on the tapped work before
        // FragmentHandler reveals it.
        viewPager.setCurrentItem(currentPosition);
        viewPager.setVisibility(View.INVISIBLE);

        if (work != null) {
            // The cover fetch, and with it the later reveal of the pager, happens only when a work
            // was passed in.
            ImageRequestBuilder imageRequestBuilder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(work.getThumbnail_url()));
            // With progressive rendering off, the subscriber receives one complete bitmap rather
            // than partial scans.
            imageRequestBuilder.setProgressiveRenderingEnabled(false);
            ImageRequest resultRequest = imageRequestBuilder.build();
            // CallerThreadExecutor runs the callback on the thread that delivers it, which is why
            // CoverBitmapCallback moves to the UI thread.
            Fresco.getImagePipeline().fetchDecodedImage(resultRequest, this, ImageRequest.RequestLevel.FULL_FETCH)
                    .subscribe(new CoverBitmapCallback(this), CallerThreadExecutor.getInstance());
        }

        return content;
    }

    @Override
    public void onStart() {
        super.onStart();

        // When signed out, the avatar is cleared and a fixed nickname string is shown. When signed
        // in, the profile loads on the io scheduler and is delivered on the main thread.
        String userId = UserSession.getSessionId();
        if (TextUtils.isEmpty(userId)) {
            avatarView.setImageURI("");
            nicknameView.setText(getResources().getString(2131165344));
        } else {
            profileSubscription = profileRepository.getProfile(userId)
                    .observeOn(MainThreadScheduler.getInstance())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new ProfileObserver(this));
        }

        // The user's own works are refreshed only for a signed-in user with a presenter, and not
        // over the hot works.
        if (!TextUtils.isEmpty(userId) && presenter != null && !"special".equals(source)) {
            presenter.refresh();
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        // Unsubscribing keeps a late profile from reaching the views after onStop. Clearing the
        // field makes a second onStop harmless.
        if (profileSubscription != null) {
            profileSubscription.unsubscribe();
            profileSubscription = null;
        }
    }

    @Override
    public void attachPresenter(Object o) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (presenter != null) {
            presenter.release();
        }

    }

    @Override
    public void onWorksLoaded(int startPageNum, List<Work> works) {
        WorksPagerAdapter adapter = this.adapter;
        // Works are stored under their starting page number, and the adapter is then told its data
        // changed.
        WorkCache.cacheWorks(startPageNum, works);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void incrementViewCount(int position) {
        // Bounds are checked against the works the pager shows. Out-of-range positions change
        // nothing.
        if (position >= 0 && position < adapter.works().size()) {
            Work work = adapter.works().get(position);
            // Only the in-memory count changes; for example, a work at 41 views becomes 42 in the
            // list the pager shows.
            work.setView_num(work.getView_num() + 1);
        }
    }

}
