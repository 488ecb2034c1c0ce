/*
 * Adapts the QQ SDK's IUiListener to AuthCallback. Completion, error and cancel are forwarded only
 * while callback is set, and a UiError is passed on in its string form.
 */
package unnamed;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public final class QqUiListener implements IUiListener {

    public AuthCallback<Object> callback;

    public final void onComplete(Object response) {
        if(this.callback != null) {
            this.callback.onSuccess(response);
        }

    }

    public final void onError(UiError error) {
        if(this.callback != null) {
            this.callback.onError(error.toString());
        }

    }

    public final void onCancel() {
        if(this.callback != null) {
            this.callback.onCancel();
        }
    }

}
