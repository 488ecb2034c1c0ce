/*
 * Forwards Weibo SDK request results to an AuthCallback<String>: the raw response on completion
 * and the exception message on failure. Nothing happens while callback is null.
 */
package unnamed;

import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

public final class WeiboRequestListener implements RequestListener {

  public AuthCallback<String> callback;

  public final void onComplete(String response) {
    if(this.callback != null) {
      this.callback.onSuccess(response);
    }

  }

  public final void onWeiboException(WeiboException exception) {
    if(this.callback != null) {
      this.callback.onError(exception.getMessage());
    }

  }

}
