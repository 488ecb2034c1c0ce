/*
 * Names the upload backends that UploadTask compares its target string against.
 */
package unnamed;

public enum UploadTarget {

	s3, weibo, qiniu;

	private UploadTarget() {
	}
}
