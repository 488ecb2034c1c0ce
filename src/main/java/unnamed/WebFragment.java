package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the page of the "url" argument in a WebView that runs scripts. webViewReady turns true
 * once the first page has finished loading, so callers may then run scripts on it.
 */
public class WebFragment extends Fragment {

    public WebView webView;
    public String url;
    public boolean webViewReady;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = new WebView(getActivity());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String finishedUrl) {
                super.onPageFinished(view, finishedUrl);
                webViewReady = true;
            }
        });
        url = getArguments().getString("url");
        webView.loadUrl(url);
        return webView;
    }
}
