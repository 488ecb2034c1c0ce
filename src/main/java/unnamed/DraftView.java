/*
 * Declares the screen callbacks a drafts presenter drives: showing drafts or an empty hint,
 * opening or sharing a draft, and opening import.
 */
package unnamed;

import com.yixia.videomaster.data.drafts.Draft;

import java.util.List;

public abstract interface DraftView extends MvpView<DraftPresenter>
{
    public abstract void openImport();

    public abstract void openDraft(Draft draft);

    public abstract void showDrafts(List<Draft> drafts);

    public abstract void showEmptyHint();

    public abstract void shareDraft(Draft draft);
}
