/*
 * Describes one file slice to upload: its offset, size, number and source.
 */
package unnamed;

public final class UploadPart
{
  public String token;
  public String server;
  public String scid;
  public long offset;
  public long size;
  public String filePath;
  public int partNumber;
  public boolean last;
}
