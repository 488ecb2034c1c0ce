package com.yixia.videomaster.ui.dubbing.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.lcodecore.tkrefreshlayout.RefreshBottom;
import com.yixia.videomaster.R;

/**
 * Bottom view of a refresh layout once every page is loaded: it only says there is no more.
 */
public class LoadingNoMoreView extends TextView implements RefreshBottom {

    public LoadingNoMoreView(Context context) {
        this(context, null);
    }

    public LoadingNoMoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setText(R.string.loading_no_more);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void startAnim() {
    }

    @Override
    public void onFinish() {
    }
}
