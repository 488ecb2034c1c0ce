/*
 * Welcome guide that shows five images in a `ViewPager` above a row of indicator images, where the
 * enabled indicator marks the current page. Tapping an indicator moves the pager and the indicator
 * state. The page-change listener receives this activity and can reach `setCurrentPage` through
 * the static `selectPage`. The enter button stores the guide flag that `HomeActivity` checks, then
 * closes with a slide-out animation.
 */
package com.yixia.videomaster.ui.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.yixia.videomaster.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.GuidePagerAdapter;
import unnamed.PopAnimActivity;
import unnamed.UserSession;
import unnamed.WelcomeGuidePageListener;

public class WelcomeGuideActivity extends PopAnimActivity implements View.OnClickListener {
    private ViewPager viewPager;
    private List<View> pageViews;
    private GuidePagerAdapter pagerAdapter;
    /**
     * Taken in order from the children of the indicator layout, one per guide image, so that
     * layout needs at least five children.
     */
    private ImageView indicators[];
    private int currentPage;

    /**
     * Static route into the private `setCurrentPage` for code that only holds the activity.
     */
    public static void selectPage(WelcomeGuideActivity ctx, int page)
    {
        ctx.setCurrentPage(page);
    }
    /**
     * One pager page and one indicator per entry; the array length drives both loops and every
     * index check below.
     */
    private static final int[] guideImageIds = {
            R.drawable.guide_img1,
            R.drawable.guide_img2,
            R.drawable.guide_img3,
            R.drawable.guide_img4,
            R.drawable.guide_img5
    };

    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, WelcomeGuideActivity.class);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome_guide);
        Button enterButton = (Button)findViewById(R.id.guide_enter_button);
        // The String tag tells the enter button apart in `onClick`, since indicators carry Integer
        // tags.
        enterButton.setTag("enter");
        enterButton.setOnClickListener(this);
        pageViews = new ArrayList<View>();
        for (int i = 0; i < guideImageIds.length; i++) {
            View pageView = LayoutInflater.from(this).inflate(R.layout.guide_content_page, null);
            ImageView imageView = (ImageView)pageView.findViewById(R.id.guide_image);
            imageView.setImageResource(guideImageIds[i]);
            pageViews.add(pageView);
        }
        viewPager = (ViewPager)findViewById(R.id.guide_pager);
        pagerAdapter = new GuidePagerAdapter(pageViews);
        viewPager.setAdapter(pagerAdapter);
        // The listener gets this activity and a byte 0 argument.
        viewPager.setOnPageChangeListener(new WelcomeGuidePageListener(this, (byte) 0));

        LinearLayout indicatorLayout = (LinearLayout)findViewById(R.id.indicator);
        indicators = new ImageView[guideImageIds.length];
        for (int i = 0; i < guideImageIds.length; i++) {
            indicators[i] = (ImageView)indicatorLayout.getChildAt(i);
            indicators[i].setEnabled(false);
            indicators[i].setOnClickListener(this);
            indicators[i].setTag(Integer.valueOf(i));
        }
        // Starts on page 0 with only the first indicator enabled.
        currentPage = 0;
        indicators[currentPage].setEnabled(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Moves the single enabled mark from the old indicator to the new one. For example, with
     * current 0 and page 2, indicator 2 is enabled, 0 is disabled and current becomes 2. Asking
     * for the current page again changes nothing.
     */
    private void setCurrentPage(int page) {
        if (page >= 0 && page <= guideImageIds.length && currentPage != page) {
            indicators[page].setEnabled(true);
            indicators[currentPage].setEnabled(false);
            currentPage = page;
        }
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        if (tag.equals("enter")) {
            // Writing true stops `HomeActivity` from opening the guide on later creates.
            UserSession.put("GUIDE_DATE", true);
            finish();
        } else {
            // Only an index inside the image range moves the pager, and the indicator update
            // follows.
            int position = (Integer)tag;
            if (position >= 0 && position < guideImageIds.length) {
                viewPager.setCurrentItem(position);
            }
            setCurrentPage(position);
        }
    }

    @Override
    public void finish() {
        // Every close, including the enter button's, uses no enter animation and `push_right_out`
        // for the exit.
        super.finish();
        overridePendingTransition(0, R.anim.push_right_out);
    }
}
