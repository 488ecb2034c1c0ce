package com.yixia.videomaster.ui.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.VideoView;

import com.yixia.videomaster.App;
import com.yixia.videomaster.R;
import com.yixia.videomaster.ui.common.WebViewActivity2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

/**
 * A "vm://play" link of a web page opens the network video preview, which plays the linked video.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkVideoPreviewActivityTest {

    @Test
    public void playLinkOfAPagePlaysItsVideo() {
        WebViewActivity2 page = Robolectric.buildActivity(WebViewActivity2.class,
                WebViewActivity2.createIntent(App.context, "Hot", "about:blank")).setup().get();
        WebView webView = (WebView) page.findViewById(R.id.sv_container);
        String video = "http://localhost/works/1.mp4";
        // The client is called directly with the link, as if the blank page had followed it; a
        // started activity intent must result.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView,
                "vm://play?url=" + video + "&w=720&h=1280&thumbnail=http://localhost/works/1.jpg");
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertNotNull(intent);

        NetworkVideoPreviewActivity activity = Robolectric.buildActivity(NetworkVideoPreviewActivity.class,
                intent).setup().get();
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        // The VideoView is expected to be the first child of the content view.
        ShadowVideoView player = shadowOf((VideoView) content.getChildAt(0));
        assertEquals(video, player.getVideoURIString());
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
    }
}
