/*
 * Receives progress reports tagged by type and returns a boolean reply.
 */
package unnamed;

public abstract interface TransferProgressListener
{
  public abstract boolean onProgress(int progressType, long progress, Object uploadThumb, Object mediaUrl);
}
