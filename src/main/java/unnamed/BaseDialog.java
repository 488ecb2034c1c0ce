/*
 * Builds a dialog with the app's dialog theme that back or an outside tap can cancel, picks a
 * window animation from the style code, and sizes the window to full width and content height,
 * centred.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

public class BaseDialog extends Dialog {

    protected static final int animStyle = DialogType.NORMAL;

    public BaseDialog(Context context, int dialogStyle) {
        super(context, R.style.DialogTheme);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        Window w = getWindow();

        // A style code that matches none of the three branches keeps the theme's default window
        // animation.
        if (dialogStyle == DialogType.NORMAL) {
            w.setWindowAnimations(R.style.DialogWindowAnim);//窗口方式的动画
        } else if (dialogStyle == DialogType.IMAGE_SAVE) {
            w.setWindowAnimations(R.style.ImageSaveDialogWindowAnim);//窗口方式的动画
        } else if (dialogStyle == DialogType.SCALE) {
            w.setWindowAnimations(R.style.ScaleWindowAnim);//缩放
        }

        // Zeroing the decor padding keeps the theme's insets from narrowing the MATCH_PARENT width
        // set below.
        w.getDecorView().setPadding(0, 0, 0, 0);
        // 设置窗口的长、宽
        WindowManager.LayoutParams lp = w.getAttributes();
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.CENTER;
        lp.verticalMargin = 0;
        w.setAttributes(lp);
    }
}
