package unnamed;

/**
 * Told when a bar or the line of the slide effect has moved.
 */
public interface SlideAnimationCallback {
    void onLeftBarUpdate();

    void onRightBarUpdate();

    void onTextUpdate();
}
