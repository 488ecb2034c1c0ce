/*
 * Shrinks the home button to 0.8 scale over 200 ms when it is pressed, then sets the owner's
 * playLocalSvga flag, which onTouch returns for ACTION_DOWN.
 */
package unnamed;

// 按下时执行缩小动画的回调
final class ButtonPressCallback implements BounceTarget {

    final HomeActionTouchListener owner;

    ButtonPressCallback(HomeActionTouchListener owner1) {
        owner = owner1;
    }

    @Override
    public final void execute() {
        Animations.animate(owner.buttonView)
                .scale(0.8f)
                .duration(200L)
                .build()
                .start();
        owner.playLocalSvga = true;
    }
}
