package com.yixia.videomaster.ui.subtitle;

import unnamed.OnPanelDismissListener;

final class SubtitleEditActivity$3
    implements OnPanelDismissListener
{

    @Override
    public final void onDismiss()
    {
        // The panel is hidden only while it is still shown. System UI is re-applied either way.
        if (!activity.popupPanel.isPanelHidden())
        {
            activity.popupPanel.hidePanel();
        }
        activity.updateSystemUi();
    }

    final SubtitleEditActivity activity;

    SubtitleEditActivity$3(SubtitleEditActivity subtitleeditactivity)
    {
        this.activity = subtitleeditactivity;
    }
}
