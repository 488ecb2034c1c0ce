// Stand-in for Fresco: its native image pipeline can't start under Robolectric (see README).
package com.facebook.drawee.interfaces;

/** What a SimpleDraweeView shows: an image request and who hears about it. */
public interface DraweeController {
}
