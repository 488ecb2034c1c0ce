/*
 * One tracked music download: its generated id, source url and local path.
 */
package com.yixia.videomaster.data.api.music;

public class LocalMusic {
    public int id;
    public String path;
    public String url;
}
