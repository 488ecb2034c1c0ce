// Stand-in for the font catalogue SDK (com.xinmei365.fontsdk): why a typeface did not load.
package com.xinmei365.fontsdk.bean;

/**
 * The font id and a message telling why its typeface could not be made.
 */
public class FailureInfo {

    private final String fontIdNo;
    private final String message;

    public FailureInfo(String fontIdNo, String message) {
        this.fontIdNo = fontIdNo;
        this.message = message;
    }

    public String getErrorMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "FailureInfo{" + fontIdNo + ": " + message + '}';
    }
}
