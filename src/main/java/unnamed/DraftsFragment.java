/*
 * Shows the saved drafts in a vertical list and hands every list action to a DraftPresenter, which
 * answers through the DraftView methods here (showDrafts, openDraft, shareDraft, showEmptyHint,
 * openImport). The presenter is built in onCreate unless one was injected, is asked to refresh
 * once there, and is released in onDestroyView. Deleting takes a round trip through a confirmation
 * dialog: the adapter's listener opens an AlertDialogFragment holding the row index in a Bundle,
 * and the dialog hands that Bundle back to onBundleReady, which removes the row and then calls
 * deleteWork. Opening or sharing first parses the draft's stored media list off the main thread,
 * then navigates on the main thread.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.yixia.videoedit.VideoEditManager;
import com.yixia.videomaster.data.drafts.Draft;
import com.yixia.videomaster.data.drafts.DraftRepository;
import com.yixia.videomaster.data.media.Media;
import com.yixia.videomaster.data.media.SelectedMediaList;
import com.yixia.videomaster.data.uploader.UploadVideoRepository;
import com.yixia.videomaster.ui.albums.ImportActivity;
import com.yixia.videomaster.ui.edit.VideoEditActivity;
import com.yixia.videomaster.ui.share.ShareActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import rx.schedulers.Schedulers;

public final class DraftsFragment extends Fragment implements WorksPage, DraftView, OnBundleListener {
    private View emptyView;
    /**
     * Created in onActivityCreated, so showDrafts and onBundleReady rely on the view and activity
     * already being set up.
     */
    DraftsAdapter adapter;
    private RecyclerView recyclerView;
    DraftPresenter presenter;

    /**
     * Only takes effect if called before onCreate, because onCreate and onStart build a default
     * presenter only when this field is still null.
     */
    public final void setPresenter(DraftPresenter presenter) {
        this.presenter = presenter;
    }

    public static DraftsFragment newInstance() {
        return new DraftsFragment();
    }

    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (this.presenter == null) {
            this.presenter = DraftPresenterImpl.create(DraftRepository.getInstance(), this);
        }
        // Refresh is requested once per fragment creation, not on each onStart.
        this.presenter.refresh();
    }

    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_home, container, false);
        this.recyclerView = (RecyclerView) root.findViewById(R.id.rv_main_content);
        this.emptyView = root.findViewById(R.id.v_main_empty_view);
        ((TextView) root.findViewById(R.id.tv_home_empty_view_hint)).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                if (presenter != null) {
                    // The null check covers a tap arriving when no presenter has been set.
                    presenter.onEmptyHintClicked();
                }
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        // Auto-measure lets the LinearLayoutManager size the list to its rows when the
        // RecyclerView is measured by a scrolling parent.
        linearLayoutManager.setAutoMeasureEnabled(true);
        this.recyclerView.setHasFixedSize(true);
        this.recyclerView.setLayoutManager(linearLayoutManager);
        this.recyclerView.addItemDecoration(new BottomSpacingItemDecoration());
        // Nested scrolling lets an enclosing scrolling parent react to this list's scroll.
        this.recyclerView.setNestedScrollingEnabled(true);
        return root;
    }

    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.adapter = new DraftsAdapter();
        // The action listener is set right after the adapter is attached, before any row can be
        // tapped.
        this.recyclerView.setAdapter(this.adapter);
        this.adapter.actionListener = new DraftActionListener() {
            // Reached from onBundleReady after the draft has already been taken out of the
            // adapter's list, so an item count of 0 here means the last draft was just removed.
            // The upload record is deleted by the same project path after the presenter's delete.
            public final void deleteWork(int id, String projectPath) {
                presenter.deleteWork(id, projectPath);
                // When the last draft is gone, the empty hint is shown.
                if (adapter.getItemCount() == 0) {
                    presenter.onLastDraftDeleted();
                }
                UploadVideoRepository.getInstance().delete(projectPath);
            }

            public final void openDraft(Draft draft) {
                presenter.openDraft(draft);
            }

            public final void shareDraft(Draft draft) {
                presenter.shareDraft(draft);
            }

            public final void showDeleteDialog(int index, int messageId) {
                Bundle bundle = new Bundle();
                // The row index travels in the Bundle under "index"; onBundleReady reads the same
                // key when the user confirms.
                bundle.putInt("index", index);
                AlertDialogFragment dialog = AlertDialogFragment.newInstance(DraftsFragment.this.getString(R.string.fragment_work_delete_alert_dialog_title), DraftsFragment.this.getString(messageId), DraftsFragment.this.getString(R.string.fragment_work_delete_alert_dialog_delete), DraftsFragment.this.getString(R.string.fragment_work_delete_alert_dialog_cancel), bundle);
                // This fragment is the dialog's confirm listener, which is how the Bundle comes
                // back to onBundleReady.
                dialog.confirmListener = DraftsFragment.this;
                dialog.widthRatio = 0.8f;
                dialog.show(DraftsFragment.this.getFragmentManager(), "alert_dialog");
            }
        };
    }

    public final void onStart() {
        super.onStart();
        if (this.presenter == null) {
            this.presenter = DraftPresenterImpl.create(DraftRepository.getInstance(), this);
        }
    }

    public final void onDestroyView() {
        // The presenter is released with the view, while the fragment itself can outlive it.
        this.presenter.release();
        super.onDestroyView();
    }

    /**
     * Copies the given drafts into the adapter's own list, so later changes to the argument do not
     * change the rows. A null or empty list shows the empty hint; a non-empty list does not hide
     * it here.
     */
    public final void showDrafts(List<Draft> list) {
        DraftsAdapter draftsAdapter = this.adapter;
        draftsAdapter.drafts.clear();
        if (list != null) {
            draftsAdapter.drafts.addAll(list);
        }
        draftsAdapter.notifyDataSetChanged();
        if (list == null || list.size() == 0) {
            showEmptyHint();
        }
    }

    public final void openDraft(final Draft draft) {
        // Skipped when the fragment is detached, since navigation needs an activity.
        if (getActivity() != null) {
            openDraftAfterRestore(draft, new DraftNavigation() {
                public final void navigate() {
                    // The editor's shared state is released before the editor is started for this
                    // draft.
                    VideoEditManager.release();
                    Intent intent = VideoEditActivity.newDraftIntent(getContext(), draft);
                    intent.putExtra("enable_pop_anim", true);
                    // The new screen fades in with alpha_constant; 0 means no exit animation for
                    // this screen.
                    getActivity().startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.alpha_constant, 0);
                }
            });
        }
    }

    public final void shareDraft(final Draft draft) {
        if (getActivity() != null) {
            openDraftAfterRestore(draft, new DraftNavigation() {
                public final void navigate() {
                    Intent intent = ShareActivity.newIntentForDraft(getContext(), draft);
                    intent.putExtra("enable_pop_anim", true);
                    getActivity().startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.alpha_constant, 0);
                }
            });
        }
    }

    public final void showEmptyHint() {
        if (emptyView != null) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) emptyView.getLayoutParams();
            // Centres a 488dp block on the screen: with a 1920px screen and 488dp = 1464px at
            // density 3, topMargin = (1920 − 1464) / 2 = 228px.
            layoutParams.topMargin = (int) ((((float) ScreenUtils.getScreenHeight()) - DensityUtils.dpToPx(488.0f)) / 2.0f);
            emptyView.setLayoutParams(layoutParams);
            // 0 is View.VISIBLE.
            emptyView.setVisibility(0);
        }
    }

    public final void openImport() {
        if (getActivity() != null) {
            // The media selection is cleared so the import screen starts empty.
            SelectedMediaList.clear();
            getActivity().startActivity(ImportActivity.createIntent(getActivity()));
            getActivity().overridePendingTransition(R.anim.alpha_constant, 0);
        }
    }

    private void openDraftAfterRestore(final Draft draft, final DraftNavigation navigation) {
        Observable.fromCallable(new Callable<ArrayList<Media>>() {
            public final ArrayList<Media> call() throws Exception {
                // Runs on a new thread via subscribeOn; the parsed list is not passed on to the
                // navigation, which only runs once parsing has produced a value.
                ArrayList<Media> mediaList = Draft.fromJsonToMediaList(draft.mediaList);
                new StringBuilder("Restored media list: ").append(mediaList);
                return mediaList;
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(MainThreadScheduler.getInstance()).subscribe(new RxAction() {
            public final void call(Object mediaList) {
                // The navigate step runs on the main thread because observeOn uses
                // MainThreadScheduler.
                if (navigation != null) {
                    navigation.navigate();
                }
            }
        });
    }

    public final void onBundleReady(Bundle bundle) {
        if (bundle != null) {
            // Bundle.getInt returns 0 when the key is missing, and indexes outside the adapter's
            // list are ignored.
            int index = bundle.getInt("index");
            DraftsAdapter draftsAdapter = this.adapter;
            if (index >= 0) {
                if (index < draftsAdapter.drafts.size()) {
                    Draft draft = draftsAdapter.drafts.get(index);
                    // Removed before deleteWork so the listener's item count check sees the new
                    // size.
                    draftsAdapter.drafts.remove(index);
                    if (draftsAdapter.actionListener != null) {
                        DraftActionListener draftActionListener = draftsAdapter.actionListener;
                        int draftId = draft.id;
                        String projectPath = draft.projectPath;
                        draftsAdapter.drafts.size();
                        draftActionListener.deleteWork(draftId, projectPath);
                    }
                    draftsAdapter.notifyItemRemoved(index);
                    // Rows from the removed index onward are rebound so their positions match the
                    // shorter list.
                    draftsAdapter.notifyItemRangeChanged(index, draftsAdapter.drafts.size());
                }
            }
        }
    }

    public final void onOffsetChanged(int verticalOffset) {
        if (this.emptyView != null) {
            // The empty view moves at half the scroll rate in the opposite direction: an offset of
            // −200 gives translationY 100.
            this.emptyView.setTranslationY(((float) (-verticalOffset)) / 2.0f);
        }
    }
}
