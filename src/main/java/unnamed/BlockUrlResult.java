package unnamed;

import com.yixia.upload.util.HttpRequest;

import java.util.HashMap;

/**
 * Reply to block_url.json; the upload target is host + uploadPath. Fields are set only for HTTP 200 and
 * errorCode 0.
 */
public final class BlockUrlResult
  extends BaseUploadResult
{
  public int restart;
  public String uploadId;
  public String uploadPath;
  public String host;
public String extra;
  
  public BlockUrlResult(HttpRequest request, String requestUrl, String requestMethod, long beginTs, HashMap<String, Object> headMap,String extra)
  {
    super(request, requestUrl, requestMethod, beginTs, headMap);
    if ((this.json != null) && (this.httpCode == 200) && (this.errorCode == 0))
    {
      this.restart = this.json.optInt("restart");
      this.uploadId = this.json.optString("uploadId");
      this.uploadPath = this.json.optString("url");
      this.host = this.json.optString("host");
    }
    // Stored whatever the reply was.
    this.extra = extra;
  }
}
