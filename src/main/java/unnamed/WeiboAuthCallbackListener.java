/*
 * Adapts the Weibo SDK's auth listener to AuthCallback<Bundle>. Completion, exceptions and cancel
 * are forwarded only while callback is set.
 */
package unnamed;

import android.os.Bundle;

import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

public final class WeiboAuthCallbackListener implements WeiboAuthListener {

  public AuthCallback<Bundle> callback;

  public final void onComplete(Bundle bundle) {
    if(this.callback != null) {
      this.callback.onSuccess(bundle);
    }
  }

  public final void onWeiboException(WeiboException weiboException) {
    if(this.callback != null) {
      // A null exception is reported with an empty error message.
      this.callback.onError(weiboException != null ? weiboException.getMessage() : "");
    }
  }

  public final void onCancel() {
    if(this.callback != null) {
      this.callback.onCancel();
    }
  }

}
