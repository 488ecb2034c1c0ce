/*
 * Existence check result: an int flag and the video URL.
 */
package com.yixia.videomaster.data.api.works;

public class CheckVideoData {
    public int exists;
    public String url;
}
