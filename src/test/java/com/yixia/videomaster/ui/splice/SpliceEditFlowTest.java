package com.yixia.videomaster.ui.splice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.yixia.videomaster.App;
import com.yixia.videomaster.R;
import com.yixia.videomaster.data.drafts.ProjectInfo;
import com.yixia.videomaster.data.drafts.Splice;
import com.yixia.videomaster.data.splice.SpliceFrame;
import com.yixia.videomaster.ui.albums.ImportVideoActivity;
import com.yixia.videomaster.widget.splice.SpliceView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * A template chosen on the template pages opens the splice editor on it; a tap on a cell asks for
 * a video for that cell; once every cell has its pre-processed video, finishing is offered.
 */
@RunWith(RobolectricTestRunner.class)
public class SpliceEditFlowTest {

    @Test
    public void templateOpensEditorAndFilledCellsOfferFinish() {
        SpliceTemplateActivity templates = Robolectric.buildActivity(SpliceTemplateActivity.class,
                SpliceTemplateActivity.createIntent(App.context)).setup().get();
        ViewPager pager = (ViewPager) templates.findViewById(R.id.pager);
        RecyclerView grid = (RecyclerView) ((ViewGroup) pager.getChildAt(0)).findViewById(R.id.template_recycler);
        grid.measure(View.MeasureSpec.makeMeasureSpec(960, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 960, 1600);
        // The sixth square template: two cells side by side.
        grid.findViewHolderForAdapterPosition(5).itemView.performClick();
        Intent editIntent = shadowOf(templates).getNextStartedActivity();
        assertEquals(SpliceEditActivity.class.getName(), editIntent.getComponent().getClassName());
        SpliceFrame frame = editIntent.getParcelableExtra("splice_frame");
        assertEquals(2, frame.getRects().size());
        assertEquals(0, ProjectInfo.getSpliceArray().size());

        SpliceEditActivity editor = Robolectric.buildActivity(SpliceEditActivity.class, editIntent)
                .setup().get();
        SpliceView spliceView = (SpliceView) editor.findViewById(R.id.splice_view);
        spliceView.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        spliceView.layout(0, 0, 400, 400);
        spliceView.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(400, 400,
                android.graphics.Bitmap.Config.ARGB_8888)));
        long now = SystemClock.uptimeMillis();
        spliceView.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 300, 200, 0));
        spliceView.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 300, 200, 0));
        ShadowActivity.IntentForResult importRequest = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(ImportVideoActivity.class.getName(), importRequest.intent.getComponent().getClassName());
        assertEquals(1, importRequest.intent.getIntExtra("index", -1));

        for (int index = 0; index < 2; index++) {
            Splice splice = new Splice();
            splice.setIndex(index);
            splice.setPath("/cell" + index + ".mp4");
            ProjectInfo.addSplice(index, splice);
            Intent result = new Intent().putExtra("index", index).putExtra("path", splice.getPath());
            shadowOf(editor).receiveResult(importRequest.intent, Activity.RESULT_OK, result);
        }
        assertTrue(spliceView.frame.getRects().get(1).isEmpty());
        assertEquals(View.VISIBLE, editor.getRightView().getVisibility());
    }
}
