package com.yixia.videomaster.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yixia.videomaster.R;

/**
 * A button with a label and a spinner beside it. The screen starts the spinner itself while it
 * works; showText stops it and shows the label alone.
 */
public class LoadingButton extends LinearLayout {
    public ImageView loadingView;
    public TextView textView;

    public LoadingButton(Context context) {
        this(context, null);
    }

    public LoadingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setClickable(true);
        loadingView = new ImageView(context);
        loadingView.setImageResource(R.drawable.loading_blue);
        loadingView.setVisibility(GONE);
        textView = new TextView(context);
        textView.setTextColor(0xFFFFFFFF);
        addView(loadingView);
        addView(textView);
    }

    public void showText(String text) {
        Drawable drawable = loadingView.getDrawable();
        if (drawable instanceof AnimationDrawable) {
            ((AnimationDrawable) drawable).stop();
        }
        loadingView.setVisibility(View.GONE);
        textView.setText(text);
    }
}
