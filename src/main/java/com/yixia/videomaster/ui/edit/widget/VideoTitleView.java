/*
 * A form of two text editors, a title and a description, that reports focus gains and the IME go
 * action to a single TitleFocusListener. Both editors share the same handlers. The listener learns
 * which editor gained focus from the view passed to onFocused, but onDone carries no text or
 * editor.
 */
package com.yixia.videomaster.ui.edit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yixia.videomaster.R;

import unnamed.TitleFocusListener;

public class VideoTitleView extends LinearLayout implements TextView.OnEditorActionListener{

    private boolean ready;
    public EditText titleEdit;
    public EditText descriptionEdit;


    TitleFocusListener listener;



    public VideoTitleView(Context context) {
        this(context, null);
    }

    public VideoTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View view = inflate(getContext(), R.layout.view_video_title, this);
        titleEdit = (EditText) view.findViewById(R.id.title_editor);
        descriptionEdit = (EditText) view.findViewById(R.id.description_editor);

        ready = true;

        // Both editors use the go action, which is the only action id that onEditorAction reacts
        // to.
        titleEdit.setImeOptions(EditorInfo.IME_ACTION_GO);
        descriptionEdit.setImeOptions(EditorInfo.IME_ACTION_GO);

        titleEdit.setOnEditorActionListener(this);
        descriptionEdit.setOnEditorActionListener(this);

        // Only focus gains are reported and losses are ignored. The listener is package-visible
        // and may still be null, hence the checks.
        titleEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if(listener != null){
                        listener.onFocused(v);
                    }
                }
            }
        });
        descriptionEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (listener != null) {
                        listener.onFocused(v);
                    }
                }
            }
        });

    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_GO) {

            String title = titleEdit.getText().toString().trim();
            String description = descriptionEdit.getText().toString().trim();
            if(listener != null){
                listener.onDone();
            }
        }
        // Returning false leaves the framework's default handling of the action in place.
        return false;
    }


}
