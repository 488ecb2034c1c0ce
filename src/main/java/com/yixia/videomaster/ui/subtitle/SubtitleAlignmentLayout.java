/*
 * Shows three alignment buttons as a single exclusive selection and reports each tap to an
 * optional listener. setAlignment selects a button from a Layout.Alignment value without calling
 * the listener.
 */
package com.yixia.videomaster.ui.subtitle;

import android.content.Context;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yixia.videomaster.R;

import unnamed.SubtitleAlignmentListener;

public class SubtitleAlignmentLayout extends LinearLayout implements View.OnClickListener {

    /**
     * Optional and public; when it is null, taps still update the selection.
     */
    public SubtitleAlignmentListener listener;
    private TextView alignLeftView;
    private TextView alignCenterView;
    private TextView alignRightView;

    public SubtitleAlignmentLayout(Context context) {
        this(context, null);
    }

    public SubtitleAlignmentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The inflated layout must contain TextViews with ids align_left, align_center and
        // align_right, because the casts and click wiring below depend on them.
        View panelLayout = inflate(context, R.layout.layout_sub_menu_alignment, this);

        alignLeftView = (TextView) panelLayout.findViewById(R.id.align_left);
        alignCenterView = (TextView) panelLayout.findViewById(R.id.align_center);
        alignRightView = (TextView) panelLayout.findViewById(R.id.align_right);

        alignLeftView.setOnClickListener(this);
        alignCenterView.setOnClickListener(this);
        alignRightView.setOnClickListener(this);
    }

    /**
     * Each select helper marks exactly one of the three views as selected and clears the other
     * two, so the selection stays exclusive.
     */
    private void selectAlignLeft() {
        alignLeftView.setSelected(true);
        alignCenterView.setSelected(false);
        alignRightView.setSelected(false);
    }

    private void selectAlignCenter() {
        alignLeftView.setSelected(false);
        alignCenterView.setSelected(true);
        alignRightView.setSelected(false);
    }

    private void selectAlignRight() {
        alignLeftView.setSelected(false);
        alignCenterView.setSelected(false);
        alignRightView.setSelected(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // Left maps to onAlignLeft, center to onAlignCenter and right to onAlignRight; callers depend on this
        // pairing.
        case R.id.align_left:
            selectAlignLeft();
            if (listener != null) {
                listener.onAlignLeft();
            }
            break;
        case R.id.align_center:
            selectAlignCenter();
            if (listener != null) {
                listener.onAlignCenter();
            }
            break;
        case R.id.align_right:
            selectAlignRight();
            if (listener != null) {
                listener.onAlignRight();
            }
            break;

        // Clicks from any other view change nothing.
        default:
            break;
        }

    }

    /**
     * ALIGN_NORMAL selects left, ALIGN_CENTER selects center and ALIGN_OPPOSITE selects right; any
     * other value, null included, leaves the current selection. The listener is not called here,
     * so setting the state from code is not reported back as a user tap.
     */
    public final void setAlignment(Layout.Alignment alignment) {
        if (alignment == Layout.Alignment.ALIGN_NORMAL) {
            selectAlignLeft();
        } else if (alignment == Layout.Alignment.ALIGN_CENTER) {
            selectAlignCenter();
        } else if (alignment == Layout.Alignment.ALIGN_OPPOSITE) {
            selectAlignRight();
        }
    }
}
