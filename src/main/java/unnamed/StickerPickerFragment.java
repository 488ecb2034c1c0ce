/*
 * Shows a sticker picker panel for the video editor in one of two modes, set by the stickerType
 * argument: 1 shows paged image-sticker categories, and 2 shows a single subtitle-sticker layout.
 * In mode 1, loadStickers requests categories over the network, writes them to the
 * sticker_category table in the background, may then read that table, and hands each list to
 * CategoryLoadSubscriber, which builds the tabs and the pager. When a sticker is picked, a copy of
 * the Mark argument is filled in and stored on the video or subtitle timeline, and the edit
 * activity's panel and timeline player are refreshed. onCreateView must run before loadStickers,
 * because it creates subscriptions and dbHelper.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.yixia.videoedit.VideoEditManager;
import com.yixia.videomaster.R;
import com.yixia.videomaster.data.DbHelper;
import com.yixia.videomaster.data.api.ParameterMap;
import com.yixia.videomaster.data.api.ServiceGenerator;
import com.yixia.videomaster.data.api.sticker.StaticStickerCategoryResult;
import com.yixia.videomaster.data.api.sticker.StaticStickerCategoryResult.StaticStickerCategory;
import com.yixia.videomaster.data.api.sticker.StaticStickerInfoResult;
import com.yixia.videomaster.data.api.sticker.StickerSubtitleInfoResult;
import com.yixia.videomaster.data.exception.EmptyDataException;
import com.yixia.videomaster.data.sticker.StaticStickerMark;
import com.yixia.videomaster.data.sticker.StickerSubtitleMark;
import com.yixia.videomaster.ui.edit.VideoEditActivity;
import com.yixia.videomaster.ui.sticker.StickerItemLayout;
import com.yixia.videomaster.widget.NonSwipeableViewPager;
import com.yixia.videomaster.widget.timeline.Mark;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import rx.schedulers.Schedulers;

public class StickerPickerFragment extends Fragment implements View.OnClickListener, StaticStickerListener, SubtitleStickerListener {

	static final String TAG = StickerPickerFragment.class.getSimpleName();

	//Actions
	private static class ReadCategoriesCallable implements Callable<List<StaticStickerCategory>> {

		private final SQLiteDatabase db;
		private final String sql;
		private final StickerPickerFragment fragment;

		public ReadCategoriesCallable(final StickerPickerFragment fragment, final SQLiteDatabase db, String sql) {
			this.fragment = fragment;
			this.db = db;
			this.sql = sql;
		}

		@Override
		public List<StaticStickerCategory> call() throws Exception {
			return queryCategories();
		}

		/**
		 * Maps each row to a category and turns the integer category_id into its string form. A
		 * null cursor gives an empty list, and the cursor is closed even when
		 * getColumnIndexOrThrow throws for a missing column.
		 */
		private List<StaticStickerCategory> queryCategories() throws Exception {
			Cursor cursor = db.rawQuery(sql, null);
			List<StaticStickerCategory> categories = new ArrayList<>();
			try {
				while (cursor != null && cursor.moveToNext()) {
					final int id = cursor.getInt(cursor.getColumnIndexOrThrow("category_id"));
					final String name = cursor.getString(cursor.getColumnIndexOrThrow("category_name"));
					StaticStickerCategory category = new StaticStickerCategory();
					category.setId(String.valueOf(id));
					category.setCategory_name(name);
					categories.add(category);
				}
			} finally {
				NetworkUtils.closeQuietly(cursor);
			}

			return categories;
		}
	}

	/**
	 * Bridges the Retrofit callback to the emitter. A successful response with a body adds its
	 * categories to the action's list and emits the whole list. Any other response, or a transport
	 * failure, completes without emitting anything.
	 */
	private static class FetchCategoriesCallback implements Callback<StaticStickerCategoryResult> {

		private final Emitter emitter;
		private final FetchCategoriesAction fetchCategoriesAction;

		public FetchCategoriesCallback(FetchCategoriesAction fetchCategoriesAction, Emitter emitter) {
			this.fetchCategoriesAction = fetchCategoriesAction;
			this.emitter = emitter;
		}

		@Override
		public void onResponse(Call<StaticStickerCategoryResult> call, Response<StaticStickerCategoryResult> response) {
			if (response.body() != null && response.isSuccessful()) {
				// The list lives on the action and is never cleared, so if call runs again on the
				// same action, new results are appended to the earlier ones.
				fetchCategoriesAction.categories.addAll(response.body().getData());
				emitter.onNext(fetchCategoriesAction.categories);
			} else {
				emitter.onCompleted();
			}
		}

		@Override
		public void onFailure(Call<StaticStickerCategoryResult> call, Throwable throwable) {
			emitter.onCompleted();
		}
	}

	/**
	 * Runs when the observable is subscribed: it builds the category request from the parameter
	 * map and enqueues it, so the HTTP call runs asynchronously and its result arrives through
	 * FetchCategoriesCallback.
	 */
	private static class FetchCategoriesAction implements RxAction<Emitter<List<StaticStickerCategory>>> {

		private final ParameterMap map;
		private final StickerPickerFragment fragment;

		private List<StaticStickerCategory> categories;

		public FetchCategoriesAction(final StickerPickerFragment fragment, final ParameterMap map) {
			this.fragment = fragment;
			this.map = map;
			this.categories = new ArrayList<>();
		}

		@Override
		public void call(Emitter<List<StaticStickerCategory>> listEmitter) {
			Call<StaticStickerCategoryResult> load = ServiceGenerator.getInstance().getStickerService().
					getStaticStickerCategory(map.transformMap());
			load.enqueue(new FetchCategoriesCallback(this, listEmitter));
		}
	}

	/**
	 * Attached with doOnNext, so it sees each fetched list before the subscriber does; a null or
	 * empty list writes nothing.
	 */
	private static class SaveCategoriesAction implements RxAction<List<StaticStickerCategory>> {

		private final StickerPickerFragment fragment;

		public SaveCategoriesAction(final StickerPickerFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void call(List<StaticStickerCategory> staticStickerCategories) {
			if (staticStickerCategories == null || staticStickerCategories.isEmpty()) {
				return;
			}
			// The insert runs on its own io-scheduled observable, so the load pipeline does not
			// wait for it, and a failed write is only printed by PrintErrorAction.
			final SQLiteDatabase db = fragment.dbHelper.getWritableDatabase();
			/**
			 * -save
			 */

			Observable.fromCallable(new SaveCategoriesCallable(fragment, staticStickerCategories, db))
					.doOnError(new PrintErrorAction(fragment))
					.subscribeOn(Schedulers.io())
					.subscribe();
		}
	}

	private static class PrintErrorAction implements RxAction<Throwable> {

		private final StickerPickerFragment fragment;

		public PrintErrorAction(final StickerPickerFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void call(Throwable throwable) {
			throwable.printStackTrace();
		}
	}

	private static class SaveCategoriesCallable implements Callable {

		private final StickerPickerFragment fragment;
		private final List<StaticStickerCategory> staticStickerCategories;
		private final SQLiteDatabase db;

		public SaveCategoriesCallable(final StickerPickerFragment fragment,
									  final List<StaticStickerCategory> staticStickerCategories, final SQLiteDatabase db) {
			this.fragment = fragment;
			this.staticStickerCategories = staticStickerCategories;
			this.db = db;
		}

		@Override
		public Object call() throws Exception {
			saveCategories();
			return null;
		}

		/**
		 * Writes one row per category and reuses one ContentValues whose two keys are overwritten
		 * on each pass. SQLiteDatabase.insert returns -1 on a constraint failure instead of
		 * throwing, so a row the table rejects is skipped silently.
		 */
		private void saveCategories() {
			final ContentValues saveCategoryValues = new ContentValues();
			saveCategoryValues.clear();
			for (int i = 0; i < staticStickerCategories.size(); i++) {
				saveCategoryValues.put("category_id", staticStickerCategories.get(i).getId());
				saveCategoryValues.put("category_name", staticStickerCategories.get(i).getCategory_name());
				db.insert("sticker_category", null, saveCategoryValues);
			}
		}
	}

	/**
	 * Receives category lists on the main thread and switches the view between its loading, error
	 * and content states.
	 */
	private static class CategoryLoadSubscriber extends ResultSubscriber<List<StaticStickerCategory>> {

		private final StickerPickerFragment fragment;

		public CategoryLoadSubscriber(StickerPickerFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onStart() {
			/**
			 * -显示加载加载状态
			 */
			fragment.loadingLayout.setVisibility(View.VISIBLE);
			// The anim_logo drawable must be an AnimationDrawable or the cast throws; it is
			// started here and stopped in onCompleted.
			fragment.loadingIcon.setImageResource(R.drawable.anim_logo);
			final AnimationDrawable drawable = (AnimationDrawable) fragment.loadingIcon.getDrawable();
			drawable.start();
			fragment.statusText.setText(fragment.getString(R.string.sticker_loading));
		}

		@Override
		public void onCompleted() {
			final AnimationDrawable animationDrawable = (AnimationDrawable) fragment.loadingIcon.getDrawable();
			animationDrawable.stop();
			fragment.loadingLayout.setVisibility(View.GONE);
		}

		@Override
		public void onError(Throwable e) {
			/**
			 * -显示网络加载失败
			 */
			e.printStackTrace();
			// Shows the error icon inside the loading layout. loadingIcon has this fragment as its
			// click listener, so tapping it calls loadStickers again as a retry.
			fragment.loadingIcon.setImageResource(R.drawable.ic_error_64dp);
			fragment.loadingLayout.setVisibility(View.VISIBLE);
			fragment.statusText.setText(fragment.getString(R.string.status_network_error));
		}

		@Override
		public void onNext(List<StaticStickerCategory> staticStickerCategories) {
			/**
			 * -显示加载成功
			 */
			if (staticStickerCategories == null || staticStickerCategories.isEmpty()) {
				// A null or empty list counts as a failure and throws EmptyDataException instead
				// of building empty tabs.
				throw new EmptyDataException();
			}

			fragment.loadingLayout.setVisibility(View.GONE);

			fragment.contentView.setVisibility(View.VISIBLE);
			fragment.tabLayout.setVisibility(View.VISIBLE);
			/**
			 * -构造数据
			 */
			fragment.categoryNames = new String[staticStickerCategories.size()];
			for (int i = 0; i < staticStickerCategories.size(); i++) {
				fragment.categoryNames[i] = staticStickerCategories.get(i).getCategory_name();
				fragment.tabItems.add(new CategoryTabItem(fragment, staticStickerCategories, i));
			}
			/**
			 * -刷新数据
			 */

			fragment.viewPager.addOnPageChangeListener(new PagerPageListener(fragment));
			// Tabs and pages follow each other: selecting a tab moves the pager, and selecting a
			// page moves the tab indicator.
			fragment.tabLayout.tabSelectListener = new TabSelectListener(fragment);

			fragment.viewPager.setPageMargin(fragment.getResources().getDimensionPixelOffset(R.dimen.sticker_layout_span));

			fragment.loadingLayout.setVisibility(View.GONE);
			fragment.viewPager.setVisibility(View.VISIBLE);

			// The adapter is set before its list is filled; notifyDataSetChanged then makes the
			// pager ask for pages for the new categories.
			StickerPagerAdapter adapter = new StickerPagerAdapter(fragment);
			fragment.viewPager.setAdapter(adapter);
			adapter.categories.clear();
			adapter.categories.addAll(staticStickerCategories);
			adapter.notifyDataSetChanged();

			if (null != fragment.categoryNames) {
				// Tabs are bound last, after the adapter holds its categories, with the same
				// titles in the same order as the pages.
				fragment.tabLayout.setViewPager(fragment.viewPager, fragment.categoryNames);
			}
		}
	}

	private static class TabSelectListener implements TabSelectCallback {

		private final StickerPickerFragment fragment;

		public TabSelectListener(StickerPickerFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onTabSelected(int position) {
			fragment.viewPager.setCurrentItem(position);
		}
	}

	private static class PagerPageListener implements PageChangeListener {

		private final StickerPickerFragment fragment;

		public PagerPageListener(StickerPickerFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onPageScrolled(int position, float positionOffset) {
		}

		@Override
		public void onPageSelected(int position) {
			fragment.tabLayout.setCurrentTab(position);
		}
	}

	/**
	 * Reads its title from the shared list by index at the time getTitle is called, not when the
	 * item is built.
	 */
	private static class CategoryTabItem implements TabItem {

		private final StickerPickerFragment fragment;

		private final List<StaticStickerCategory> staticStickerCategories;
		private final int index;

		public CategoryTabItem(StickerPickerFragment fragment, List<StaticStickerCategory> staticStickerCategories, int index) {
			this.fragment = fragment;
			this.staticStickerCategories = staticStickerCategories;
			this.index = index;
		}

		@Override
		public String getTitle() {
			return staticStickerCategories.get(index).getCategory_name();
		}
	}

	/**
	 * Factory method
	 */

	public static StickerPickerFragment newInstance(Mark mark, int stickerType) {
		// The arguments carry stickerType (1 for image, 2 for subtitle, as read in onCreateView)
		// and the Mark that each selected sticker is copied from.
		StickerPickerFragment fragment = new StickerPickerFragment();
		final Bundle bundle = new Bundle();
		bundle.putInt("stickerType", stickerType);
		bundle.putParcelable("mark", mark);
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * Members and fields
	 */

	public ViewReadyListener listener;

	// 1 静态贴纸 2 文字贴纸
	private int stickerType;

	/**
	 * Template copied for every selected sticker. It is restored from saved state on recreation,
	 * so edits to it outlive the original arguments.
	 */
	private Mark mark;

	private ImageView backButton;
	private RelativeLayout contentContainer;

	private StickerItemLayout stickerLayout;

	View contentView;
	TextView statusText;
	ImageView loadingIcon;
	NonSwipeableViewPager viewPager;
	SlidingTabLayout tabLayout;

	ArrayList<TabItem> tabItems = new ArrayList<>();

	RelativeLayout loadingLayout;

	/**
	 * Categories
	 */
	String[] categoryNames;
	DbHelper dbHelper;

	private SubscriptionManager subscriptions;

	/**
	 * Holds decoded subtitle sticker images by file path. LruCache counts each entry as size 1 by
	 * default, so at most 30 images are kept.
	 */
	private LruCache<String, Drawable> drawableCache = new LruCache<>(30);

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Any stickerType other than 1 or 2 inflates and wires nothing, and the method returns a
		// null view.
		stickerType = getArguments().getInt("stickerType");

		if (savedInstanceState == null) {
			mark = getArguments().getParcelable("mark");
		} else {
			mark = savedInstanceState.getParcelable("mark");
		}

		View rootView = null;
		if (1 == stickerType) {
			rootView = inflater.inflate(R.layout.fragment_img_sticker, container, false);
		} else if (2 == stickerType) {
			rootView = inflater.inflate(R.layout.fragment_text_sticker, container, false);
		}

		if (stickerType == 1) {
			backButton = (ImageView) rootView.findViewById(R.id.sticker_picker_back);
			contentContainer = (RelativeLayout) rootView.findViewById(R.id.sticker_picker_container);

			loadingIcon = (ImageView) rootView.findViewById(R.id.sticker_loading_icon);
			viewPager = (NonSwipeableViewPager) rootView.findViewById(R.id.sticker_pager);
			tabLayout = (SlidingTabLayout) rootView.findViewById(R.id.sticker_tabs);
			contentView = rootView.findViewById(R.id.sticker_picker_content);
			loadingLayout = (RelativeLayout) rootView.findViewById(R.id.sticker_load_status_layout);
			statusText = (TextView) rootView.findViewById(R.id.sticker_loading_status);
			backButton.setOnClickListener(this);
			contentContainer.setOnClickListener(this);
			loadingIcon.setOnClickListener(this);
			// The pager, tabs and loading layout start hidden, and CategoryLoadSubscriber reveals
			// them as loading proceeds.
			viewPager.setVisibility(View.GONE);
			tabLayout.setVisibility(View.GONE);
			loadingLayout.setVisibility(View.GONE);
		} else if (stickerType == 2) {
			backButton = (ImageView) rootView.findViewById(R.id.sticker_picker_back);
			contentContainer = (RelativeLayout) rootView.findViewById(R.id.sticker_picker_container);
			stickerLayout = (StickerItemLayout) rootView.findViewById(R.id.sticker_layout);
			stickerLayout.type = 1;
			stickerLayout.fragment = this;
			stickerLayout.subtitleDownloader = this;
			StaticStickerCategoryResult.StaticStickerCategory model = new StaticStickerCategoryResult.StaticStickerCategory();
			model.setCategory_name(getString(R.string.subtitle_sticker));
			model.setId(Integer.MAX_VALUE + "");
			stickerLayout.category = model;
			backButton.setOnClickListener(this);
			contentContainer.setOnClickListener(this);
		}

		// Both are created here, which is why loadStickers depends on onCreateView having run.
		subscriptions = new SubscriptionManager();
		dbHelper = new DbHelper(getActivity().getApplicationContext());
		return rootView;
	}

	public final void loadStickers() {
		// In mode 1, clearing subscriptions drops the previous load's subscription before a retry
		// adds a new one.
		if (stickerType == 1) {
			/**
			 * -拉取网络分类数据（成功后写入数据库缓存），再读取数据库缓存
			 */
			subscriptions.clear();
			ParameterMap map = new ParameterMap();
			map.put("method", "decal_category_list");
			Observable<List<StaticStickerCategoryResult.StaticStickerCategory>> fetchCachedCategories = Observable.create(new FetchCategoriesAction(this, map), Backpressure.DEFAULT);
			// concat subscribes to the database read only after the network stage completes, which
			// FetchCategoriesCallback does on a failed or bodiless response; the cached rows are
			// then emitted as a second list.
			Observable<List<StaticStickerCategoryResult.StaticStickerCategory>> saveCategories = fetchCachedCategories.doOnNext(new SaveCategoriesAction(this));
			String sql = String.format("SELECT * FROM %s", "sticker_category");
			final SQLiteDatabase db = this.dbHelper.getReadableDatabase();
			Observable<List<StaticStickerCategoryResult.StaticStickerCategory>> readCachedCategories =
					Observable.concat(saveCategories,
							Observable.fromCallable(new ReadCategoriesCallable(this, db, sql)));

			// Work is subscribed on io and delivered on the main thread, so CategoryLoadSubscriber
			// can change views directly.
			RxSubscription categoryLoadSubscription =
					Observable.subscribe(new CategoryLoadSubscriber(this),
							readCachedCategories
									.subscribeOn(Schedulers.io())
									.observeOn(MainThreadScheduler.getInstance()));
			subscriptions.add(categoryLoadSubscription);
		} else if (stickerType == 2) {
			stickerLayout.loadSubtitleStickers();
		}
	}

	public void onClick(View view) {
		// Tapping the outer container or the back button closes the panel through the host, which
		// must be a VideoEditActivity for the cast to succeed; tapping the loading icon retries
		// the load.
		switch (view.getId()) {
			case R.id.sticker_picker_container:
			case R.id.sticker_picker_back:
				((VideoEditActivity) getActivity()).hideEditPanel();
				break;
			case R.id.sticker_loading_icon:
				loadStickers();
				break;
			default:
				break;
		}
	}

	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Tells the listener once the view hierarchy exists; by this point onCreateView has set
		// every field that loadStickers uses.
		if (listener != null) {
			listener.onReady();
		}
	}

	@Override
	public final void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the mark so onCreateView restores it from saved state instead of re-reading the
		// arguments.
		outState.putParcelable("mark", mark);
	}

	@Override
	public final void onDestroy() {
		if (stickerLayout != null) {
			stickerLayout.release();
		}

		if (listener != null) {
			listener = null;
		}
		//Release subscriptions
		if (subscriptions != null) {
			subscriptions.unsubscribe();
			subscriptions.clear();
			subscriptions = null;
		}

		super.onDestroy();

		if (drawableCache != null) {
			// trimToSize(-1) evicts every entry, which empties the cache before it is dropped.
			drawableCache.trimToSize(-1);
			drawableCache = null;
		}
	}

	@Override
	public final void onStaticStickerSelected(String filePath, StaticStickerInfoResult.Data.StaticStickerInfo info) {
		// Each selection copies the template, so it makes a separate mark. In this mode the
		// template must be a StaticStickerMark or the cast throws. Image stickers go on track 2
		// and subtitle stickers on track 1.
		StaticStickerMark stickerMark = (StaticStickerMark) mark.copy();
		stickerMark.setTrackId(2);
		stickerMark.setStickerPath(filePath);
		stickerMark.setTitle(info.getDecal_name());
		stickerMark.setThumbnailPath(info.getImage_url());

		// The mark is stored and selected on the video timeline before the panel and the player
		// are refreshed.
		VideoTimeline.updateMark(stickerMark);
		VideoTimeline.selectMark(stickerMark.getId());

		VideoEditActivity activity = (VideoEditActivity) getActivity();
		if (activity.stickerPanel != null) {
			activity.stickerPanel.onMarkSelected(stickerMark);
			activity.stickerPanel.refreshStaticMarks();
		}

		/**
		 * -更新贴纸 数据
		 */
		float progress = VideoEditManager.getCurrentPlayCorrectionProgress();
		// Gathers the marks from both timelines that are active at the current play position, then
		// tells the player they were added, with the new mark selected.
		List<Mark> activeMarks = NetworkUtils.mergeMarks(
				SubtitleTimeline.findMarksAt(progress), VideoTimeline.findMarksAt(progress));
		activity.timelinePlayer.onMarksAddedWithSelection(activeMarks, true, true, stickerMark);
	}

	@Override
	public final void onSubtitleStickerSelected(String filePath, StickerSubtitleInfoResult.Data.StickerSubtitleInfo info) {
		StickerSubtitleMark subtitleMark = (StickerSubtitleMark) mark.copy();
		subtitleMark.setText(info.getText());
		subtitleMark.setTitle(info.getText());
		subtitleMark.setFontColor(info.getFont_color());
		subtitleMark.setTextSize(Float.valueOf(info.getFont_size()));
		subtitleMark.setTrackId(1);
		subtitleMark.setStickerPath(filePath);
		subtitleMark.setThumbnailPath(info.getImage_url());
		subtitleMark.setColorLightness(1f);

		Drawable drawable = null;
		// Reuses the cached drawable for this path or decodes the file. Either way it is put back,
		// so the entry becomes the most recently used.
		if (drawableCache.get(filePath) == null) {
			drawable = Drawable.createFromPath(filePath);
		} else {
			drawable = drawableCache.get(filePath);
		}
		int bitmapWidth = drawable.getIntrinsicWidth();
		drawableCache.put(filePath, drawable);

		// The text box coordinates refer to the big image width, so they are scaled to the decoded
		// width. For example, a 300-pixel image with a big width of 600 gives a scale of 0.5, and
		// an lt of "40,20" becomes left 20, top 10, with the int cast truncating fractions.
		float scale = (float) bitmapWidth / Integer.valueOf(info.getBig_image_width());
		String[] lt = info.getLt_coordinate().split(",");
		String[] rb = info.getRb_coordinate().split(",");
		int left = (int) (Integer.valueOf(lt[0]) * scale);
		int top = (int) (Integer.valueOf(lt[1]) * scale);
		int right = (int) (Integer.valueOf(rb[0]) * scale);
		int bottom = (int) (Integer.valueOf(rb[1]) * scale);
		subtitleMark.setTextRect(new Rect(left, top, right, bottom));

		// Subtitle stickers go to the subtitle timeline instead of the video one, and the panel
		// refreshes its sticker marks.
		SubtitleTimeline.updateMark(subtitleMark);
		SubtitleTimeline.selectMark(subtitleMark.getId());

		VideoEditActivity activity = (VideoEditActivity) getActivity();
		if (activity.stickerPanel != null) {
			activity.stickerPanel.onStickerMarkSelected(subtitleMark);
			activity.stickerPanel.refreshStickerMarks();
		}

		/**
		 * -更新贴纸数 据
		 */
		float progress = VideoEditManager.getCurrentPlayCorrectionProgress();
		List<Mark> activeMarks = NetworkUtils.mergeMarks(
				SubtitleTimeline.findMarksAt(progress), VideoTimeline.findMarksAt(progress));
		activity.timelinePlayer.onMarksAddedWithSelection(activeMarks, true, true, subtitleMark);
	}
}
