/*
 * Shows a web page in a WebFragment under a toolbar title. The url, title and status come from the
 * launch intent or saved state and are handed to the fragment as arguments. The fragment is
 * created only when its container holds none, so a recreated activity reuses the restored one.
 * Leaving through back or the base activity's dismiss callback sets RESULT_OK with an empty
 * "video_url" extra on the launch intent. Results from activities it started either close it
 * (request 0) or call pageBack() inside the page (request 1).
 */
package com.yixia.videomaster.ui.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.yixia.videomaster.R;

import unnamed.BaseActivity;
import unnamed.DismissCallback;
import unnamed.FinishCallback;
import unnamed.FragmentUtils;
import unnamed.WebFragment;

public class DetectVideoActivity extends BaseActivity {

    /**
     * onCreate reads the three extras back under the same keys.
     */
    public static Intent createIntent(Context context, String url, String title, int status) {
        Intent intent = new Intent(context, DetectVideoActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("status", status);
        return intent;
    }

    private String url;

    private String title;

    private int status;

    WebFragment webFragment;

    @Override
    public void onCreate(Bundle saveInstanceState) {
        long startTime = System.currentTimeMillis();
        
        super.onCreate(saveInstanceState);
        setContentView(R.layout.detect_video_activity);

        // Saved state wins over the intent, and status defaults to 0 when the extra is missing.
        if (saveInstanceState != null) {
            url = saveInstanceState.getString("url");
            title = saveInstanceState.getString("title");
            status = saveInstanceState.getInt("status");
        } else {
            url = getIntent().getStringExtra("url");
            title = getIntent().getStringExtra("title");
            status = getIntent().getIntExtra("status", 0);
        }

        // A fragment already in the container after recreation is kept, so the page is not added
        // twice.
        webFragment = (WebFragment) getSupportFragmentManager().findFragmentById(2131624226);
        if (webFragment == null) {
            webFragment = new WebFragment();

            // The fragment receives its page through these arguments, not through the activity's
            // fields.
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            bundle.putString("title", title);
            bundle.putInt("status", status);

            webFragment.setArguments(bundle);

            FragmentUtils.addFragment(getSupportFragmentManager(), webFragment, 2131624226);
        }

        long endTime = System.currentTimeMillis();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("url", url);
        outState.putString("title", title);
        outState.putInt("status", status);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        setToolbarFlags(1008);
        setNavigationIcon(2130838170);
        setTitle(title);

        // Reloads the fragment's web view from the url stored in its arguments, so the page starts
        // again from the address it opened with.
        setFinishCallback(new FinishCallback() {
            @Override
            public void onFinish() {
                WebFragment fragment = webFragment;
                fragment.url = fragment.getArguments().getString("url");
                fragment.webView.loadUrl(fragment.url);
            }
        });

        setDismissCallback(new DismissCallback() {
            @Override
            public void onDismiss() {
                // The result reuses the launch intent, so the caller gets its own extras back
                // along with an empty video_url.
                Intent mIntent = DetectVideoActivity.this.getIntent();
                mIntent.putExtra("video_url", "");
                DetectVideoActivity.this.setResult(RESULT_OK, mIntent);

                DetectVideoActivity.this.finish();
                DetectVideoActivity.this.overridePendingTransition(2131034140,
                        2131034144);
            }
        });
    }

    @Override
    public void onBackPressed() {

        // Returns the same result as the dismiss callback.
        Intent mIntent = this.getIntent();
        mIntent.putExtra("video_url", "");
        setResult(RESULT_OK, mIntent);

        this.finish();
        this.overridePendingTransition(2131034140,
                2131034144);

        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //requestCode==0 时结束当前页面
        //requestCode==1 时让网页执行返回操作
        if (resultCode == RESULT_OK) {
            if (requestCode == 0) {
                this.finish();
            } else if (requestCode == 1) {
                // Uses the fragment's web view either way. The javascript: URL runs the page's own
                // pageBack() function.
                WebFragment fragment = webFragment;
                WebView webView;
                if (fragment.webViewReady) {
                    webView = fragment.webView;
                } else {
                    webView = null;
                }
                (webView == null ? webFragment.webView : webView)
                        .loadUrl(new StringBuilder("javascript:").append("pageBack();").toString());
            }
        }
    }


}
