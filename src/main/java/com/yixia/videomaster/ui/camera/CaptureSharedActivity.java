/*
 * Shows a captured result for sharing, with the share panel in front and a video panel behind it,
 * and leads on to editing or back home. onCreate reads the thumbnail path, media and ratio from
 * the intent built by createIntent. It reuses any fragments restored under their tags and binds a
 * presenter to each. onStart wires the toolbar: back and finish delete the thumbnail file on an IO
 * thread and tear down rendering, and the right action prepares every captured clip before opening
 * the editor. The processingDialog field is shared by the login callbacks and onStop, and either
 * side may null it.
 */
package com.yixia.videomaster.ui.camera;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import com.tendcloud.tenddata.TCAgent;
import com.yixia.videoedit.CaptureManager;
import com.yixia.videoedit.VideoEditManager;
import com.yixia.videomaster.App;
import com.yixia.videomaster.R;
import com.yixia.videomaster.data.VideoEditParam;
import com.yixia.videomaster.data.drafts.ProjectInfo;
import com.yixia.videomaster.data.media.Media;
import com.yixia.videomaster.data.media.SelectedMediaList;
import com.yixia.videomaster.ui.edit.VideoEditActivity;
import com.yixia.videomaster.ui.home.HomeActivity;

import java.io.File;
import java.util.List;

import rx.schedulers.Schedulers;

import unnamed.BaseActivity;
import unnamed.BitmapLoader;
import unnamed.ClipPlayer;
import unnamed.CompletionListener;
import unnamed.StoragePaths;
import unnamed.EditPresenter;
import unnamed.EditPresenterImpl;
import unnamed.PlayerPanelListener;
import unnamed.FragmentUtils;
import unnamed.LoadingDialog;
import unnamed.ProfileLoginCallback;
import unnamed.LoginViewCallback;
import unnamed.MainThreadScheduler;
import unnamed.MediaPickListener;
import unnamed.MediaPickPresenter;
import unnamed.MovieEditFragment;
import unnamed.ProfileLoginFragment;
import unnamed.PlayerProgressListener;
import unnamed.ResultSubscriber;
import unnamed.RightActionListener;
import unnamed.ShareFragment;
import unnamed.Observable;
import unnamed.ToListOperator;

public class CaptureSharedActivity extends BaseActivity implements PlayerProgressListener, CompletionListener, PlayerPanelListener {

   private static final String TAG = CaptureSharedActivity.class.getSimpleName();
   private MediaPickListener sharedPresenter;
   private EditPresenter captureVideoController;
   LoadingDialog processingDialog;
   float videoRatio;
   String thumbnailPath;
   private Media media;

   /**
    * Static accessor used by the inner callbacks; it returns whichever dialog is current at the
    * moment of the call, which may be null.
    */
   public static LoadingDialog getProcessingDialog(CaptureSharedActivity dashboardActivity) {
      return dashboardActivity.processingDialog;
   }

   public static String getTag() {
      return TAG;
   }

   public static MediaPickListener getSharedPresenter(CaptureSharedActivity dashboardActivity) {
      return dashboardActivity.sharedPresenter;
   }


   /**
    * These extra keys must match the ones read in onCreate, including the "thumnailPath" spelling.
    */
   public static Intent createIntent(Context context, String thumbnailPath, Media media, float videoRatioType) {

      Intent intent = new Intent(context, CaptureSharedActivity.class);
      intent.putExtra("thumnailPath", thumbnailPath);
      intent.putExtra("mediaParcelable", media);
      intent.putExtra("videoRatio", videoRatioType);
      return intent;

   }


   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
      this.setContentView(R.layout.activity_capture_shared);
      setToolbarFlags(752);
      setLeftIcon(R.drawable.icon_back);
      setTitle(getString(R.string.capture));
      initToolbar();
      // Extras are read on every creation; the intent is kept across recreation.
      thumbnailPath = getIntent().getStringExtra("thumnailPath");
      // Falls back to 1 when the caller passed no ratio.
      videoRatio = getIntent().getFloatExtra("videoRatio", 1);
      media = getIntent().getParcelableExtra("mediaParcelable");
      setRightIcon(R.drawable.icon_commit);
      // A share fragment the manager kept across recreation is reused.
      ShareFragment restoredShare = (ShareFragment) getSupportFragmentManager().findFragmentByTag("captureShared");
      ShareFragment shareFragment = restoredShare != null ? restoredShare : ShareFragment.newInstance();
      // The callback is set on both new and restored fragments so that it always refers to this
      // activity instance.
      shareFragment.mCallback = () -> {
         // The dialog is only created here; the login-start callbacks below decide when it is
         // shown.
         processingDialog = new LoadingDialog();
         getProcessingDialog(CaptureSharedActivity.this).callback = () -> getProcessingDialog(CaptureSharedActivity.this).setMessage(getResources().getString(R.string.preparing_video));
         ProfileLoginFragment loginFragment = ProfileLoginFragment.newInstance();
         loginFragment.loginListener = new ProfileLoginCallback(CaptureSharedActivity.this);
         loginFragment.viewCallback = new LoginViewCallback() {

            @Override
            public void onWeChatLoginStarted() {
               if (getProcessingDialog(CaptureSharedActivity.this) != null) {
                  getProcessingDialog(CaptureSharedActivity.this).show(getSupportFragmentManager(), "capture.dialog.processing");
               }

            }

            @Override
            public void onQqLoginStarted() {

               if (getProcessingDialog(CaptureSharedActivity.this) != null) {
                  getProcessingDialog(CaptureSharedActivity.this).show(getSupportFragmentManager(), "capture.dialog.processing");
               }

            }

            @Override
            public void onWeiboLoginStarted() {
               if (getProcessingDialog(CaptureSharedActivity.this) != null) {
                  getProcessingDialog(CaptureSharedActivity.this).show(getSupportFragmentManager(), "capture.dialog.processing");
               }

            }

            @Override
            public void onLoginEnded() {
               if (getProcessingDialog(CaptureSharedActivity.this) != null) {
                  getProcessingDialog(CaptureSharedActivity.this).dismiss();
                  // Clearing the field stops onStop and later callbacks from dismissing a dialog
                  // that is already gone.
                  processingDialog = null;
               }
            }

            @Override
            public void onServerLoginStarted() {
               // On the server step, any dialog left over from the client login is dismissed and
               // replaced by a fresh one. After the first block the field is always null, so the
               // second block always runs.
               if (getProcessingDialog(CaptureSharedActivity.this) != null) {
                  getProcessingDialog(CaptureSharedActivity.this).dismiss();
                  processingDialog = null;
               }
               if (getProcessingDialog(CaptureSharedActivity.this) == null) {
                  processingDialog = new LoadingDialog();
                  getProcessingDialog(CaptureSharedActivity.this).callback = () -> getProcessingDialog(CaptureSharedActivity.this).setMessage(getResources().getString(R.string.preparing_video));
                  getProcessingDialog(CaptureSharedActivity.this).show(getSupportFragmentManager(), "capture.dialog.processing");
               }
            }
         };
         loginFragment.show(getSupportFragmentManager(), "app_list_dialog_fragment");
      };
      // The fragment is added only when it is new; a restored one is already attached.
      if (restoredShare == null) {
         FragmentUtils.addFragmentWithTag(getSupportFragmentManager(), shareFragment, R.id.container, "captureShared");
      }
      sharedPresenter = MediaPickPresenter.create(shareFragment);
      // The thumbnail path is passed on only when present, while the media is passed even if the
      // extra was missing.
      if (this.thumbnailPath != null) {
         this.sharedPresenter.onPathPicked(thumbnailPath);
      }
      sharedPresenter.onMediaPicked(media);
      // The video panel follows the same rule: a fragment restored under its tag is reused, and a
      // new one is created with the no-clip layout.
      MovieEditFragment myFragment = (MovieEditFragment) getSupportFragmentManager().findFragmentByTag("captureVideo");
      if (myFragment == null) {
         myFragment = MovieEditFragment.newInstance();
         Bundle args = new Bundle();
         args.putInt("layout_resource_id", R.layout.fragment_video_edit_noclip);
         myFragment.setArguments(args);
         FragmentUtils.addFragmentWithTag(getSupportFragmentManager(), myFragment, R.id.bg_container, "captureVideo");
      }
      captureVideoController = EditPresenterImpl.create(myFragment);
   }

   @Override protected void onStart() {
      super.onStart();
      setBackListener(() -> {
         // File deletion runs on the IO scheduler and its boolean result is discarded, so finish()
         // does not wait for it.
         Observable.just(thumbnailPath)
               .map(param -> {
                  File temp = new File(param);
                  if (!temp.exists()) {
                     return false;
                  } else {
                     return temp.delete();
                  }
               })
               .subscribeOn(Schedulers.io())
               .unsubscribeOn(Schedulers.io())
               .subscribe();
         VideoEditParam.setIsAppointPlay(false);
         VideoEditManager.renderDestroy();
         this.finish();
      });
      // Unlike the back action, finishing also deletes every captured clip and goes to the home
      // screen with a fade-out.
      setFinishCallback(() -> {
         Observable.just(thumbnailPath)
               .map(param -> {
                  File temp = new File(param);
                  if (!temp.exists()) {
                     return false;
                  } else {
                     return temp.delete();
                  }
               }).subscribeOn(Schedulers.io())
               .unsubscribeOn(Schedulers.io())
               .subscribe();
         VideoEditParam.setIsAppointPlay(false);
         VideoEditManager.renderDestroy();
         CaptureManager.getInstance().deleteAllClips();
         Intent intent = HomeActivity.createIntent(getApplicationContext());
         this.startActivity(intent);
         this.finish();
         this.overridePendingTransition(0, R.anim.alpha_exit);
      });
      RightActionListener rightActionListener = new RightActionListener() {
         @Override public void onRightClick() {
            final LoadingDialog dialog;
            // A dialog already attached under this tag is reused rather than stacked.
            LoadingDialog found = (LoadingDialog) getSupportFragmentManager().findFragmentByTag("tag_dialog");
            if (found != null) {
               dialog = found;
            } else {
               dialog = new LoadingDialog();
            }
            dialog.callback = () -> dialog.setMessage(getApplicationContext().getString(R.string.preparing_video));
            dialog.show(getSupportFragmentManager(), "tag_dialog");
            Observable<List<Media>> observable = Observable.from(CaptureManager.getInstance().getMediaList())
                  .map(media -> {

                     String path = media.getPath();
                     // Cache names use the last path segment: "/x/y/clip.jpg" gives "clip.jpg".
                     // With no slash, lastIndexOf returns -1 and the whole path is used.
                     String name = path.substring(path.lastIndexOf("/") + 1);
                     getApplicationContext();
                     String compressedPath = StoragePaths.getCompressedCachePath(name);
                     // An existing compressed file is reused. Otherwise only media type 0 is
                     // compressed, at quality 70, and other types leave their compressed path
                     // unset here.
                     if (StoragePaths.fileExists(compressedPath)) {
                        media.setCompressedPath(compressedPath);
                     } else if (media.getMediaType() == 0) {
                        BitmapLoader.compress(path, compressedPath, 70);
                        media.setCompressedPath(compressedPath);
                     }

                     return media;
                  })
                  // collect all media into a single list
                  .lift(ToListOperator.INSTANCE)
                  .subscribeOn(Schedulers.io())
                  .observeOn(MainThreadScheduler.getInstance());
            // The mapping runs on IO and the result is delivered on the main thread, so the dialog
            // and navigation calls below run there.
            Observable.subscribe(new ResultSubscriber<List<Media>>() {
               @Override public void onCompleted() {

               }

               // Both onNext and onError dismiss the dialog.
               @Override public void onError(Throwable e) {
                  e.printStackTrace();
                  dialog.dismiss();
               }

               // The selection list is replaced before the editor starts, and the capture state is
               // reset so that the editor works from the new list.
               @Override public void onNext(List<Media> media) {
                  dialog.dismiss();
                  SelectedMediaList.clear();
                  SelectedMediaList.addAll(media);
                  VideoEditManager.release();
                  StoragePaths.setProjectPath("");
                  CaptureManager.getInstance().reset();
                  ProjectInfo.setVideoOutputRatio(videoRatio);
                  TCAgent.onEvent(App.instance, "拍摄-编辑");
                  Intent intent = VideoEditActivity.newCaptureIntent(CaptureSharedActivity.this);
                  intent.putExtra("enable_pop_anim", false);
                  CaptureSharedActivity.this.startActivity(intent);
                  CaptureSharedActivity.this.overridePendingTransition(R.anim.alpha_in, 0);
               }
            }, observable);
         }
      };
      // Without a toolbar the right action is never attached, and the edit step cannot be reached
      // from here.
      if (toolbar != null) {
         toolbar.rightListener = rightActionListener;
      }
   }

   @Override
   protected void onStop() {
      super.onStop();
      // dismiss is called only while the dialog is attached, but the field is cleared either way,
      // so the next login starts with a new dialog.
      if (processingDialog != null) {
         if (processingDialog.isAdded()) {
            processingDialog.dismiss();
         }
         processingDialog = null;
      }
   }


   @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      // Only a successful result for request code 1 completes the share presenter.
      if (resultCode == RESULT_OK && requestCode == 1) {
         this.sharedPresenter.onDone();
      }
   }

   @Override protected void onDestroy() {
      super.onDestroy();
      VideoEditManager.clearPlayCallback();
   }

   /**
    * These panel callbacks are empty because this screen does not react to seek-bar or playback
    * events.
    */
   @Override
   public final void onSeekBarDragged(float position) {

   }

   @Override
   public final void onSeekBarReleased(float position) {

   }

   @Override
   public final void onPlayPositionChanged(float position) {

   }

   @Override
   public final void onPlayPaused(){

   }

   @Override
   public final void onProgress(float ms, ClipPlayer player) {
      // The player seeks to the reported time first, and then the video controller is asked to
      // pause, if it exists.
      player.seekTo(ms, 1);
      if (captureVideoController != null) {
         captureVideoController.onPauseRequested();
      }
   }
}
