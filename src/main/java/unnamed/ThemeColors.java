package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v4.content.ContextCompat;

/**
 * Colours of the app's theme that depend on a view's state.
 */
public final class ThemeColors {
    private ThemeColors() {
    }

    /** Text colour of a tab: the accent when selected, plain text otherwise. */
    public static ColorStateList tabTextColor(Context context) {
        return new ColorStateList(
                new int[][]{{android.R.attr.state_selected}, {}},
                new int[]{ContextCompat.getColor(context, R.color.tab_text_selected),
                        ContextCompat.getColor(context, R.color.tab_text_normal)});
    }
}
