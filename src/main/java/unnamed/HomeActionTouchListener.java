/*
 * Touch listener that gives a home-screen button a press-and-release bounce and then opens a page.
 * On ACTION_DOWN the button shrinks through ButtonPressCallback. On ACTION_UP it grows to 1.5x
 * while fading out, and when that animation ends ActionAnimationEndListener launches the page for
 * the button type. The activity is held weakly, and every event is ignored once it is gone or when
 * no button view was found.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import com.yixia.videomaster.ui.home.HomeActivity;

import java.lang.ref.WeakReference;

/**
 * 主页按钮点击时回弹效果的监听器.
 */
public final class HomeActionTouchListener implements View.OnTouchListener {

    // 按钮类型，0代表导入（制作）按钮，1代表拍摄按钮
    int ossRotationAngle;

    // 是否处理了touch事件
    boolean playLocalSvga;

    //--------------------------------------------------
    // 界面按钮定义相关

    private WeakReference<HomeActivity> activityRef;

    // 按钮View
    View buttonView;

    /**
     * 构造函数.
     * @param buttonType 按钮类型 0: 导入，1: 拍摄
     */
    public HomeActionTouchListener(HomeActivity activity, int buttonType) {
        this.ossRotationAngle = buttonType;
        this.activityRef = new WeakReference<>(activity);
        // Type 0 uses the activity's title text as the button and type 1 its subtitle text. Any
        // other type leaves buttonView null, so onTouch ignores every event.
        switch (buttonType) {
            case 0:
                if (activityRef.get() != null) {
                    buttonView = HomeActivity.getTitleText(activityRef.get());
                }
                break;
            case 1:
                if (activityRef.get() != null) {
                    buttonView = HomeActivity.getSubtitleText(activityRef.get());
                }
                break;
            default:
        }
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        HomeActivity activity = activityRef.get();
        if (activity == null || buttonView == null) {
            return false;
        }
        boolean stopPropagation = false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // 重置处理标记
                playLocalSvga = false;
                // 按下时执行缩小动画，回调中会标记touch事件已处理
                DebouncedProxy.invokeWithoutBounce(new ButtonPressCallback(this));
                // This is true only if ButtonPressCallback.execute() ran inside
                // invokeWithoutBounce and set playLocalSvga before the call returned.
                stopPropagation = playLocalSvga;
                break;
            // The up event and all other actions return false.
            case MotionEvent.ACTION_UP:
                // 手指离开时放大并淡出，动画结束后启动对应页面
                Animations animation = Animations.animate(buttonView)
                        .scale(1.5f)
                        .property("alpha", new float[]{0.0f})
                        .duration(200L)
                        .build();
                animation.interpolator = new AccelerateInterpolator();
                animation.listener = new ActionAnimationEndListener(this, activity);
                animation.start();
                break;
            default:
                break;
        }

        // 返回值为true代表touch事件被处理，不会继续向上传递
        return stopPropagation;
    }
}
