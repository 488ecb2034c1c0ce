// Stand-in for the font catalogue SDK (com.xinmei365.fontsdk): result of loading a typeface.
package com.xinmei365.fontsdk.callback;

import android.graphics.Typeface;

import com.xinmei365.fontsdk.bean.FailureInfo;

/**
 * Receives the typeface with the id of the font it was made from, or why it failed.
 */
public interface FontTypefaceCallBack {

    void onSuccess(String fontIdNo, Typeface typeface);

    void onFailure(FailureInfo failureInfo);
}
