package unnamed;

import com.yixia.videomaster.data.drafts.Draft;

/**
 * Presenter contract for the draft list screen, paired with DraftView.
 */
public abstract interface DraftPresenter extends BasePresenter
{
    public abstract void addDraft(Draft d);

    public abstract void removeDraft(Draft d);

    public abstract void deleteWork(int i, String s);

    public abstract void hideProgress();

    public abstract void showEmpty();

    public abstract void refresh();

    public abstract void release();
}
