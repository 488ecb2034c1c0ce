/*
 * Runs when leaving the subtitle editor is confirmed. It sends an analytics event carrying the
 * movie mark's text style name, if there is one, then releases playback and finishes. Unlike the
 * back path, it does not write the copies back, so edits stay in the stores.
 */
package com.yixia.videomaster.ui.subtitle;

import com.tendcloud.tenddata.TCAgent;
import com.yixia.videoedit.VideoEditManager;
import com.yixia.videomaster.App;
import com.yixia.videomaster.data.VideoEditParam;
import com.yixia.videomaster.widget.subtitle.TextStyle;

import unnamed.ExitConfirmCallback;

final class SubtitleEditExitConfirm implements ExitConfirmCallback
{

    @Override
    public final void onConfirm()
    {
        TextStyle textStyle = activity.movieMark.getTextStyle();
        if (textStyle != null)
        {
            TCAgent.onEvent(App.context, "\u7F16\u8F91-\u5B57\u5E55\u6837\u5F0F", textStyle.getName());
        }
        VideoEditParam.setIsAppointPlay(false);
        VideoEditManager.renderDestroy();
        activity.finish();
    }

    final SubtitleEditActivity activity;

    SubtitleEditExitConfirm(SubtitleEditActivity activity)
    {
        this.activity = activity;
    }
}
