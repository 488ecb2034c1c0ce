package unnamed;

import android.view.View;

/**
 * Told by a VideoTitleView when one of its fields gains focus or its GO action is pressed.
 */
public interface TitleFocusListener {
    void onFocused(View v);

    void onDone();
}
