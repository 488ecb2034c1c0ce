package com.yixia.videomaster.ui.sticker;

import static org.junit.Assert.assertEquals;

import com.yixia.videomaster.App;
import com.yixia.videomaster.data.sticker.StickerSubtitleMark;
import com.yixia.videomaster.widget.timeline.Mark;

import java.util.ArrayList;
import java.util.UUID;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.SubtitleTimeline;
import unnamed.TextOverlayItem;

/**
 * A text sticker's words are written on the sticker edit screen and land in the subtitle timeline;
 * going back puts the timeline as it was.
 */
@RunWith(RobolectricTestRunner.class)
public class StickerEditTest {

    @After
    public void tearDown() {
        SubtitleTimeline.setMarks(new ArrayList<Mark>());
    }

    @Test
    public void typedWordsLandInTheStickerAndBackRestoresThem() {
        StickerSubtitleMark mark = new StickerSubtitleMark();
        mark.setId(UUID.randomUUID().toString());
        mark.setStart(0);
        mark.setEnd(20);
        mark.setTrackId(1);
        mark.setText("Hi");
        mark.setFontColor("#ffffff");
        SubtitleTimeline.addMark(mark);

        StickerEditActivity activity = Robolectric.buildActivity(StickerEditActivity.class,
                StickerEditActivity.createIntent(App.context, mark.getId())).setup().get();
        // Choosing the sticker on the player opens the input with its words.
        TextOverlayItem item = new TextOverlayItem(activity);
        item.setMark(SubtitleTimeline.findMark(mark.getId()));
        activity.onStickerSelected(item);
        assertEquals("Hi", activity.inputLayout.editText.getText().toString());

        activity.inputLayout.editText.setText("Happy birthday");
        activity.inputLayout.confirmButton.performClick();
        assertEquals("Happy birthday", ((StickerSubtitleMark) SubtitleTimeline.findMark(mark.getId())).getText());

        activity.onBackPressed();
        assertEquals("Hi", ((StickerSubtitleMark) SubtitleTimeline.findMark(mark.getId())).getText());
    }
}
