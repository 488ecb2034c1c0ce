/*
 * Shows a block of three text views inflated from view_version_info. The title is read once from
 * the first styleable attribute. The version and summary keep whatever the layout gives them until
 * a caller supplies text through the two setters, which can be called in any order after
 * construction.
 */
package com.yixia.videomaster.widget.setting;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yixia.videomaster.R;

import unnamed.Styleables;

public class VersionInfoView extends RelativeLayout {

    private TextView titleView;
    private TextView summaryView;
    private TextView versionView;

    public VersionInfoView(Context context) {
        this(context, null);
    }

    public VersionInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_version_info, this, true);
        titleView = (TextView) findViewById(R.id.about_title);
        versionView = (TextView) findViewById(R.id.about_version);
        summaryView = (TextView) findViewById(R.id.about_summary);

        TypedArray attributes = context.getTheme().obtainStyledAttributes(attrs, Styleables.VersionInfoView, 0, 0);
        titleView.setText(attributes.getString(0));

        attributes.recycle();
    }

    /**
     * Replaces the version text on each call and shows the string exactly as given, with no
     * formatting added.
     */
    public final void setVersion(String version) {
        versionView.setText(version);
    }

    public final void setSummary(String summary) {
        summaryView.setText(summary);
    }

}
