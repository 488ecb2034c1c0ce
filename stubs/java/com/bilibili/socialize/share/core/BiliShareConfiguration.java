// Stand-in for the share SDK's configuration, built from its builder.
package com.bilibili.socialize.share.core;

import unnamed.ShareConfigBuilder;
import unnamed.ShareImageDownloader;

/**
 * The settings that ShareClient is initialised with.
 */
public class BiliShareConfiguration {
    public final String imageCachePath;
    public final int defaultShareImage;
    public final String sinaRedirectUrl;
    public final String sinaScope;
    public final ShareImageDownloader imageDownloader;

    /** The byte only marks the builder's constructor. */
    public BiliShareConfiguration(ShareConfigBuilder builder, byte unused) {
        imageCachePath = builder.imageCachePath;
        defaultShareImage = builder.defaultShareImage;
        sinaRedirectUrl = builder.sinaRedirectUrl;
        sinaScope = builder.sinaScope;
        imageDownloader = builder.imageDownloader;
    }
}
