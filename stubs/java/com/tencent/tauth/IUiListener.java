// Stand-in for the QQ SDK's UI listener: the outcome of a QQ sign-in or request.
package com.tencent.tauth;

/**
 * Receives the outcome of a QQ call: the JSON reply, an error or a cancel.
 */
public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
