package unnamed;

/**
 * Told how far an edit of the preview's clip has got, from 0 to 1.
 */
public interface EditProgressListener {

    void onEditProgress(float progress, EditData data);
}
