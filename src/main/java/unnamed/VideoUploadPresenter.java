/*
 * Turns export and upload requests into hint, progress and thumbnail updates on an UploadFragment.
 * exportVideo shows the hint and zero progress, then sets a callback on the export helper before
 * starting the export. That callback forwards each progress value, and on finish it records the
 * path and hands it to the caller. uploadFile chains two uploads, first the video and then its
 * cover, and each one fetches a token off the main thread before the file is sent. The title field
 * is shared state, reused by later progress updates, including the one that closes an upload.
 */
package unnamed;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.yixia.videoedit.VideoExportHelper;
import com.yixia.videomaster.data.api.upload.QiniuTokenRemoteDataSource;
import com.yixia.videomaster.data.api.upload.TokenResult;
import com.yixia.videomaster.data.uploader.UploadVideoRepository;

import java.io.File;

import rx.schedulers.Schedulers;

/**
 * Exports the project through VideoExportHelper and uploads the video and its cover to the
 * backend's file store (a token from the qn_file_token call, then Uploader), showing both in an
 * UploadFragment. Each finished step is recorded for the project in UploadVideoRepository, which
 * the share screens read back.
 */
public final class VideoUploadPresenter implements UploadPresenter {
    /** file_type of the token request for a video and for its cover image. */
    static final String VIDEO_FILE_TYPE = "20";
    static final String IMAGE_FILE_TYPE = "10";

    /**
     * Used only to start the export.
     */
    private final Context context;
    private final UploadFragment view;
    /**
     * Holds the last title passed to updateProgress and stays empty until that is first called.
     */
    private String title = "";

    public static VideoUploadPresenter create(Context context, UploadFragment view) {
        return new VideoUploadPresenter(context, view);
    }

    private VideoUploadPresenter(Context context, UploadFragment view) {
        this.context = context;
        this.view = view;
    }

    @Override
    public void showHint(String hint) {
        view.setHint(hint);
    }

    @Override
    public void updateProgress(String title, int progress) {
        // Stored because the export callbacks and the upload completion receive no title and must
        // repeat this one.
        this.title = title;
        view.setProgress(title, progress);
    }

    @Override
    public void showThumbnail(String imagePath) {
        // A null path skips the update and leaves the current thumbnail. Otherwise the decoded
        // bitmap is passed on, including the null that decodeFile returns for a file it cannot
        // read.
        if (imagePath != null) {
            view.setThumbnail(BitmapFactory.decodeFile(imagePath));
        }
    }

    @Override
    public void exportVideo(int width, int height, int editMode, String title, String description,
            final String outputPath, final ExportCallback callback) {
        if (description != null) {
            showHint(description);
        }
        // Resets progress before the export starts, so the view does not keep a value from an
        // earlier run.
        updateProgress(title, 0);
        VideoExportHelper helper = VideoExportHelper.getInstance();
        // The callback is set before export is called, so progress from this run reaches the view.
        helper.setExportCallback(new com.yixia.videoedit.ExportCallback() {
            @Override
            public void onFinished(String path) {
                // Reads the field instead of the title parameter, so a title set by a later
                // updateProgress call wins.
                updateProgress(VideoUploadPresenter.this.title, 100);
                // A new export has no upload yet: its record loses any earlier remote files.
                record(path, null, null);
                callback.onExported(path);
            }

            @Override
            public void onProgress(int progress) {
                updateProgress(VideoUploadPresenter.this.title, progress);
            }

            @Override
            public void onCancel() {
            }
        });
        helper.export(context, outputPath, width, height);
    }

    @Override
    public void uploadFile(final String videoPath, final String thumbnailPath, final UploadListener listener) {
        // The cover upload starts only after the video succeeds, so a video failure skips the
        // cover. A cover failure also ends in onCancel, even though the video is already uploaded.
        upload(videoPath, VIDEO_FILE_TYPE, new Uploaded() {
            @Override
            public void onUploaded(final String videoUrl) {
                upload(thumbnailPath, IMAGE_FILE_TYPE, new Uploaded() {
                    @Override
                    public void onUploaded(String thumbnailUrl) {
                        // The record keeps the local export path alongside both remote URLs before
                        // the listener is told.
                        updateProgress(title, 100);
                        record(videoPath, thumbnailUrl, videoUrl);
                        listener.onSuccess(videoUrl, thumbnailUrl);
                    }

                    @Override
                    public void onFailed() {
                        listener.onCancel();
                    }
                });
            }

            @Override
            public void onFailed() {
                listener.onCancel();
            }
        });
    }

    private static void record(String exportPath, String thumbnailUrl, String remoteUrl) {
        UploadVideoRepository.getInstance().save(StoragePaths.getProjectPath(), exportPath, thumbnailUrl, remoteUrl, 0);
    }

    /** Fetches a token for the file and uploads it; done hears the file's URL, on the main thread. */
    private static void upload(final String path, String fileType, final Uploaded done) {
        QiniuTokenRemoteDataSource.getInstance()
                .getToken(UserSession.getSessionId(), "logged", new File(path).getName(), fileType)
                .subscribeOn(Schedulers.io())
                .observeOn(MainThreadScheduler.getInstance())
                .subscribe(new RxObserver<TokenResult>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        done.onFailed();
                    }

                    @Override
                    public void onNext(final TokenResult result) {
                        // A missing result or missing data is treated like a request error.
                        if (result == null || result.data == null) {
                            done.onFailed();
                            return;
                        }
                        // The response's key and token are used for the upload. The URL that done
                        // receives also comes from this response, not from the uploader.
                        Uploader.uploadFile(result.data.file_key, result.data.token, path, new UploadCompletionListener() {
                            @Override
                            public void onSuccess() {
                                done.onUploaded(result.data.file_url);
                            }

                            @Override
                            public void onFailure() {
                                done.onFailed();
                            }
                        });
                    }
                });
    }

    /**
     * Gives the video step and the cover step one shared success and failure shape.
     */
    private interface Uploaded {
        void onUploaded(String url);

        void onFailed();
    }
}
