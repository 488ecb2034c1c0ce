/*
 * Shows splice frame templates in a pager and starts a new splice project from the chosen one.
 * Picking a frame releases the edit engine, clears the project path, stores the frame's ratio in
 * ProjectInfo and opens SpliceEditActivity with that frame. Closing by dismiss or back plays the
 * slide-down close animation.
 */
package com.yixia.videomaster.ui.splice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.yixia.videoedit.VideoEditManager;
import com.yixia.videomaster.R;
import com.yixia.videomaster.data.drafts.ProjectInfo;
import com.yixia.videomaster.data.splice.SpliceFrame;

import unnamed.BaseActivity;
import unnamed.DismissCallback;
import unnamed.TemplatePagerAdapter;
import unnamed.OnFrameSelectListener;
import unnamed.StoragePaths;

public class SpliceTemplateActivity extends BaseActivity  implements OnFrameSelectListener {

    private static final String TAG = SpliceTemplateActivity.class.getSimpleName();

    public static Intent createIntent(Context context) {
        return new Intent(context, SpliceTemplateActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splice_template);

        setToolbarFlags(1016);
        setNavigationIcon(R.drawable.ic_close);
        setTitle(R.string.frame_template);

        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new TemplatePagerAdapter(this, this, this));
    }

    @Override
    protected void onStart() {
        super.onStart();
        DismissCallback callback = new DismissCallback() {
            @Override
            public void onDismiss() {
                // finish comes first; the transition call then sets no enter animation and the
                // close-down exit.
                finish();
                overridePendingTransition(0, R.anim.activity_close_down);
            }
        };
        setDismissCallback(callback);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(0, R.anim.activity_close_down);
    }

    @Override
    public final void onFrameSelected(SpliceFrame frame) {
        // A null frame is ignored; otherwise the engine and project path are reset before the
        // editor for the new frame opens.
        if (frame != null) {
            VideoEditManager.release();
            StoragePaths.setProjectPath("");
            ProjectInfo.setSpliceRatio(frame.getRatio());

            startActivity(SpliceEditActivity.createIntent(SpliceTemplateActivity.this, frame));
        }
    }
}
