/*
 * One music category as the API returns it, with both values kept as strings.
 */
package com.yixia.videomaster.data.api.music;

/**
 * id：
 * category_name：分类名
 */
public class MusicCategoryData {
    public String id;
    public String category_name;
}
