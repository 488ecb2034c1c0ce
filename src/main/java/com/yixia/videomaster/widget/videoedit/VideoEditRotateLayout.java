/*
 * A row of four radio options for rotating the current clip by 0, 1, 2 or 3 quarter turns.
 * selectRotation must be called first: it obtains the ClipEditor instance and attaches this as the
 * change listener, so checked changes reach the editor only after that. Every change, accepted or
 * rejected, ends with each registered OnRotateListener receiving the rotation now in effect.
 */
package com.yixia.videomaster.widget.videoedit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioGroup;

import com.yixia.videomaster.R;
import com.yixia.videomaster.data.VideoEditParam;

import java.util.ArrayList;
import java.util.List;

import unnamed.ClipEditor;
import unnamed.ClipEditorApi;
import unnamed.DensityUtils;
import unnamed.OnRotateListener;

public class VideoEditRotateLayout extends RadioGroup implements RadioGroup.OnCheckedChangeListener {

    /**
     * Listeners are notified in the order added; adding one twice notifies it twice.
     */
    private List<OnRotateListener> listeners = new ArrayList<>();
    private RadioGroup radioGroup;
    private ClipEditorApi videoEditor;
    /**
     * Last rotation accepted by the editor or set by selectRotation, as a quarter-turn count.
     */
    private int rotation;

    public final void addListener(OnRotateListener listener) {
        listeners.add(listener);
    }

    public VideoEditRotateLayout(Context context) {
        this(context, null);
    }

    public VideoEditRotateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View cutContainer = inflater.inflate(R.layout.item_videoedit_rotate, this);
        radioGroup = (RadioGroup) cutContainer.findViewById(R.id.radio);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int paddingWidth = MeasureSpec.getSize(widthMeasureSpec);
        float normalWidth = DensityUtils.dpToPx(44) * 4;
        // Splits the width left over by four 44 dp buttons into tenths: at 1080 px and density 3,
        // (1080 - 528) / 10 gives 55 px each side.
        int padding = (int) ((paddingWidth - normalWidth) / 10f);
        this.setPadding(padding, 0, padding, 0);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        int rotation = 0;
        switch (checkedId) {
            case R.id.rotate_0:
                rotation = 0;
                break;
            case R.id.rotate_90:
                rotation = 1;
                break;
            case R.id.rotate_180:
                rotation = 2;
                break;
            case R.id.rotate_270:
                rotation = 3;
                break;
            default:
                throw new IllegalArgumentException("checkedId is not exist!");
        }
        int position = VideoEditParam.getPosition();
        // If the editor rejects the change, listeners receive the current rotation, not the
        // rejected one, and the current option is checked again. this.rotation tracks the last
        // accepted value.
        if (videoEditor.setClipRotation(position, rotation)) {
            this.rotation = rotation;
        } else {
            rotation = this.rotation;
            // Detached so that re-checking the old option does not call back into this method;
            // selectRotation attaches it again.
            radioGroup.setOnCheckedChangeListener(null);
            selectRotation(rotation);
        }
        notifyRotation(rotation);

    }

    private void notifyRotation(int rotation) {
        for (OnRotateListener listener : listeners) {
            listener.onRotate(rotation);
        }
    }

    public final void selectRotation(int rotation) {
        this.rotation = rotation;
        videoEditor = ClipEditor.getInstance();
        int id = R.id.rotate_0;
        // Values outside 1 to 3 fall back to the 0-degree option, though the field keeps the value
        // passed in.
        switch (rotation) {
            case 1:
                id = R.id.rotate_90;
                break;
            case 2:
                id = R.id.rotate_180;
                break;
            case 3:
                id = R.id.rotate_270;
                break;
        }
        // Checking before attaching the listener means that a call made while the listener is
        // detached, as on first use or after a rejection, does not reach the editor.
        radioGroup.check(id);
        radioGroup.setOnCheckedChangeListener(this);
    }
}
