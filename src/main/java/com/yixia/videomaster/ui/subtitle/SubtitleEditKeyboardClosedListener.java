/*
 * When the soft keyboard closes, it hides the input panel if it is still showing and then
 * refreshes the system UI through the activity.
 */
package com.yixia.videomaster.ui.subtitle;

import unnamed.PanelListener;

final class SubtitleEditKeyboardClosedListener
    implements PanelListener
{

    @Override
    public final void onKeyboardClosed()
    {
        if (!activity.popupPanel.isPanelHidden())
        {
            activity.popupPanel.hidePanel();
        }
        activity.updateSystemUi();
    }

    final SubtitleEditActivity activity;

    SubtitleEditKeyboardClosedListener(SubtitleEditActivity activity)
    {
        this.activity = activity;
    }
}
