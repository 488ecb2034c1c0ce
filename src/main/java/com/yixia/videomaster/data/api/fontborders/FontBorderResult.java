/*
 * Extends Result with the page of font borders carried in data.
 */
package com.yixia.videomaster.data.api.fontborders;

import com.yixia.videomaster.data.Result;

public class FontBorderResult extends Result {

    public FontBorderList data;
}
