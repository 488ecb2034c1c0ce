/*
 * Pairs a share platform with an integer share type in public fields.
 */
package unnamed;

public final class ShareRequest {
  public SharePlatform platform;

  public int shareType;

  public ShareRequest(SharePlatform platform, int shareType) {
    this.platform = platform;
    this.shareType = shareType;
  }
}
