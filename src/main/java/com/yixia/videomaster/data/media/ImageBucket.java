/*
 * Plain mutable holder for a named bucket's images and a count.
 */
package com.yixia.videomaster.data.media;

import java.util.List;

public class ImageBucket {
	public int count = 0;
	public String bucketName;
	public List<ImageBean> imageList;
}
