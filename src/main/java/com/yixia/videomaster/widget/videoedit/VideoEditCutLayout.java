/*
 * A trim panel for the clip at VideoEditParam's position, showing six thumbnail frames under a
 * range seek bar. setDeleteRange reloads the thumbnails, sizes the bar to the clip duration
 * divided by speed and selects the given range. CutRangeListener later writes edits back into
 * startDelTime and endDelTime by multiplying by speed. frameLoader, containerWidth,
 * containerHeight and speed must be set before setDeleteRange, since it reads them directly.
 */
package com.yixia.videomaster.widget.videoedit;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yixia.videoedit.VideoEditManager;
import com.yixia.videomaster.R;
import com.yixia.videomaster.data.VideoEditParam;
import com.yixia.videomaster.widget.videocut.seekbar.RangeSeekBar;

import unnamed.BounceAnimationProxy;
import unnamed.BounceTarget;
import unnamed.ClipEditorApi;
import unnamed.DensityUtils;
import unnamed.ThumbnailLoader;
import unnamed.ThumbnailRequest;
import unnamed.TrimListener;

public class VideoEditCutLayout extends RelativeLayout implements View.OnClickListener {

    public ClipEditorApi videoEditor;
    public RangeSeekBar rangeSeekBar;
    public TrimListener cutListener;
    public ThumbnailLoader frameLoader;
    public Activity activity;
    /**
     * Pixel size used for the thumbnail strip; zero until the owner assigns it.
     */
    public int containerWidth;
    public int containerHeight;
    /**
     * Trim bounds in clip time, equal to the bar value times speed; set both by setDeleteRange and
     * by CutRangeListener.
     */
    public int endDelTime;
    public int startDelTime;
    public float endSeconds = 0;
    public float startSeconds = 0;
    public long realDuration;
    /**
     * Bar values are clip times divided by this factor, so a larger speed shortens the bar's span.
     */
    public float speed = 1.0f;
    TextView startView, endView;
    float offset = 0;
    private LinearLayout thumbContainer;

    public VideoEditCutLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        final View cutContainer = inflater.inflate(R.layout.item_videoedit_cutvideo, this);
        // The editor's duration is multiplied by 1000, the same scale setDeleteRange uses for the
        // trim bounds.
        realDuration = (long) (VideoEditManager.getClipRealDuration(VideoEditParam.getPosition())
                * 1000);
        rangeSeekBar = (RangeSeekBar) cutContainer.findViewById(R.id.seekBar);
        thumbContainer = (LinearLayout) cutContainer.findViewById(R.id.thumContainer);
        startView = (TextView) cutContainer.findViewById(R.id.start);
        endView = (TextView) cutContainer.findViewById(R.id.end);
        startView.setVisibility(GONE);
        endView.setVisibility(GONE);

        endView.setEnabled(true);
        endView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                BounceAnimationProxy.invokeWithBounce(new BounceTarget() {
                    @Override
                    public void execute() {
                    }
                }, endView);
            }
        });
        startView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                BounceAnimationProxy.invokeWithBounce(new BounceTarget() {
                    @Override
                    public void execute() {
                    }
                }, startView);
            }
        });
    }

    /**
     * Keeps the Activity as well, which the attribute-based constructor leaves null.
     */
    public VideoEditCutLayout(Activity context) {
        this(context, null);
        this.activity = context;
    }

    /**
     * Method:setDeleteRange
     * <p>
     * Description:调整剪辑
     */
    public final void setDeleteRange(final float from, final float to) {
        loadThumbnails();
        // Read again here so the bar matches whichever clip the position points to at call time.
        realDuration = (long) (VideoEditManager.getClipRealDuration(VideoEditParam.getPosition())
                * 1000);
        // Inputs are seconds; only the start is clamped, so a from of -0.2 gives 0 while to is
        // used as given, e.g. 4.5 becomes 4500.
        final float trimIn = Math.max(from * 1000, 0f);
        final float trimOut = to * 1000;
        startDelTime = (int) trimIn;
        endDelTime = (int) trimOut;
        new StringBuilder().append("mStartDelTime-")
                .append(trimIn)
                .append(" mEndDelTime-")
                .append(trimOut)
                .append("mSpeed=")
                .append(speed)
                .append("time=")
                .append(realDuration);
        // The bar works in speed-scaled units: with realDuration 10000 and speed 2 it spans 0 to
        // 5000, and a trimIn of 2000 selects 1000.
        rangeSeekBar.setValues(0, realDuration / speed);
        // The selection is first widened to the full span, then narrowed to the trim bounds,
        // minimum before maximum each time.
        rangeSeekBar.setSelectedMin(0);
        rangeSeekBar.setSelectedMax(realDuration / speed);
        rangeSeekBar.setSelectedMin(trimIn / speed);
        rangeSeekBar.setSelectedMax(trimOut / speed);
    }

    /**
     * 加载剪辑缩略图
     */
    public final void loadThumbnails() {
        // Frames are spaced evenly from the start, so the last one sits at five sixths of the
        // duration, not at the end.
        final int thumbnailCount = 6;
        // Cleared first so each call replaces the strip instead of appending another six frames.
        thumbContainer.removeAllViews();
        final String path = VideoEditManager.getClipFilePath(VideoEditParam.getPosition());
        for (int i = 0; i < thumbnailCount; i++) {
            ThumbnailRequest request = new ThumbnailRequest();
            request.filePath = path;
            // realDuration / 6 is long division and truncates before scaling: 10000 gives 1666 per
            // step, so frame 3 asks for 4998000.
            request.timeStamp = realDuration / thumbnailCount * i * 1000;
            request.size = (int) DensityUtils.dpToPx(45);
            new StringBuilder().append("timeStamp=")
                    .append(request.timeStamp)
                    .append(" time=")
                    .append(realDuration);
            ImageView frame = new ImageView(getContext());
            RelativeLayout.LayoutParams theLP = (RelativeLayout.LayoutParams) thumbContainer.getLayoutParams();
            theLP.width = containerHeight;
            theLP.height = containerHeight;
            frame.setLayoutParams(theLP);
            frame.setScaleType(ImageView.ScaleType.CENTER_CROP);
            frame.setImageResource(2130837777);
            // frameLoader has no null check here, so it must be assigned before this runs.
            frameLoader.load(request, frame);
            thumbContainer.addView(frame);
        }
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) thumbContainer.getLayoutParams();
        lp.width = containerWidth;
        lp.height = containerHeight;
        thumbContainer.setLayoutParams(lp);

    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.end:
                break;
            case R.id.start:
                break;
        }
    }

}
