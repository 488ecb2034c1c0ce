// Stand-in for the refresh layout's bottom view type.
package com.lcodecore.tkrefreshlayout;

import android.view.View;

/**
 * The view below the content of a TwinklingRefreshLayout that shows a load of more items.
 */
public interface RefreshBottom {
    View getView();

    void startAnim();

    void onFinish();
}
