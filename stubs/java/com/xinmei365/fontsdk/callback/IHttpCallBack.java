// Stand-in for the font catalogue SDK (com.xinmei365.fontsdk): result of a catalogue request.
package com.xinmei365.fontsdk.callback;

/**
 * Called on the requesting thread's looper with the parsed result or the HTTP status and message.
 */
public interface IHttpCallBack<T> {

    void onSuccess(T result);

    void onErr(int statusCode, String message);
}
