/*
 * Combines two upstream values by returning the first as a String and ignoring the second.
 */
package com.yixia.videomaster.ui.edit;

import unnamed.CombineFunction;

final class VideoEditKeepFirstFunction implements CombineFunction {
    final VideoEditActivity activity;

    VideoEditKeepFirstFunction(final VideoEditActivity activity) {
        this.activity = activity;
    }

    /**
     * A first value that is not a String throws ClassCastException.
     */
    public final Object call(final Object first, final Object second) {
        return (String) first;
    }
}
