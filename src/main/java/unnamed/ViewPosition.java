package unnamed;

import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;

/**
 * Where a view sits on the screen, packed into a string so that it travels in an intent: a detail
 * screen's cover animation starts from the tapped list item.
 */
public final class ViewPosition {
    public final Rect view = new Rect();

    public static ViewPosition from(View v) {
        ViewPosition position = new ViewPosition();
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        position.view.set(location[0], location[1], location[0] + v.getWidth(),
                location[1] + v.getHeight());
        return position;
    }

    /** Reads a string made by pack(); null or a malformed string gives an empty position. */
    public static ViewPosition unpack(String str) {
        ViewPosition position = new ViewPosition();
        if (!TextUtils.isEmpty(str)) {
            Rect rect = Rect.unflattenFromString(str);
            if (rect != null) {
                position.view.set(rect);
            }
        }
        return position;
    }

    public String pack() {
        return view.flattenToString();
    }
}
