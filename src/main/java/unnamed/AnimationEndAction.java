package unnamed;

/**
 * Runs an InvocationAction when an animation ends.
 */
public final class AnimationEndAction implements AnimationEndListener {
    final InvocationAction action;

    public AnimationEndAction(InvocationAction action) {
        this.action = action;
    }

    @Override
    public void onEnd() {
        action.run();
    }
}
