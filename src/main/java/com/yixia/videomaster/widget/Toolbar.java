/*
 * Builds a toolbar from one inflated layout and exposes its pieces as public fields, so callers
 * can fill, show or hide them. Clicks on the back button, the left icon, the left text and the
 * right icon arrive at onClick, which forwards each one to the listener field set for it. Picks in
 * the embedded three-way selector are relayed to selectorListener. Listeners are read at click
 * time, so they can be assigned at any point after construction.
 */
package com.yixia.videomaster.widget;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.flyco.tablayout.CommonTabLayout;
import com.yixia.videomaster.R;

import unnamed.BackListener;
import unnamed.ExitConfirmCallback;
import unnamed.RightActionListener;
import unnamed.SelectorListener;

public class Toolbar extends FrameLayout implements View.OnClickListener {
    public FrameLayout container;
    public TextView titleView;
    public CommonTabLayout tabLayout;
    public SelectorView selectorView;
    public MixtureSelectorView mixtureSelectorView;
    private ProgressBar progressBar;

    public BackListener backListener;
    public ExitConfirmCallback menuListener;
    public RightActionListener rightListener;
    public SelectorListener selectorListener;

    public ImageView backButton;
    public ImageView leftIcon;
    public TextView leftText;
    public ImageView rightIcon;
    public ImageView actionButton;

    public Toolbar(Context context) {
        super(context);
        initViews();
    }

    public Toolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public Toolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Each constructor calls this once; the public view fields stay null until they are found
     * here.
     */
    private void initViews() {
        inflate(getContext(), R.layout.include_toolbar, this);
        container = (FrameLayout) findViewById(R.id.container);
        titleView = (TextView) findViewById(R.id.toolbar_title_label);
        tabLayout = (CommonTabLayout) findViewById(R.id.toolbar_title_tab);
        selectorView = (SelectorView) findViewById(R.id.toolbar_selector_view);
        mixtureSelectorView = (MixtureSelectorView) findViewById(R.id.toolbar_mixture_selector_view);
        //左边除布局第一布局的初始化
        leftIcon = (ImageView) findViewById(R.id.toolbar_left_icon);
        backButton = (ImageView) findViewById(R.id.toolbar_back);
        leftText = (TextView) findViewById(R.id.toolbar_left_text);

        progressBar = (ProgressBar) findViewById(R.id.toolbar_progress);
        rightIcon = (ImageView) findViewById(R.id.toolbar_right);
        // actionButton is looked up but gets no click listener in this class, so wiring it is left
        // to callers.
        actionButton = (ImageView) findViewById(R.id.toolbar_action);
        // These four views get click handling here, and the selector's picks go to
        // selectorListener. Title, tabs, camera selector and progress bar are not wired here.
        backButton.setOnClickListener(this);
        leftIcon.setOnClickListener(this);
        leftText.setOnClickListener(this);
        rightIcon.setOnClickListener(this);
        // The relay reads selectorListener on every pick, so a listener assigned after
        // construction still receives the index.
        selectorView.listener = new SelectorListener() {
            @Override
            public void onSelected(int index) {
                if (selectorListener != null) {
                    selectorListener.onSelected(index);
                }
            }
        };
    }


    /**
     * Sets the title text and places the drawable resource to its right; passing 0 as img shows no
     * drawable.
     */
    public final void setTitle(CharSequence title, @DrawableRes int img) {
        titleView.setText(title);
        titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, img, 0);
    }


    @Override
    public void onClick(View v) {
        // Without a backListener the back button finishes the hosting screen, which requires the
        // context to be an Activity for the cast to succeed.
        if (v == backButton) {
            if (backListener != null) {
                backListener.onBack();
            } else {
                ((Activity) getContext()).finish();
            }
        } else if (v == leftIcon) {
            // The icon and the text both go to menuListener.onConfirm, so either can carry the
            // same action.
            if (menuListener != null) {
                menuListener.onConfirm();
            }
        } else if (v == leftText) {
            if (menuListener != null) {
                menuListener.onConfirm();
            }
        } else if (v == rightIcon) {
            // A click on the right icon does nothing while rightListener is null.
            if (rightListener != null) {
                rightListener.onRightClick();
            }
        }
    }
}
