/*
 * Supplies the share parameters and receives the success or failure outcome.
 */
package unnamed;

import com.bilibili.socialize.share.core.shareparam.BaseShareParam;

public interface ShareCallback {

  BaseShareParam getShareParam();

  void onShareSuccess();

  void onShareFailure();
}
