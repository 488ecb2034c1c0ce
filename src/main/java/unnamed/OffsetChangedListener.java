package unnamed;

import android.support.design.widget.AppBarLayout;

/**
 * The app's app-bar listener: only the vertical offset is handed on.
 */
public abstract class OffsetChangedListener implements AppBarLayout.OnOffsetChangedListener {

    public abstract void onOffsetChanged(int verticalOffset);

    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        onOffsetChanged(verticalOffset);
    }
}
