/*
 * Carries one upload's settings and progress state: the file and its size, the server and scid,
 * the resumable part number, chunk size, listener and stop check, plus video metadata. Its target
 * string picks the backend by a case-insensitive name match.
 */
package unnamed;

import java.io.File;

public final class UploadTask {
	/**
	 * -1 means no part is recorded yet; UploadPartFactory computes a resume offset only when this
	 * is above 0.
	 */
	public int partNumber = -1;
	public String mediaToken;
	public String server;
	public String scid;
	public String filePath;
	public String md5;
	public long fileSize;
	public int fileType;
	public int videoWidth;
	public int videoHeight;
	public int rotation;
	public int chunkSize;
	public int firstUpload;
	public String uploadId;
	public boolean cancelled = false;
	public TransferProgressListener progressListener;
	public StopCheck cancelChecker;
	public String extraInfo;
	public int status;
	public String message;
	public String uploadTarget; 
	// What create.json is told about the video: its status, title, length and start offset, and
	// the source file it was made from.
	public int videoStatus;
	public String title;
	public long videoLength;
	public long offsetTime;
	public String sourceFilePath;
	public boolean hasSourceFile;

	public UploadTask(String server, String filePath, long estimateFileSize,
			int fileType) {
		this.server = server;
		this.filePath = filePath;
		this.md5 = "";
		videoWidth = 480;
		videoHeight = 480;
		rotation = 0;
		this.fileType = fileType;
		this.fileSize = estimateFileSize;
		cancelled = false;
	}

	public final String getFileName() {
		return new File(this.filePath).getName();
	}

	/**
	 * Chunk sizes of 1024 or less, including an unset 0, fall back to 131072 bytes.
	 */
	public final int getChunkSize() {
		return (this.chunkSize > 1024) ? this.chunkSize : 131072;
	}

	public final boolean isWeibo() {
		return UploadTarget.weibo.toString().equalsIgnoreCase(uploadTarget);
	}

	public final boolean isQiniu() {
		return UploadTarget.qiniu.toString().equalsIgnoreCase(uploadTarget);
	}

}
