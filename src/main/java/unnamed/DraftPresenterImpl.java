/*
 * Drives the drafts screen by forwarding user actions to the view and loading the draft list from
 * a DraftRepository. Construction links the pair both ways: the presenter keeps the view and
 * registers itself through setPresenter. refresh subscribes to the repository's works stream and
 * pushes each emitted list to the view, observed on MainThreadScheduler. release drops that
 * subscription.
 */
package unnamed;

import com.yixia.videomaster.data.drafts.Draft;
import com.yixia.videomaster.data.drafts.DraftRepository;
import com.yixia.videomaster.data.uploader.UploadVideoRepository;

import java.util.List;

public final class DraftPresenterImpl
        implements DraftPresenter
{
    public static DraftPresenterImpl create(DraftRepository repository,
                                            DraftView draftView)
    {
        return new DraftPresenterImpl(repository, draftView);
    }

    private DraftPresenterImpl(DraftRepository repository, DraftView draftView)
    {
        draftRepository = Preconditions.checkNotNull(repository);
        view = Preconditions.checkNotNull(draftView);
        view.setPresenter(this);
        subscriptions = new SubscriptionManager();
    }

    @Override
    public final void openDraft(Draft draft)
    {
        view.openDraft(draft);
    }

    @Override
    public final void deleteWork(final int id, final String path)
    {
        // Removes the draft from the repository and then its upload record, keyed by the same
        // path; the displayed list is not reloaded here.
        draftRepository.deleteWork(id, path, null);
        UploadVideoRepository.getInstance().delete(path);
    }

    @Override
    public final void onLastDraftDeleted()
    {
        view.showEmptyHint();
    }

    @Override
    public final void refresh()
    {
        // Earlier subscriptions are cleared before the new one is added, so a previous load is not
        // left alongside this one.
        subscriptions.clear();
        RxSubscription subscription = draftRepository.getWorks().
                observeOn(MainThreadScheduler.getInstance()).subscribe
                (new RxAction()
                {
                    @Override
                    public final void call(Object value)
                    {
                        List drafts = (List) value;
                        view.showDrafts(drafts);
                    }
                });
        subscriptions.add(subscription);
    }

    @Override
    public final void release()
    {
        subscriptions.clear();
    }

    @Override
    public final void shareDraft(Draft draft)
    {
        view.shareDraft(draft);
    }

    @Override
    public final void onEmptyHintClicked()
    {
        view.openImport();
    }


    /**
     * Both dependencies are checked for null in the constructor, so methods use them without
     * further checks.
     */
    private DraftRepository draftRepository;

    private SubscriptionManager subscriptions;

    DraftView view;
}
