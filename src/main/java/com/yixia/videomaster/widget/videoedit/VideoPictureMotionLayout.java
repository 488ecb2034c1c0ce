/*
 * Lets the user choose between a still picture and a motion effect for the clip at
 * VideoEditParam.getPosition(). The constructor inflates the layout, loads that clip's EditInfo
 * and highlights whichever option it already stores, without applying anything. A click on either
 * option updates the highlight and calls applyMotion. applyMotion writes the start and end scale
 * and offsets into EditInfo, sets the engine's image motion mode and hands the same values to the
 * ClipEditorApi controller. When the controller runs its completion callback, motionListener is
 * told.
 */
package com.yixia.videomaster.widget.videoedit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yixia.videoedit.VideoEditManager;
import com.yixia.videomaster.R;
import com.yixia.videomaster.data.VideoEditParam;
import com.yixia.videomaster.data.drafts.EditInfo;
import com.yixia.videomaster.data.drafts.ProjectInfo;

import unnamed.ClipEditor;
import unnamed.ClipEditorApi;
import unnamed.PictureMotionListener;
import unnamed.ToastUtil;

public class VideoPictureMotionLayout extends RelativeLayout implements View.OnClickListener {

    private LinearLayout staticLayout;
    private LinearLayout motionLayout;
    private ImageView staticIcon;
    private ImageView motionIcon;
    private TextView staticText;
    private TextView hintText;

    /**
     * Set to ClipEditor.getInstance() in the constructor; it is public, so it can be reassigned
     * before a click.
     */
    public ClipEditorApi motionController;
    /**
     * Fetched once, for the position current at construction, and edited in place by every
     * applyMotion call.
     */
    private EditInfo editInfo;

    public VideoPictureMotionLayout(Context context) {
        this(context, null);
    }

    public VideoPictureMotionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        inflate(getContext(), R.layout.view_picture_motion_layout, this);
        motionController = ClipEditor.getInstance();

        // The result is dereferenced a few lines below, so the position must already have an
        // EditInfo.
        editInfo = ProjectInfo.getEditInfo(VideoEditParam.getPosition());
        staticLayout = (LinearLayout) findViewById(R.id.static_layout);
        motionLayout = (LinearLayout) findViewById(R.id.motion_layout);
        staticIcon = (ImageView) findViewById(R.id.static_icon);
        motionIcon = (ImageView) findViewById(R.id.motion_icon);
        staticText = (TextView) findViewById(R.id.static_text);
        hintText = (TextView) findViewById(R.id.motion_text);

        staticLayout.setOnClickListener(this);
        motionLayout.setOnClickListener(this);

        if (editInfo.isPictureMotion()) {
            setStaticSelected(false);
            setMotionSelected(true);
        } else {
            setStaticSelected(true);
            setMotionSelected(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.static_layout:
                setStaticSelected(true);
                setMotionSelected(false);
                // Static means scale 1 and zero offsets at both ends, so the picture does not move
                // over the clip.
                applyMotion(false, 1.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f);
                break;
            case R.id.motion_layout:
                setStaticSelected(false);
                setMotionSelected(true);

                // Scale 1 plus the clip's rotation and position give a pair of pixel offsets, used
                // as x at index 0 and y at index 1.
                float[] startOffsetPxs = ClipEditor.computePictureOffsets(1f, editInfo.getRotate(),
                        VideoEditParam.getPosition());
                float[] endOffsetPxs = ClipEditor.computePictureOffsets(1f, editInfo.getRotate(),
                        VideoEditParam.getPosition());
                // Start and end use opposite signs on both axes, so the end point mirrors the
                // start through the centre. Equal offsets also raise the start scale. Example:
                // offsets [20, 20] give start scale 1.5 at (-20, 20), ending at scale 1 at (20,
                // -20).
                applyMotion(true,
                        startOffsetPxs[0] == startOffsetPxs[1] ? 1.5f : 1.0f, -startOffsetPxs[0],
                        startOffsetPxs[1], 1.0f, endOffsetPxs[0], -endOffsetPxs[1]);
                break;
            case R.id.motion_text:
                ToastUtil.show("hi");
                break;
        }
    }

    /**
     * Public, so callers can apply their own values. EditInfo is written before the controller
     * call, which means the listener sees the updated values.
     */
    public final void applyMotion(boolean isMotion, float startScale,
                             float startOffsetX, float startOffsetY, float endScale, float endOffsetX, float endOffsetY) {
        editInfo.setPictureMotion(isMotion);
        editInfo.setPictureStartScale(startScale);
        editInfo.setPictureStartOffsetX(startOffsetX);
        editInfo.setPictureStartOffsetY(startOffsetY);
        editInfo.setPictureEndScale(endScale);
        editInfo.setPictureEndOffsetX(endOffsetX);
        editInfo.setPictureEndOffsetY(endOffsetY);

        if (isMotion) {
            // The engine gets one of two mode codes, depending only on isMotion.
            VideoEditManager.setImageMotionMode(VideoEditParam.getPosition(), 3);
        } else {
            VideoEditManager.setImageMotionMode(VideoEditParam.getPosition(), 4);
        }


        // The lambda captures this local, and the listener gets the same EditInfo object that was
        // just written.
        final EditInfo info = editInfo;
        motionController.setClipImageMotion(VideoEditParam.getPosition(), info.getPictureStartScale(),
                info.getPictureStartOffsetX(), info.getPictureStartOffsetY(),
                info.getPictureEndScale(), info.getPictureEndOffsetX(),
                info.getPictureEndOffsetY(), () -> {
                    // The field is read when the callback runs, so a listener set or cleared after
                    // applyMotion still counts.
                    if (motionListener != null) {
                        motionListener.onMotionApplied(info);
                    }
                });
    }

    /**
     * Optional; when null, applied motions are not reported.
     */
    public PictureMotionListener motionListener;

    /**
     * Only the icon and the label colour change; the static label text is left as is.
     */
    private void setStaticSelected(boolean isStaticSelected) {
        if (isStaticSelected) {
            staticIcon.setImageResource(R.drawable.video_edit_image_static_selected);
            staticText.setTextColor(getResources().getColor(R.color.video_edit_font_style_black));
        } else {
            staticIcon.setImageResource(R.drawable.video_edit_image_static_default);
            staticText.setTextColor(getResources().getColor(R.color.white));
        }
    }

    /**
     * Both branches set the same hint string; only the icon and the colour differ.
     */
    private void setMotionSelected(boolean isMotionSelected) {
        if (isMotionSelected) {
            motionIcon.setImageResource(R.drawable.video_edit_image_motion_selected);
            hintText.setTextColor(getResources().getColor(R.color.video_edit_font_style_black));
            hintText.setText(getResources().getString(R.string.hint_motion));
        } else {
            motionIcon.setImageResource(R.drawable.video_edit_image_motion_default);
            hintText.setTextColor(getResources().getColor(R.color.white));
            hintText.setText(getResources().getString(R.string.hint_motion));
        }
    }
}
