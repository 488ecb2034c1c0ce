package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Soft keyboard helpers. The keyboard counts as shown while it covers part of the window; its last
 * measured height is kept in the settings so panels can open at that height.
 */
public final class ActivityUtils {

    /** Height in pixels that the keyboard takes from the bottom of the window, or 0. */
    private static int coveredHeight(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        Rect visible = new Rect();
        decorView.getWindowVisibleDisplayFrame(visible);
        int covered = decorView.getRootView().getHeight() - visible.bottom;
        return Math.max(covered, 0);
    }

    /** True while the keyboard covers more than a navigation bar's height of the window. */
    public static boolean isSoftInputShown(Activity activity) {
        return coveredHeight(activity) > NetworkUtils.getNavigationBarHeight(activity);
    }

    public static void showSoftInput(View view) {
        view.requestFocus();
        InputMethodManager manager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.showSoftInput(view, 0);
    }

    public static void hideSoftInput(View view) {
        InputMethodManager manager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** The last keyboard height saved, or 0 before one was measured. */
    public static int getKeyboardHeight(Context context) {
        return (Integer) UserSession.get("keyboard_height", 0);
    }

    public static void saveKeyboardHeight(Context context, int height) {
        UserSession.put("keyboard_height", height);
    }
}
