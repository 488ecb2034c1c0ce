package com.yixia.videomaster.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yixia.videomaster.R;

/**
 * The text field of the input panels with its send button. The screens name the button
 * sendButton, confirmButton or submitView; all three are the same view.
 */
public class InputLayout extends LinearLayout {
    public final EditText editText;
    public final TextView sendButton;
    public final TextView confirmButton;
    public final TextView submitView;

    /** Told of the text sent and of the input showing or hiding. */
    public interface OnInputLayoutListener {
        void onSend(CharSequence text);

        void onShow();

        void onHide();
    }

    public InputLayout(Context context) {
        this(context, null);
    }

    public InputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(0xFFFFFFFF);
        editText = new EditText(context);
        editText.setTextColor(0xFF222222);
        addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        sendButton = new TextView(context);
        sendButton.setText(R.string.input_send);
        sendButton.setTextColor(0xFFFD4C29);
        sendButton.setGravity(Gravity.CENTER);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        sendButton.setPadding(padding, padding, padding, padding);
        addView(sendButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        confirmButton = sendButton;
        submitView = sendButton;
    }
}
