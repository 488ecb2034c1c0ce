/*
 * Forwards the text of a tapped history entry to the owning MusicSearchHistoryLayout's listener
 * through onKeywordSelected, and does nothing when no listener is set.
 */
package com.yixia.videomaster.ui.dubbing.widget;

import android.view.View;
import android.widget.TextView;

public final class HistoryClickListener implements View.OnClickListener {
    final MusicSearchHistoryLayout layout;

    public HistoryClickListener(MusicSearchHistoryLayout historyLayout) {
        this.layout = historyLayout;
    }

    public final void onClick(View v) {
        TextView historyBtn = (TextView) v;
        if (layout.listener != null) {
            layout.listener.onKeywordSelected(historyBtn.getText().toString());
        }
    }
}
