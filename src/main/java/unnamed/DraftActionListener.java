package unnamed;

import com.yixia.videomaster.data.drafts.Draft;

/**
 * Actions of a draft row: open it in the editor (openDraft), share it (shareDraft), ask before
 * deleting it and delete it.
 */
public interface DraftActionListener {
    void deleteWork(int id, String projectPath);

    void openDraft(Draft draft);

    void shareDraft(Draft draft);

    void showDeleteDialog(int index, int messageId);
}
