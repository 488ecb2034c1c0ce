package unnamed;

import com.yixia.videomaster.data.drafts.Draft;

/**
 * Actions of a draft row: open it in the editor (addDraft), share it (removeDraft), ask before
 * deleting it and delete it.
 */
public interface DraftActionListener {
    void deleteWork(int id, String projectPath);

    void addDraft(Draft draft);

    void removeDraft(Draft draft);

    void showDeleteDialog(int index, int messageId);
}
