package unnamed;

import android.view.Gravity;
import android.widget.Toast;

import com.yixia.videomaster.App;

/**
 * Short toasts from anywhere, shown with the application context.
 */
public final class ToastUtil {

    public static void show(String message) {
        Toast.makeText(App.context, message, Toast.LENGTH_SHORT).show();
    }

    public static void show(int resId) {
        show(App.context.getString(resId));
    }

    /** Shown at the top, yOffset pixels down, clear of the camera controls. */
    public static void show(int resId, int yOffset) {
        Toast toast = Toast.makeText(App.context, resId, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, yOffset);
        toast.show();
    }
}
