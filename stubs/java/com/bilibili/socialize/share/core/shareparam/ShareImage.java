// Stand-in for the share SDK's image: a local file or a network URL.
package com.bilibili.socialize.share.core.shareparam;

import java.io.File;

/**
 * A picture that goes with a share, from a local file or a URL.
 */
public class ShareImage {
    private File localFile;
    private String netImageUrl;

    public ShareImage(File localFile) {
        this.localFile = localFile;
    }

    public ShareImage(String netImageUrl) {
        this.netImageUrl = netImageUrl;
    }
}
