/*
 * Cuts a file into consecutive fixed-size parts, resuming after the parts a task already finished.
 * Callers loop on hasRemaining and nextPartRequest, and each call advances the offset, number and
 * remaining bytes together.
 */
package unnamed;

import android.util.Log;

public final class UploadPartFactory
{
  private final String scid;
  private final String server;
  private final String filePath;
  final long partSize;
  int partNumber = 1;
  long offset = 0L;
  private long remainingBytes;

  public UploadPartFactory(UploadTask task, long partSize)
  {
    this.scid = task.scid;
    this.partSize = partSize;
    this.server = task.server;
    this.filePath = task.filePath;
    this.remainingBytes = FileUtil.fileSize(task.filePath);
    this.partNumber = task.partNumber;
    Log.e("UploadPartRequestFactory", "[UploadPartRequestFactory]fileSize:" + this.remainingBytes + " partNumber:" + this.partNumber);
    if (this.partNumber > 0)
    {
      // Resuming skips the earlier parts: partNumber 3 with 131072-byte parts gives offset 262144,
      // and that many bytes leave the remaining count.
      this.offset = (partSize * (-1 + this.partNumber));
      this.remainingBytes -= this.offset;
      task.partNumber = this.partNumber;
    }
  }

  public final void reset()
  {
    // Restarts from the first byte with numbering at 0.
    this.partNumber = 0;
    this.remainingBytes = FileUtil.fileSize(this.filePath);
    this.offset = 0L;
  }

  public final synchronized boolean hasRemaining()
  {
    return this.remainingBytes > 0L;
  }

  public final int getPartCount()
  {
    // Rounds up so a final partial part counts. For example, 300000 bytes in parts of 131072
    // give 3, as nextPartRequest yields 3 parts.
    return (int)((this.remainingBytes + this.partSize - 1L) / this.partSize);
  }

  /**
   * This method and hasRemaining are both synchronized, so concurrent callers never get the same
   * offset.
   */
  public final synchronized UploadPart nextPartRequest()
  {
    long partBytes = Math.min(this.partSize, this.remainingBytes);
    // For example, 300000 bytes at 131072 give parts of 131072, 131072 and 37856, with the third
    // marked last. A further call gives a zero-size part, also marked last.
    boolean last = this.remainingBytes - partBytes <= 0L;
    UploadPart part = new UploadPart();
    part.server = this.server;
    part.scid = this.scid;
    part.filePath = this.filePath;
    part.offset = this.offset;
    part.partNumber = this.partNumber;
    part.size = partBytes;
    this.remainingBytes -= partBytes;
    this.offset = (partBytes + this.offset);
    this.partNumber = (1 + this.partNumber);
    part.last = last;
    return part;
  }
}
