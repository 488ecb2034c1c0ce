/*
 * One sticker download record: generated id, source URL, local file path.
 */
package com.yixia.videomaster.data.api.sticker;

public class StickerDownloadModel {

    public int id;

    public String url;

    public String path;

}
