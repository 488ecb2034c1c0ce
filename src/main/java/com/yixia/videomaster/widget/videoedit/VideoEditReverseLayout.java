/*
 * A switch that chooses original or reversed playback for a clip, with a label naming the current
 * choice. User toggles update the switch and label and then notify reverseListener. setReversed
 * applies a state from outside, and isReversed reads it back from the switch's state value.
 */
package com.yixia.videomaster.widget.videoedit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yixia.videomaster.R;
import com.yixia.videomaster.widget.rangesliderView.SwitchView;

import unnamed.OnReverseRequestListener;
import unnamed.SwitchListener;

public class VideoEditReverseLayout extends RelativeLayout {

    /**
     * May be null; both switch callbacks check before calling it.
     */
    public OnReverseRequestListener reverseListener;
    SwitchView switchView;
    private TextView label;

    public VideoEditReverseLayout(Context context) {
        this(context, null);
    }

    public VideoEditReverseLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        final View cutContainer = inflater.inflate(R.layout.item_videoedit_reverse, this);
        label = (TextView) cutContainer.findViewById(R.id.label);
        switchView = (SwitchView) cutContainer.findViewById(R.id.switchView);
        // State 1 reads as not reversed in isReversed, matching the original label set next.
        switchView.setState(1);
        updateLabel(false);
        switchView.switchListener = new SwitchListener() {
            @Override
            public void onSwitchOn() {

                switchView.toggleSwitch(true);
                updateLabel(true);

                if (reverseListener != null) {
                    reverseListener.onReverseChanged(true);
                }
            }

            @Override
            public void onSwitchOff() {

                updateLabel(false);
                switchView.toggleSwitch(false);
                if (reverseListener != null) {
                    reverseListener.onReverseChanged(false);
                }
            }
        };
    }

    /**
     * Method:updateLabel
     * <p>
     * Description:更新文字状态
     *
     * @parameter false:原始   true:倒放
     */
    public final void updateLabel(Boolean next) {
        // next is unboxed, so a null Boolean throws; a missing label is simply skipped.
        if (label != null) {
            if (next) {
                label.setText(getResources().getString(R.string.lable_reverse));
            } else {
                label.setText(getResources().getString(R.string.lable_original));
            }
        }
    }

    public final void setReversed(final boolean isReversed) {
        if (switchView != null) {
            // The label changes at once, but the switch is toggled 300 ms later and only if its
            // state at that moment differs from the request.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isReversed() && isReversed || !isReversed() && !isReversed) {
                    } else {
                        switchView.toggleSwitch(isReversed);
                    }
                }
            }, 300);
            updateLabel(isReversed);
        }
    }

    public final boolean isReversed() {
        if (switchView != null) {
            final int state = switchView.state;
            // States 1 and 2 both mean original; any other state means reversed, and with no
            // switch the answer is false.
            return state == 1 || state == 2 ? false : true;
        }
        return false;
    }

}
