package unnamed;

/**
 * Told when the "add picture" cell of a ScreenshotAdapter is tapped.
 */
public interface AddPictureListener {

    void onAddPicture();
}
