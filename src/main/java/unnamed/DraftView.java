package unnamed;

import com.yixia.videomaster.data.drafts.Draft;

import java.util.List;

/**
 * View side of the draft list. Its presenter calls these methods to update what is shown.
 */
public abstract interface DraftView extends MvpView<DraftPresenter>
{
    public abstract void showEmptyView();

    public abstract void addDraft(Draft draft);

    public abstract void showDrafts(List<Draft> drafts);

    public abstract void hideLoading();

    public abstract void removeDraft(Draft draft);
}
