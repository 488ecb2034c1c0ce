/*
 * Search box that swaps its right-hand icon between a search image and a remove image as the
 * trimmed text becomes empty or not. Tapping the icon clears the text, and the text watcher then
 * restores the search icon. Pressing the keyboard's search action (3) sends the trimmed keyword to
 * the listener, but only when a listener is bound and the keyword is non-empty. bindListener is
 * how a caller attaches that listener and also reads the current text.
 */
package com.yixia.videomaster.ui.dubbing.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yixia.videomaster.R;

import unnamed.SearchTextListener;

public class MusicSearchView extends RelativeLayout implements TextWatcher, View.OnClickListener, TextView.OnEditorActionListener {
    private ImageView clearButton;
    public EditText searchEdit;
    private SearchTextListener listener;

    public MusicSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.music_select_layout_menu_search_view, this, true);
        this.searchEdit = (EditText) findViewById(R.id.search_edit);
        this.clearButton = (ImageView) findViewById(R.id.clear_button);
        this.clearButton.setImageResource(R.drawable.menu_search_action_search);
        this.clearButton.setEnabled(true);

        this.searchEdit.addTextChangedListener(this);
        this.clearButton.setOnClickListener(this);
        searchEdit.setOnEditorActionListener(this);
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Whitespace-only text counts as empty, so "  " keeps the search icon.
     */
    public void afterTextChanged(Editable s) {
        if (searchEdit.getText().toString().trim().isEmpty()) {
            clearButton.setImageResource(R.drawable.menu_search_action_search);
        } else {
            clearButton.setImageResource(R.drawable.menu_search_action_remove);
        }
    }

    /**
     * Clears the text even when the search icon is shown; an already empty field simply stays
     * empty.
     */
    public void onClick(View v) {
        searchEdit.setText("");
    }

    /**
     * Returning false leaves every action unconsumed, including the search action it handles.
     */
    public boolean onEditorAction(TextView tv, int tvAct, KeyEvent keyVent) {
        if (tvAct == 3) {
            String keyword = searchEdit.getText().toString().trim();
            if (listener != null) {
                if (!keyword.isEmpty()) {
                    listener.onSearch(keyword);
                }
            }
        }
        return false;
    }

    /**
     * Replaces any earlier listener and returns the current text, or "" if the field is missing.
     */
    public final String bindListener(SearchTextListener searchViewListener) {
        listener = searchViewListener;
        if (searchEdit != null) {
            return searchEdit.getText().toString();
        }
        return "";
    }
}
