/*
 * Declares presenter operations for a drafts screen: open, share and delete drafts, react to the
 * empty state, reload the list and release resources.
 */
package unnamed;

import com.yixia.videomaster.data.drafts.Draft;

public abstract interface DraftPresenter extends BasePresenter
{
    public abstract void openDraft(Draft d);

    public abstract void shareDraft(Draft d);

    public abstract void deleteWork(int i, String s);

    public abstract void onLastDraftDeleted();

    public abstract void onEmptyHintClicked();

    public abstract void refresh();

    public abstract void release();
}
