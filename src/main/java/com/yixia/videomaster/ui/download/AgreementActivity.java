/*
 * Shows a bundled HTML agreement page in a WebView and, when the user taps the agree control,
 * records consent in shared preferences, opens DownloadActivity and closes itself a second later.
 * onCreate wires the views to small nested listener and client classes, each holding a reference
 * back to the activity or to its enclosing client so it can reach progressBar, handler and the
 * views directly. LoadProgressClient drives the progress bar from page-load progress and, on the
 * first completion, fades in the overlay and sends message 1 to the handler. AgreementPageClient
 * swaps to an error view with a retry control when a load fails, and RetryButtonListener swaps
 * back.
 */
package com.yixia.videomaster.ui.download;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.yixia.videomaster.App;
import com.yixia.videomaster.R;

import unnamed.AgreementHandler;
import unnamed.BaseActivity;
import unnamed.DrawableLoader;
import unnamed.DensityUtils;

public class AgreementActivity extends BaseActivity {

	static final String TAG = AgreementActivity.class.getSimpleName();
	/**
	 * Created during field initialisation, before onCreate, with this activity; the agree listener
	 * and the progress client both post work to it.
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

	public static int decrementCountdown(AgreementActivity activity) {
		// Post-decrement returns the value before subtracting, so the first call on a fresh
		// activity returns 10 and leaves 9.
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
		// Software layer type turns off hardware-accelerated drawing for this WebView only.
		webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

		final View contentView = findViewById(R.id.agreement_content_layout);
		final View retryButton = findViewById(R.id.agreement_retry_button);
		final View overlay = findViewById(R.id.agreement_overlay);
		final TextView backButton = (TextView) findViewById(R.id.agreement_back_button);
		titleView = (TextView) findViewById(R.id.agreement_next_button);

		backButton.setOnClickListener(new BackButtonListener(this));

		titleView.setOnClickListener(new AgreeButtonListener(this));
		// The agree control starts disabled, so a tap does nothing until other code enables it.
		titleView.setEnabled(false);

		progressBar = (ProgressBar) findViewById(R.id.agreement_progress_bar);
		progressBar.setVisibility(View.VISIBLE);
		// A max of 100 matches the 0 to 100 scale that onProgressChanged reports, so progress
		// values pass through unscaled.
		progressBar.setMax(100);
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) webView.getLayoutParams();
		// Reserves 60dp below the WebView, converted to pixels for the device density.
		params.bottomMargin = (int) DensityUtils.dpToPx(60.0f);
		webView.setLayoutParams(params);
		webView.setWebViewClient(new AgreementPageClient(this, webView, contentView, retryButton));

		webView.setWebChromeClient(new LoadProgressClient(this, overlay));

		webView.getSettings().setJavaScriptEnabled(true);
		// The load starts only after both clients are attached, so the first progress and error
		// callbacks reach them.
		webView.loadUrl("file:///android_asset/index.html");
	}

	static final class BackButtonListener implements View.OnClickListener {
		final AgreementActivity activity;

		BackButtonListener(AgreementActivity activity) {
			this.activity = activity;
		}

		@Override
		public final void onClick(View v) {
			activity.finish();
		}
	}

	static final class AgreeButtonListener implements View.OnClickListener {
		final AgreementActivity activity;

		AgreeButtonListener(AgreementActivity activity) {
			this.activity = activity;
		}

		@Override
		public final void onClick(View v) {
			SharedPreferences.Editor edit = App.instance.getSharedPreferences("video_master_pref", Context.MODE_PRIVATE).edit();
			edit.putBoolean("agreement_agree", true);
			// apply() commits asynchronously, so the flag may not be on disk yet when
			// DownloadActivity starts.
			edit.apply();

			Intent intent = DownloadActivity.createIntent(activity, false);
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
			// Finishing 1000 ms later, rather than immediately, keeps this activity in place while
			// the started activity's transition plays.
			activity.handler.postDelayed(new DelayedFinish(this), 1000);
		}
	}

	static final class DelayedFinish implements Runnable {
		final AgreeButtonListener outer;

		DelayedFinish(AgreeButtonListener outer) {
			this.outer = outer;
		}

		@Override
		public final void run() {
			outer.activity.finish();
		}
	}

	static final class AgreementPageClient extends WebViewClient {
		final AgreementActivity activity;
		final WebView webView;
		final View contentView;
		final View retryButton;

		AgreementPageClient(AgreementActivity activity, WebView webView, View contentView, View retryButton) {
			this.activity = activity;
			this.webView = webView;
			this.contentView = contentView;
			this.retryButton = retryButton;
		}

		@Override
		public final void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}

		@Override
		public final boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Every link the page follows loads in this same WebView; returning true marks the
			// navigation as handled here.
			view.loadUrl(url);
			return true;
		}

		@Override
		public final void onReceivedError(WebView view, int errorCode, String description,
										  String failingUrl) {
			// The WebView is hidden right after loading the error page, and each error installs a
			// new retry listener bound to that error's failing URL.
			this.webView.loadUrl("file:///android_asset/error.html");
			this.webView.setVisibility(View.GONE);
			this.contentView.setVisibility(View.VISIBLE);
			this.retryButton.setOnClickListener(new RetryButtonListener(this, failingUrl));
		}
	}

	static final class RetryButtonListener implements View.OnClickListener {
		final AgreementPageClient outer;
		final String url;

		RetryButtonListener(AgreementPageClient outer, String url) {
			this.outer = outer;
			this.url = url;
		}

		@Override
		public final void onClick(View v) {
			// Reloads the URL that failed and reverses the visibility swap made in
			// onReceivedError.
			outer.webView.loadUrl(this.url);
			outer.webView.setVisibility(View.VISIBLE);
			outer.contentView.setVisibility(View.GONE);
		}
	}

	static final class LoadProgressClient extends WebChromeClient {
		final AgreementActivity activity;
		final View overlay;

		LoadProgressClient(AgreementActivity activity, View overlay) {
			this.activity = activity;
			this.overlay = overlay;
		}

		@Override
		public final void onProgressChanged(WebView view, int newProgress) {
			if (newProgress < 100) {
				activity.progressBar.setProgress(newProgress);
				// Re-shows the bar if an earlier completion hid it, for example when a retry
				// starts a new load.
				if (activity.progressBar.getVisibility() != View.VISIBLE) {
					activity.progressBar.setVisibility(View.VISIBLE);
				}
			} else {
				activity.progressBar.setProgress(100);
				// Hiding after 100 ms lets the full bar show briefly before it disappears.
				activity.handler.postDelayed(new HideProgressBar(this), 100);
				// The overlay check makes the fade-in and message 1 happen only on the first
				// completion; later loads find the overlay visible and skip both.
				if (overlay.getVisibility() != View.VISIBLE) {
					overlay.setVisibility(View.VISIBLE);
					// Alpha is reset to 0 first so the 300 ms animation fades in from fully
					// transparent.
					overlay.setAlpha(0.0f);
					overlay.animate().alpha(1.0f).setDuration(300).start();
					activity.handler.sendEmptyMessage(1);
				}
			}
		}
	}

	static final class HideProgressBar implements Runnable {
		final LoadProgressClient outer;

		HideProgressBar(LoadProgressClient outer) {
			this.outer = outer;
		}

		@Override
		public final void run() {
			// INVISIBLE rather than GONE keeps the bar's layout space, so the page does not shift.
			outer.activity.progressBar.setVisibility(View.INVISIBLE);
		}
	}
}
