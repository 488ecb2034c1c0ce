/*
 * Asks the settings service whether a newer app version exists and shows a confirm dialog with the
 * result. With showDialog true the check is manual: a loading dialog shows while the request runs,
 * any response with data opens the dialog, and a failure shows a toast. Otherwise the check is
 * silent and prompts only for a version newer than the installed one that was not prompted before.
 * The loading dialog sits in a static field shared across calls.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.yixia.videomaster.data.api.ParameterMap;
import com.yixia.videomaster.data.api.ServiceGenerator;
import com.yixia.videomaster.data.api.setting.VersionResult;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class VersionChecker {

  static LoadingDialogFragment updateDialog;

  private static BlankLoadingDialog starDialog;

  public static void checkVersion(final Context context, final FragmentManager fragmentManager,
      final boolean showDialog) {
    if (showDialog) {
      // Reuses a fragment already registered under this tag instead of creating a second one.
      updateDialog = (LoadingDialogFragment) fragmentManager.findFragmentByTag("tag_dialog");
      if (null == updateDialog) {
        updateDialog = new LoadingDialogFragment();
      }
      final LoadingDialogFragment dialog = updateDialog;
      // The message is set from the dialog's onCreated callback, not here.
      dialog.listener = new DialogCallback() {
        @Override public void onCreated() {
          dialog.setMessage(context.getString(R.string.loading_dialog_1));
        }
      };
      updateDialog.show(fragmentManager, "tag_dialog");
    }

    ParameterMap map = new ParameterMap();
    map.put("app_version", PackageUtils.getPackageInfo(context).versionName);
    map.put("method", "app_version_check");
    ServiceGenerator.getInstance().getSettingService() //
        .sendVersionCheck(map.transformMap()) //
        .enqueue(new Callback<VersionResult>() {
          @Override public void onResponse(Call<VersionResult> call, Response<VersionResult> response) {
            // Silent-check example: with installed versionCode 5 and server version_code "7", a
            // stored VERSION_Update_NUM of "7" shows nothing, while "6" (or the default "1") shows
            // the dialog and the stored value becomes 7. version_code must parse as a decimal
            // integer, or parseInt throws.
            if (response.body() != null && response.body().data != null
                && (showDialog
                ? true
                : PackageUtils.getPackageInfo(context).versionCode < Integer.parseInt(
                    response.body().data.version_code))
                && (showDialog
                ? true
                : Integer.parseInt(response.body().data.version_code) != Integer.parseInt(
                    (String) UserSession.get("VERSION_Update_NUM", "1")))) {
              VersionResult result = response.body();
              if (result != null) {
                Bundle bundle = new Bundle();
                boolean hasNewVersion;
                String newVersionName;
                // Only a strictly higher server code counts as new; its code and name are stored
                // so that the silent check skips this version next time.
                if (PackageUtils.getPackageInfo(context).versionCode < Integer.parseInt(result.data.version_code)) {
                  newVersionName = result.data.version_name;
                  UserSession.put("VERSION_Update_NUM", result.data.version_code);
                  UserSession.put("VERSION_Update_NAME", result.data.version_name);
                  hasNewVersion = true;
                } else {
                  hasNewVersion = false;
                  newVersionName = null;
                }
                // The bundle given to the dialog holds the flag and download url that
                // onBundleReady reads back.
                bundle.putBoolean("version", hasNewVersion);
                bundle.putString("down_url", result.data.app_file_url);
                // Without a new version, the fourth and sixth text arguments are empty and the
                // fifth uses a different string.
                ConfirmDialogFragment alertDialog = ConfirmDialogFragment.newInstance(context.getString(2131165387),
                    result.data.feature,
                    context.getString(2131165390) + PackageUtils.getPackageInfo(context).versionName,
                    hasNewVersion ? context.getString(2131165392) + newVersionName : "",
                    hasNewVersion ? context.getString(2131165393) : context.getString(2131165333),
                    hasNewVersion ? context.getString(2131165389) : "", bundle);
                alertDialog.listener = new OnBundleListener() {
                  @Override public void onBundleReady(Bundle args) {
                    boolean isNewVersion = args.getBoolean("version");
                    String downloadUrl = args.getString("down_url");
                    // Opens the url with ACTION_VIEW only for a new version; otherwise confirming
                    // does nothing.
                    if (isNewVersion) {
                      Intent intent = new Intent();
                      intent.setAction("android.intent.action.VIEW");
                      intent.setData(Uri.parse(downloadUrl));
                      context.startActivity(intent);
                    }
                  }
                };
                alertDialog.widthRatio = 0.8F;
                alertDialog.show(fragmentManager, "alert_dialog");
              }
            }
            // Dismissed after any response, whether or not the confirm dialog was shown; the
            // silent path never showed a loading dialog.
            if (showDialog) {
              updateDialog.dismiss();
            }
          }

          @Override public void onFailure(Call<VersionResult> call, Throwable t) {
            if (showDialog) {
              updateDialog.dismiss();
              ToastUtil.show(R.string.check_update_failed);
            }
          }
        });
  }

  public static BlankLoadingDialog getStarDialog(FragmentManager fragmentManager) {
    // Reuses the fragment under this tag and replaces its callback with one that does nothing on
    // creation.
    starDialog = (BlankLoadingDialog) fragmentManager.findFragmentByTag("tag_star_dialog");
    if (null == starDialog) {
      starDialog = new BlankLoadingDialog();
    }
    starDialog.callback = new DialogCallback() {
      @Override public void onCreated() {
      }
    };
    return starDialog;
  }
}
