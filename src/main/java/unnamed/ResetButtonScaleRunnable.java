/*
 * Restores the home button to scale 1 and alpha 1, undoing the press and release animations.
 * ActionAnimationEndListener posts it 300 ms after the release animation ends.
 */
package unnamed;

// 重置按钮缩放和透明度的Runnable实现
final class ResetButtonScaleRunnable implements Runnable {

    final ActionAnimationEndListener owner;

    ResetButtonScaleRunnable(ActionAnimationEndListener owner1) {
        owner = owner1;
    }

    @Override
    public final void run() {
        owner.owner.buttonView.setScaleX(1.0f);
        owner.owner.buttonView.setScaleY(1.0f);
        owner.owner.buttonView.setAlpha(1.0f);
    }
}
