/*
 * Collects a feedback message, optional contact text and screenshots, then posts them to the
 * feedback API. Picked image paths live in selectedPics behind a placeholder at index 0, which the
 * adapter shows as the add tile; that entry is stripped before paths go to the picker or the
 * upload. On submit a loading dialog is shown and images are uploaded one at a time: for each, an
 * upload token is fetched, the image is compressed to JPEG bytes on an IO thread, and the bytes
 * are sent with that token. Each success starts the next upload and records the returned URL. When
 * the URL count matches the picture count, or when there are no pictures, submitFeedback sends the
 * form; any failure dismisses the dialog and shows a failure toast.
 */
package com.yixia.videomaster.ui.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.yixia.videomaster.R;
import com.yixia.videomaster.data.Result;
import com.yixia.videomaster.data.api.ParameterMap;
import com.yixia.videomaster.data.api.ServiceGenerator;
import com.yixia.videomaster.data.api.upload.QiniuTokenRemoteDataSource;
import com.yixia.videomaster.data.api.upload.TokenResult;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import rx.schedulers.Schedulers;

import unnamed.OnSubscribe;
import unnamed.AddPictureListener;
import unnamed.BaseActivity;
import unnamed.DensityUtils;
import unnamed.DialogCallback;
import unnamed.EmojiInputFilter;
import unnamed.GridOffsetItemDecoration;
import unnamed.KeyboardListener;
import unnamed.KeyboardVisibilityHelper;
import unnamed.LoadingDialogFragment;
import unnamed.MainThreadScheduler;
import unnamed.MapFunction;
import unnamed.PackageUtils;
import com.qiniu.android.http.ResponseInfo;
import unnamed.ResultSubscriber;
import unnamed.ScalarObservable;
import unnamed.ScreenshotAdapter;
import unnamed.ThumbnailUtils;
import unnamed.ToastUtil;
import com.qiniu.android.storage.UpCompletionHandler;
import unnamed.Uploader;
import unnamed.UserSession;
import unnamed.Observable;

public class SubmitFeedbackActivity extends BaseActivity {

    private static final String TAG = SubmitFeedbackActivity.class.getSimpleName();
    private RecyclerView recyclerView;
    private ScreenshotAdapter adapter;
    EditText contentInput;
    EditText contactInput;
    Button submitButton;
    /**
     * Index 0 holds the "add_pic" placeholder both after onCreate and after onActivityResult, with
     * the real paths after it, so the picture count is size() - 1.
     */
    ArrayList<String> selectedPics;
    LoadingDialogFragment progressDialog;

    private LinearLayout rootLayout;

    /**
     * Download URLs of uploaded screenshots in the order their uploads finish; cleared at the
     * start of each submit and joined with commas in submitFeedback.
     */
    ArrayList<String> screenshotUrls = new ArrayList<>();
    boolean keyboardVisible = false;

    public static Intent createIntent(Context context) {
        return new Intent(context, SubmitFeedbackActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit_feedback);
        setToolbarFlags(1016);
        setTitle(getString(R.string.your_submit_feedback));

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        contentInput = (EditText) findViewById(R.id.et_content);
        contactInput = (EditText) findViewById(R.id.et_contact);
        rootLayout = (LinearLayout) findViewById(R.id.root_layout);

        // Content passes through the emoji filter and is capped at 500 characters; the contact
        // field below is capped at 100.
        contentInput.setFilters(new InputFilter[]{
                new EmojiInputFilter(),
                new InputFilter.LengthFilter(500)
        });
        contentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Enables the button only while the content has non-whitespace text, so "   " leaves
            // it disabled; onActivityResult also enables it when pictures are picked.
            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s.toString().trim())) {
                    submitButton.setEnabled(true);
                } else {
                    submitButton.setEnabled(false);
                }
            }
        });

        contactInput.setFilters(new InputFilter[]{
                new EmojiInputFilter(),
                new InputFilter.LengthFilter(100)
        });
        // The watcher above uses submitButton, which is only assigned here; this works because the
        // watcher fires on text edits that come after onCreate has finished.
        submitButton = (Button) findViewById(R.id.btn_submit);

        selectedPics = new ArrayList<>();
        selectedPics.clear();
        selectedPics.add(0, "add_pic");
        // One row laid out horizontally, so the screenshots form a single scrolling strip.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 1,
                LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        GridOffsetItemDecoration offsetItemDecoration =
                new GridOffsetItemDecoration(DensityUtils.dpToPx(this.getResources(), 8.0F));
        recyclerView.addItemDecoration(offsetItemDecoration);
        adapter = new ScreenshotAdapter(this, false);
        adapter.replacePaths(selectedPics);
        adapter.listener = new AddPictureListener() {
            @Override
            public void onAddPicture() {
                // The clone leaves selectedPics untouched while the placeholder at index 0 is
                // removed from the copy, so the picker (request code 1) gets only real paths as
                // the current selection.
                ArrayList<String> tmp = (ArrayList<String>) selectedPics.clone();
                tmp.remove(0);
                Intent intent = PictureSelectActivity.newIntent(SubmitFeedbackActivity.this, tmp);
                startActivityForResult(intent, 1);
                overridePendingTransition(R.anim.pop_up_show, 0);
            }
        };

        recyclerView.setAdapter(adapter);
        submitButton.setEnabled(false);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The copy has its placeholder removed and is then consumed by uploadPictures,
                // which takes one path off the front per step.
                final List<String> uploadPics = (List<String>) selectedPics.clone();
                uploadPics.remove(0);
                screenshotUrls.clear();

                // A dialog already registered under "tag_dialog" is reused instead of creating a
                // new one.
                progressDialog = (LoadingDialogFragment) getSupportFragmentManager().
                        findFragmentByTag("tag_dialog");
                if (progressDialog == null) {
                    progressDialog = new LoadingDialogFragment();
                }
                final LoadingDialogFragment dialog = progressDialog;
                // Once the dialog's view exists, only its message text is set.
                dialog.listener = new DialogCallback() {
                    @Override
                    public void onCreated() {
                        dialog.setMessage(getApplicationContext().getString(R.string.cancel_submit));
                    }
                };
                dialog.show(getSupportFragmentManager(), "tag_dialog");

                // With no pictures the form is sent at once; otherwise submitFeedback is reached
                // from the completion handler of the last upload.
                if (!uploadPics.isEmpty()) {
                    uploadPictures(uploadPics);
                } else {
                    submitFeedback();
                }
            }
        });

        // keyboard visibility
        KeyboardVisibilityHelper keyboardHelper = new KeyboardVisibilityHelper(rootLayout);
        // Hiding the keyboard also clears focus from both fields.
        keyboardHelper.listeners.add(new KeyboardListener() {
            @Override
            public void onKeyboardShown() {
                keyboardVisible = true;
            }

            @Override
            public void onKeyboardHidden() {
                keyboardVisible = false;
                contentInput.clearFocus();
                contactInput.clearFocus();
            }
        });
    }

    /**
     * On a finger-down outside the bounds of the focused EditText, the soft keyboard is hidden;
     * the event is passed to super in every case so normal touch handling continues. Bounds are
     * strict: for a field at left 20 with width 300, right is 320 and a touch at x = 320 counts as
     * outside.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            boolean isShouldHideInput = false;
            if (v != null && v instanceof EditText) {
                int[] l = {0, 0};
                v.getLocationInWindow(l);
                int left = l[0],
                        top = l[1],
                        bottom = top + v.getHeight(),
                        right = left + v.getWidth();
                if (ev.getX() > left && ev.getX() < right
                        && ev.getY() > top && ev.getY() < bottom) {
                    isShouldHideInput = false;
                } else {
                    isShouldHideInput = true;
                }
            }
            if (isShouldHideInput) {
                // v is non-null here because the flag is only set inside the EditText branch.
                IBinder token = v.getWindowToken();
                if (token != null) {
                    InputMethodManager mgr = (InputMethodManager) getSystemService(
                            INPUT_METHOD_SERVICE);
                    mgr.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Each call takes the first remaining path off the list and uploads it, so the list shrinks by
     * one per step; an empty list returns without doing anything. The next call is made from the
     * completion handler of the current upload, so the uploads run one after another.
     */
    private void uploadPictures(final List<String> uploadPics) {
        if (uploadPics.isEmpty()) {
            return;
        }
        final String path = uploadPics.remove(0);
        // Keeps the part after the last slash, e.g. "/sdcard/a/b.jpg" gives "b.jpg"; a path with
        // no slash is kept whole because lastIndexOf returns -1.
        String fileName = path.substring(path.lastIndexOf("/") + 1, path.length());

        // The token request runs on the IO scheduler and delivers on the main thread, so the
        // handlers below can touch the dialog and toasts directly.
        Observable tokenObservable = QiniuTokenRemoteDataSource.getInstance()
                .getToken(UserSession.getSessionId(), "logged",
                        fileName, "10")
                .subscribeOn(Schedulers.io())
                .observeOn(MainThreadScheduler.getInstance());
        Observable.subscribe(new ResultSubscriber<TokenResult>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

                e.printStackTrace();
                dismissProgress();
                ToastUtil.show(R.string.feedback_fail);
            }

            @Override
            public void onNext(final TokenResult tokenResult) {
                // A null result or missing data is handled like an error: the dialog closes and no
                // further pictures are uploaded.
                if (tokenResult != null && tokenResult.data != null) {
                    // token获取成功
                    Observable pathObservable = Observable.just(path);
                    MapFunction<String, Observable> readImage = new MapFunction<String, Observable>() {
                        @Override
                        public Observable call(final String imagePath) {
                            return Observable.create(new OnSubscribe<byte[]>() {
                                @Override
                                public void call(ResultSubscriber<? super byte[]> subscriber) {
                                    // Runs on the IO scheduler set below; a null result is
                                    // rejected with an exception instead of being emitted.
                                    byte[] imageContent = ThumbnailUtils.
                                            compressJpeg(imagePath);
                                    if (imageContent == null) {
                                        throw new IllegalArgumentException("Illegal image path: " + imagePath);
                                    }
                                    subscriber.onNext(imageContent);
                                }
                            });
                        }
                    };
                    // a single-value source is flat-mapped directly, anything else is mapped and merged
                    Observable bytesObservable = (pathObservable.getClass() == ScalarObservable.class
                            ? ((ScalarObservable) pathObservable).scalarFlatMap(readImage)
                            : Observable.merge(pathObservable.map(readImage)))
                            .subscribeOn(Schedulers.io())
                            .observeOn(MainThreadScheduler.getInstance());

                    Observable.subscribe(new ResultSubscriber<byte[]>() {

                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            dismissProgress();
                            ToastUtil.show(R.string.feedback_fail);
                        }

                        @Override
                        public void onNext(byte[] bytes) {
                            // Key and token come from the token response for this one file, so
                            // each picture gets its own key.
                            String key = tokenResult.data.file_key;
                            String uploadToken = tokenResult.data.token;

                            Uploader.uploadBytes(key, uploadToken, bytes, new UpCompletionHandler() {
                                @Override
                                public void complete(String key, ResponseInfo info, JSONObject response) {
                                    // A missing or non-OK response ends the chain: the remaining
                                    // pictures are not uploaded and submitFeedback is not called.
                                    if (info == null || !info.isOK()) {
                                        dismissProgress();
                                        ToastUtil.show(R.string.feedback_fail);
                                        return;
                                    }
                                    // The next upload starts before this file's URL is recorded.
                                    // The finishing check compares the URL count with the picture
                                    // count, e.g. with 3 pictures selectedPics has size 4, so
                                    // submitFeedback runs once the third URL is added.
                                    uploadPictures(uploadPics);
                                    screenshotUrls.add(tokenResult.data.file_url);
                                    if (screenshotUrls.size() == selectedPics.size() - 1) {
                                        // 以及上传完毕
                                        submitFeedback();
                                    }
                                }
                            });
                        }
                    }, bytesObservable);
                } else {
                    dismissProgress();
                    ToastUtil.show(R.string.feedback_fail);
                }
            }
        }, tokenObservable);
    }

    /**
     * Called from the submit click when there are no pictures, or after the last upload; blank
     * content is accepted as long as at least one screenshot URL exists.
     */
    void submitFeedback() {
        String content = contentInput.getText().toString();
        String contact = contactInput.getText().toString();

        if (TextUtils.isEmpty(content.trim()) && screenshotUrls.isEmpty()) {
            ToastUtil.show(R.string.feedback_content_empty);
            dismissProgress();
            return;
        }

        StringBuilder screenshotBuilder = new StringBuilder();
        for (String url : screenshotUrls) {
            screenshotBuilder.append(url).append(",");
        }
        // Drops the trailing comma: two URLs first give "u1,u2," and then "u1,u2". With no URLs
        // nothing is appended and nothing is removed.
        if (screenshotBuilder.length() > 0) {
            screenshotBuilder.replace(screenshotBuilder.lastIndexOf(","),
                    screenshotBuilder.length(), "");
        }

        // Besides the form fields, the request carries the session id, the app version name, the
        // OS release and the device model.
        ParameterMap params = new ParameterMap();
        params.put("method", "app_feedback_add");
        params.put("contact", contact);
        params.put("content", content);
        params.put("screenshot", screenshotBuilder.toString());
        params.put("sess_id", UserSession.getSessionId());
        params.put("app_version", PackageUtils.getPackageInfo(getApplicationContext())
                .versionName);
        params.put("system_version", Build.VERSION.RELEASE);
        params.put("phone_model", Build.MODEL);

        Observable observable = ServiceGenerator.getInstance().getFeedbackService()
                .submitOpinion(params.transformMap())
                .subscribeOn(Schedulers.io())
                .observeOn(MainThreadScheduler.getInstance());
        Observable.subscribe(new ResultSubscriber<Result>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                dismissProgress();
                ToastUtil.show(R.string.feedback_fail);
            }

            @Override
            public void onNext(Result result) {
                // Only a positive result counts as success; the activity then finishes with result
                // code 1, and the list screen refreshes when it gets the result back.
                if (result.result > 0) {
                    dismissProgress();
                    setResult(1);
                    finish();
                } else {
                    dismissProgress();
                    ToastUtil.show(R.string.feedback_fail);
                }
            }
        }, observable);
    }

    /**
     * Guarded so every failure path can call it, even when the dialog was never shown or is
     * already closed.
     */
    void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 10086 is handled, and an empty or missing list leaves the current
        // selection as it was. The placeholder is put back at index 0 after the new paths are
        // copied in.
        if (resultCode == 10086) {
            ArrayList<String> paths = data.getStringArrayListExtra("selected_pic");
            if (paths != null && !paths.isEmpty()) {
                selectedPics.clear();
                selectedPics.addAll(paths);
                selectedPics.add(0, "add_pic");
                adapter.replacePaths(selectedPics);
                submitButton.setEnabled(true);
            }
        }
    }
}
