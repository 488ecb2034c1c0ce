/*
 * Shows one horizontally scrolling row of stickers, either static stickers of one category (type
 * 0) or subtitle stickers (type 1), fetched through the shared StickerRepository on the io
 * scheduler and handled on the main thread. The first-page loaders show a loading animation, build
 * a fresh adapter wired to a selection callback, and on failure switch to an error icon that
 * retries when tapped. Later pages come from the endless scroll listener, which calls the paged
 * loaders that append to the existing adapter. Each loader clears the shared subscription manager
 * before it subscribes. A first-page load must set adapter before any paged load, and type,
 * fragment, category and the matching listener must be set before loading.
 */
package com.yixia.videomaster.ui.sticker;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yixia.videomaster.App;
import com.yixia.videomaster.R;
import com.yixia.videomaster.data.api.sticker.StaticStickerCategoryResult.StaticStickerCategory;
import com.yixia.videomaster.data.api.sticker.StaticStickerInfoResult.Data.StaticStickerInfo;
import com.yixia.videomaster.data.api.sticker.StickerDownloadModel;
import com.yixia.videomaster.data.api.sticker.StickerSubtitleInfoResult.Data.StickerSubtitleInfo;
import com.yixia.videomaster.data.exception.EmptyDataException;
import com.yixia.videomaster.data.sticker.StaticStickerList;
import com.yixia.videomaster.data.sticker.StickerLocalDataSource;
import com.yixia.videomaster.data.sticker.StickerRemoteDataSource;
import com.yixia.videomaster.data.sticker.StickerRepository;
import com.yixia.videomaster.data.sticker.StickerSubtitleList;

import rx.schedulers.Schedulers;

import unnamed.DensityUtils;
import unnamed.EndlessScrollListener;
import unnamed.GridOffsetItemDecoration;
import unnamed.MainThreadScheduler;
import unnamed.Observable;
import unnamed.OnStickerSelectedListener;
import unnamed.ResultSubscriber;
import unnamed.RxSubscription;
import unnamed.StaticStickerListener;
import unnamed.StickerAdapter;
import unnamed.SubscriptionManager;
import unnamed.SubtitleStickerListener;

/**
 * StickerItemLayout
 * 表情库item对应页面
 */


public class StickerItemLayout extends RelativeLayout {

    RecyclerView mRecyclerView;
    RelativeLayout loadingLayout;
    ImageView loadingImage;
    TextView loadingText;
    /**
     * Null until a first-page load succeeds; the paged loaders call it directly and each
     * first-page success replaces it.
     */
    StickerAdapter adapter;
    /**
     * Shared by all four loaders and cleared at the start of each; release() swaps in a new
     * instance.
     */
    SubscriptionManager subscriptions = new SubscriptionManager();
    public Fragment fragment;
    public int type = 0;//0:静态表情;1:动态字幕表情
    /**
     * Needed only for static loads, which send its id with every page request.
     */
    public StaticStickerCategory category;
    public SubtitleStickerListener subtitleDownloader;
    public StaticStickerListener stickerDownloader;

    public StickerItemLayout(Context context) {
        this(context, null);
    }

    /**
     * Inflates the layout, then wires the retry tap and the paging scroll listener to whichever
     * sticker kind type selects.
     */
    public StickerItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        View layoutView = inflate(getContext(), R.layout.sticker_item_layout, this);
        mRecyclerView = (RecyclerView) layoutView.findViewById(R.id.id_recyclerview);
        loadingLayout = (RelativeLayout) layoutView.findViewById(R.id.loading_root_layout);
        loadingImage = (ImageView) layoutView.findViewById(R.id.loading_progress_imv);
        loadingText = (TextView) layoutView.findViewById(R.id.tip_tv);
        // Tapping the loading image works as a retry: onStart disables it and onError re-enables
        // it, so it only responds in the error state.
        loadingImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //根据当前页设置判断点击重新加载动画
                if (type == 0) {
                    loadStaticStickers();
                } else {
                    loadSubtitleStickers();
                }
            }
        });
        // A span count of 1 with HORIZONTAL orientation gives a single row that scrolls sideways.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 1, GridLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setHasFixedSize(true);
        // Spacing of 12 dp, converted to pixels for the current resources.
        mRecyclerView.addItemDecoration(new GridOffsetItemDecoration(DensityUtils.dpToPx(getResources(), 12.0F)));
        //上拉加载
        mRecyclerView.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page) {
                if (type == 0) {
                    loadStickers(page);
                } else {
                    loadSubtitleStickers(page);
                }
            }
        });
    }

    /**
     * 加载静态表情
     *
     * @param page 页码
     */
    private void loadStickers(final int page) {
        // Clearing first means a new page request starts with an empty manager, whichever load was
        // held before.
        subscriptions.clear();
        Observable<StaticStickerList> observable = StickerRepository.getInstance(StickerRemoteDataSource.getInstance(), StickerLocalDataSource.getInstance(App.context))
                .getStaticSticker(page, category.getId())
                .subscribeOn(Schedulers.io())
                .observeOn(MainThreadScheduler.getInstance());
        RxSubscription subscription = Observable.subscribe(new ResultSubscriber<StaticStickerList>() {
            @Override
            public void onNext(StaticStickerList staticStickerList) {
                // A null result or null list is dropped silently here, unlike the first-page
                // loader, which throws.
                if (staticStickerList != null && staticStickerList.list != null) {
                    // The page's list is handed to the adapter before the emptiness check, so an
                    // empty page is still passed on, and only then does EmptyDataException get
                    // thrown.
                    adapter.addStaticStickers(page, staticStickerList.list);
                    if (staticStickerList.isEmpty()) {
                        throw new EmptyDataException();
                    }
                }

            }

            // Paged failures are only logged; the list and loading views are left as they are.
            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onCompleted() {
            }
        }, observable);
        subscriptions.add(subscription);
    }

    /**
     * 获取字幕表情图
     */

    public final void loadSubtitleStickers() {
        // Always asks for page 1 and sends no category; paging past it goes through
        // loadSubtitleStickers(int).
        subscriptions.clear();
        Observable<StickerSubtitleList> observable = StickerRepository.getInstance(StickerRemoteDataSource.getInstance(), StickerLocalDataSource.getInstance(App.context))
                .getStickerSubtitle(1)
                .subscribeOn(Schedulers.io())
                .observeOn(MainThreadScheduler.getInstance());
        RxSubscription subscription = Observable.subscribe(new ResultSubscriber<StickerSubtitleList>() {
            @Override
            public void onNext(StickerSubtitleList stickerSubtitleList) {
                if (stickerSubtitleList != null && stickerSubtitleList.list != null) {
                    mRecyclerView.setVisibility(VISIBLE);
                    loadingImage.setVisibility(GONE);
                    loadingLayout.setVisibility(GONE);
                    // Type 1 adapter; its selection callback forwards the download path and
                    // subtitle info only when both are non-null.
                    adapter = new StickerAdapter(1, fragment);
                    adapter.stickerSelectedListener = new OnStickerSelectedListener() {
                        @Override
                        public void onStickerSelected(StickerDownloadModel downloadModel, Object info) {
                            if (downloadModel != null && info != null) {
                                StickerSubtitleInfo subtitleInfo = (StickerSubtitleInfo) info;
                                subtitleDownloader.onSubtitleStickerSelected(downloadModel.path, subtitleInfo);
                            }
                        }
                    };
                    mRecyclerView.setAdapter(adapter);
                    // Uses the page number from the response, whereas the paged loader passes the
                    // page it requested.
                    adapter.addSubtitleStickers(stickerSubtitleList.page, stickerSubtitleList.list);
                } else {
                    // A null result or null list is turned into EmptyDataException instead of
                    // showing an empty list.
                    throw new EmptyDataException();
                }

            }

            @Override
            public void onStart() {
                // Hides the list and starts the frame animation; the drawable must be an
                // AnimationDrawable for the cast on the next line to work.
                mRecyclerView.setVisibility(GONE);
                loadingImage.setImageResource(R.drawable.background_loading);
                ((AnimationDrawable) loadingImage.getDrawable()).start();
                loadingImage.setVisibility(VISIBLE);
                loadingLayout.setVisibility(View.VISIBLE);
                loadingText.setText(getContext().getString(R.string.loading));
                // Disabled so a tap cannot start a second load while this one runs.
                loadingImage.setEnabled(false);
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                // Leaves the loading layout visible with the error icon and text so the user can
                // tap to retry.
                loadingImage.setImageResource(R.drawable.ic_error);
                loadingText.setText(getContext()
                        .getString(R.string.network_error));
                loadingImage.setEnabled(true);
            }

            @Override
            public void onCompleted() {
                ((AnimationDrawable) loadingImage.getDrawable()).stop();
                // Hides the loading views once the stream finishes, leaving only the list that
                // onNext made visible.
                loadingImage.setVisibility(GONE);
                loadingLayout.setVisibility(GONE);

            }
        }, observable);
        subscriptions.add(subscription);

    }

    /**
     * Same flow as loadStickers, but for subtitle stickers, with no category involved.
     */
    private void loadSubtitleStickers(final int page) {
        subscriptions.clear();
        Observable<StickerSubtitleList> observable = StickerRepository.getInstance(StickerRemoteDataSource.getInstance(), StickerLocalDataSource.getInstance(App.context))
                .getStickerSubtitle(page)
                .subscribeOn(Schedulers.io())
                .observeOn(MainThreadScheduler.getInstance());
        RxSubscription subscription = Observable.subscribe(new ResultSubscriber<StickerSubtitleList>() {
            @Override
            public void onNext(StickerSubtitleList stickerSubtitleList) {
                if (stickerSubtitleList != null && stickerSubtitleList.list != null) {
                    // Appends under the requested page, then throws EmptyDataException if that
                    // page is empty.
                    adapter.addSubtitleStickers(page, stickerSubtitleList.list);
                    if (stickerSubtitleList.isEmpty()) {
                        throw new EmptyDataException();
                    }
                }

            }

            @Override
            public void onError(Throwable e) {
                // Logged only; no error state is shown for paged loads.
                e.printStackTrace();
            }

            @Override
            public void onCompleted() {
            }
        }, observable);
        subscriptions.add(subscription);
    }


    /**
     * First page of static stickers for the current category; needs category set, since its id is
     * read here.
     */
    public final void loadStaticStickers() {
        subscriptions.clear();
        Observable<StaticStickerList> observable = StickerRepository.getInstance(StickerRemoteDataSource.getInstance(), StickerLocalDataSource.getInstance(App.context))
                .getStaticSticker(1, category.getId())
                .subscribeOn(Schedulers.io())
                .observeOn(MainThreadScheduler.getInstance());
        RxSubscription subscription = Observable.subscribe(new ResultSubscriber<StaticStickerList>() {
            @Override
            public void onNext(StaticStickerList staticStickerList) {
                if (staticStickerList != null && staticStickerList.list != null) {
                    mRecyclerView.setVisibility(VISIBLE);
                    loadingImage.setVisibility(VISIBLE);
                    loadingLayout.setVisibility(GONE);
                    // Type 0 adapter built fresh on each successful first load, replacing any
                    // earlier one.
                    adapter = new StickerAdapter(0, fragment);
                    adapter.stickerSelectedListener = new OnStickerSelectedListener() {
                        @Override
                        public void onStickerSelected(StickerDownloadModel downloadModel, Object preCode) {
                            // The selected object is cast to StaticStickerInfo, and the path and
                            // info are forwarded when a download model is present.
                            StaticStickerInfo stickerInfo = (StaticStickerInfo) preCode;
                            if (downloadModel != null) {
                                stickerDownloader.onStaticStickerSelected(downloadModel.path, stickerInfo);
                            }

                        }
                    };
                    mRecyclerView.setAdapter(adapter);
                    // Page number taken from the response, as in the subtitle first-page loader.
                    adapter.addStaticStickers(staticStickerList.page, staticStickerList.list);
                } else {
                    throw new EmptyDataException();
                }
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                // Switches to the error icon and re-enables the image so tapping it calls
                // loadStaticStickers again.
                loadingImage.setImageResource(R.drawable.ic_error);
                loadingText.setText(getContext()
                        .getString(R.string.network_error));
                loadingImage.setEnabled(true);
            }

            @Override
            public void onCompleted() {
                ((AnimationDrawable) loadingImage.getDrawable()).stop();
                // Hides the loading views when the stream completes.
                loadingImage.setVisibility(GONE);
                loadingLayout.setVisibility(GONE);
            }

            @Override
            public void onStart() {
                mRecyclerView.setVisibility(GONE);
                loadingImage.setVisibility(VISIBLE);
                loadingImage.setImageResource(R.drawable.background_loading);
                ((AnimationDrawable) loadingImage.getDrawable()).start();
                loadingLayout.setVisibility(View.VISIBLE);
                loadingText.setText(getContext().getString(R.string.loading));
                // Disabled during loading so retry taps are ignored until onError runs.
                loadingImage.setEnabled(false);
            }
        }, observable);
        subscriptions.add(subscription);

    }

    /**
     * Drops the subscriptions and both selection listeners. After this call the subscription
     * manager is empty.
     */
    public final void release() {
        if (subscriptions != null) {
            subscriptions.clear();
            // A new manager keeps later load calls working after release.
            subscriptions = new SubscriptionManager();
        }
        // Dropping both callbacks releases references to the owner's listeners.
        if (subtitleDownloader != null) {
            subtitleDownloader = null;
        }
        if (stickerDownloader != null) {
            stickerDownloader = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Runs release on every detach from the window, clearing the subscriptions and both
        // listeners.
        release();
    }
}
