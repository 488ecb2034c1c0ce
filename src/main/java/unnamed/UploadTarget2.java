package unnamed;

/**
 * UploadTask matches uploadTarget against these names, ignoring case.
 */
public enum UploadTarget2 {

	s3, weibo, qiniu;

	private UploadTarget2() {
	}
}
