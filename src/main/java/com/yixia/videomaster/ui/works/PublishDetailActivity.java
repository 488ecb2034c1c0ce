/*
 * Shows a single work's detail screen by placing a WorkDetailFragment inside a SwipeableLayout. It
 * takes four values (view position, list position, the Work and its source) from the launching
 * intent, or from saved state after recreation, and passes them to the fragment under the same
 * keys. A swipe on the layout calls close(), which finishes without a transition animation, as the
 * back key does.
 */
package com.yixia.videomaster.ui.works;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.yixia.videomaster.R;
import com.yixia.videomaster.data.api.works.Work;
import com.yixia.videomaster.widget.video.network.widget.SwipeableLayout;

import unnamed.CloseListener;
import unnamed.FragmentUtils;
import unnamed.PopAnimActivity;
import unnamed.WorkDetailFragment;

public class PublishDetailActivity extends PopAnimActivity implements CloseListener {
    private String viewPosition;
    private int extraPosition;
    private Work work;
    /** Where the works to page over come from: "special" for the hot list, null for one's own. */
    private String source;

    public SwipeableLayout swipeLayout;

    /**
     * The extra keys written here are the ones onCreate reads back; the position is stored under
     * EXTRA_POSITION.
     */
    public static Intent createIntent(Context context, String viewPosition, Work work, int postion) {
        Intent intent = new Intent(context, PublishDetailActivity.class);
        intent.putExtra("VIEW_POSITION", viewPosition);
        intent.putExtra("EXTRA_POSITION", postion);
        intent.putExtra("EXTRA_WORK", work);
        return intent;
    }

    /** As above, naming the source of the works the detail pages over. */
    public static Intent createIntent(Context context, String viewPosition, Work work, int postion, String source) {
        // putExtra returns the same Intent, so the four-argument intent gains one more extra and
        // is returned as is.
        return createIntent(context, viewPosition, work, postion).putExtra("EXTRA_SOURCE", source);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_detail);

        // When the activity is recreated, the values saved by onSaveInstanceState take precedence
        // over the intent's extras.
        if (savedInstanceState != null) {
            viewPosition = savedInstanceState.getString("VIEW_POSITION");
            extraPosition = savedInstanceState.getInt("EXTRA_POSITION");
            work = savedInstanceState.getParcelable("EXTRA_WORK");
            source = savedInstanceState.getString("EXTRA_SOURCE");
        } else {
            viewPosition = getIntent().getStringExtra("VIEW_POSITION");
            // A missing position falls back to 0, while a missing string or work comes back null
            // and is still passed on to the fragment.
            extraPosition = getIntent().getIntExtra("EXTRA_POSITION", 0);
            work = getIntent().getParcelableExtra("EXTRA_WORK");
            source = getIntent().getStringExtra("EXTRA_SOURCE");
        }

        swipeLayout = (SwipeableLayout) findViewById(R.id.publish_detail_content);
        // Registering this activity as the layout's listener is what lets a swipe reach close().
        swipeLayout.listener = this;

        // The fragment receives the same four values under the same keys.
        WorkDetailFragment workDetailFragment = WorkDetailFragment.newInstance();
        Bundle args = new Bundle();
        args.putString("VIEW_POSITION", viewPosition);
        args.putInt("EXTRA_POSITION", extraPosition);
        args.putParcelable("EXTRA_WORK", work);
        args.putString("EXTRA_SOURCE", source);

        workDetailFragment.setArguments(args);
        FragmentUtils.addFragmentWithTag(getSupportFragmentManager(), workDetailFragment,
                R.id.publish_detail_content, "publish_detail");
    }

    @Override protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("VIEW_POSITION", viewPosition);
        outState.putInt("EXTRA_POSITION", extraPosition);
        outState.putParcelable("EXTRA_WORK", work);
        outState.putString("EXTRA_SOURCE", source);
    }

    @Override
    public final void close() {
        finish();
        // Passing 0 for both animations right after finish removes the exit transition.
        overridePendingTransition(0, 0);
    }

    @Override public void onBackPressed() {
        super.onBackPressed();
        // The zero animations stop the default back transition from playing over this screen's own
        // exit.
        overridePendingTransition(0, 0);
    }
}
