package com.yixia.videomaster.widget.profile;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * An editable form row: the hint (android:hint) on the left, where setError shows a message
 * instead, and the text field. rawText follows what is typed; textView shows the same text for
 * screens that read it back.
 */
public class HintEditTextView extends LinearLayout {
    public EditText editText;
    public TextView textView;
    public String rawText;
    private final TextView hintView;
    private final CharSequence hint;
    private final int hintColor;

    public HintEditTextView(Context context) {
        this(context, null);
    }

    public HintEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.hint});
        hint = a.getText(0);
        a.recycle();
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        hintView = new TextView(context);
        hintView.setText(hint);
        hintColor = hintView.getCurrentTextColor();
        editText = new EditText(context);
        editText.setSingleLine(true);
        row.addView(hintView);
        row.addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        textView = new TextView(context);
        textView.setVisibility(GONE);
        addView(row);
        addView(textView);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                rawText = s.toString();
                textView.setText(rawText);
            }
        });
    }

    /** The text as typed; empty or null when nothing was entered. */
    public String getRawText() {
        return rawText;
    }

    public void setError(String error) {
        hintView.setText(error);
    }

    public void changeHintTextColor(int color) {
        hintView.setTextColor(color);
    }

    /** Puts the hint and its colour back after an error. */
    public void resetHint() {
        hintView.setText(hint);
        hintView.setTextColor(hintColor);
    }
}
