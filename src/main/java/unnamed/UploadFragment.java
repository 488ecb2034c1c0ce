package unnamed;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.yixia.videomaster.data.drafts.ProjectInfo;

/**
 * Progress dialog of an export or upload: the video's cover, a hint, and a title with a progress
 * bar. uploadController hears when the views exist; an UploadPresenter then fills them.
 */
public final class UploadFragment extends BaseDialogFragment {
    public DialogCallback uploadController;
    private ImageView thumbnailView;
    private TextView hintView;
    private TextView titleView;
    private ProgressBar progressBar;

    public static UploadFragment newInstance() {
        return new UploadFragment();
    }

    /** The fragment that shows this dialog, so it can be reached as the target fragment. */
    public void setHostFragment(Fragment host) {
        setTargetFragment(host, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().setCanceledOnTouchOutside(false);
        setCancelable(false);
        View view = inflater.inflate(R.layout.dialog_upload, container, false);
        thumbnailView = (ImageView) view.findViewById(R.id.upload_thumbnail);
        hintView = (TextView) view.findViewById(R.id.upload_hint);
        titleView = (TextView) view.findViewById(R.id.upload_title);
        progressBar = (ProgressBar) view.findViewById(R.id.upload_progress);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (uploadController != null) {
            uploadController.onCreated();
        }
    }

    /** Gives the cover the frame ratio of the project, keeping its width. */
    public void adjustLayout() {
        ViewGroup.LayoutParams params = thumbnailView.getLayoutParams();
        params.height = (int) (params.width / ProjectInfo.getFrameRatio());
        thumbnailView.setLayoutParams(params);
    }

    void setHint(String hint) {
        hintView.setText(hint);
    }

    void setProgress(String title, int progress) {
        titleView.setText(title + " " + progress + "%");
        progressBar.setProgress(progress);
    }

    void setThumbnail(Bitmap bitmap) {
        thumbnailView.setImageBitmap(bitmap);
    }
}
