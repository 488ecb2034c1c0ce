package com.yixia.videomaster.ui.download;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.yixia.videomaster.App;
import com.yixia.videomaster.R;

import unnamed.AgreementHandler;
import unnamed.BaseActivity;
import unnamed.DrawableLoader;
import unnamed.DensityUtils;

/**
 * Shows the bundled agreement page in a WebView and opens the download screen once the user
 * agrees.
 */
public class AgreementActivity extends BaseActivity {

	static final String TAG = AgreementActivity.class.getSimpleName();
	/**
	 * Delayed finish and progress-bar hiding are posted through this handler, and it receives
	 * message 1 when the page first completes.
	 */
	AgreementHandler handler = new AgreementHandler(this);
	ProgressBar progressBar;
	/**
	 * Starts at 10 and is changed only through decrementCountdown.
	 */
	private int countdown = 10;
	private TextView titleView;

	// Static accessors for the countdown state.
	public static int getCountdown(AgreementActivity activity) {
		return activity.countdown;
	}

	public static TextView getTitleView(AgreementActivity activity) {
		return activity.titleView;
	}

	/**
	 * Post-decrement: returns the value before subtracting, so the first call yields 10 and leaves
	 * 9.
	 */
	public static int decrementCountdown(AgreementActivity activity) {
		return activity.countdown--;
	}

	public static Intent createIntent(Context context) {
		return new Intent(context, AgreementActivity.class);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_agreement_layout);
		setToolbarFlags(1016);
		setNavigationIcon(R.drawable.ic_toolbar_back);
		setTitle(getString(R.string.download_title));

		WebView webView = (WebView) findViewById(R.id.agreement_web_view);
		webView.setBackgroundColor(DrawableLoader.getColor(App.instance, R.color.windowBackground));
		webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

		final View contentView = findViewById(R.id.agreement_content_layout);
		final View retryButton = findViewById(R.id.agreement_retry_button);
		final View overlay = findViewById(R.id.agreement_overlay);
		final TextView backButton = (TextView) findViewById(R.id.agreement_back_button);
		// Despite its name, titleView holds the agree/next button, not a title.
		titleView = (TextView) findViewById(R.id.agreement_next_button);

		backButton.setOnClickListener(new AgreementActivity$1(this));

		titleView.setOnClickListener(new AgreementActivity$2(this));
		titleView.setEnabled(false);

		progressBar = (ProgressBar) findViewById(R.id.agreement_progress_bar);
		progressBar.setVisibility(View.VISIBLE);
		progressBar.setMax(100);
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) webView.getLayoutParams();
		params.bottomMargin = (int) DensityUtils.dpToPx(60.0f);
		webView.setLayoutParams(params);
		webView.setWebViewClient(new AgreementActivity$3(this, webView, contentView, retryButton));

		webView.setWebChromeClient(new AgreementActivity$4(this, overlay));

		// Loading starts only after both clients are set, so the first progress and error
		// callbacks reach them.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl("file:///android_asset/index.html");
	}
}
