package unnamed;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * Watches a root view's layouts and tells listeners when the soft keyboard comes up or goes away:
 * the keyboard counts as shown while it covers more than a quarter of the root view.
 */
public final class KeyboardVisibilityHelper implements ViewTreeObserver.OnGlobalLayoutListener {

    public final List<KeyboardListener> listeners = new ArrayList<>();
    private final View rootView;
    private boolean shown;

    public KeyboardVisibilityHelper(View rootView) {
        this.rootView = rootView;
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        Rect visible = new Rect();
        rootView.getWindowVisibleDisplayFrame(visible);
        int height = rootView.getRootView().getHeight();
        boolean nowShown = height - visible.height() > height / 4;
        if (nowShown != shown) {
            shown = nowShown;
            for (KeyboardListener listener : new ArrayList<>(listeners)) {
                if (shown) {
                    listener.onKeyboardShown();
                } else {
                    listener.onKeyboardHidden();
                }
            }
        }
    }
}
