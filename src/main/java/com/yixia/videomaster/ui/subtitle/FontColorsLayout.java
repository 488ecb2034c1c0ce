/*
 * Shows a horizontal row of colour swatches with a lightness slider, and reports the chosen colour
 * to listener as a hex string plus a lightness value. The color field holds the base swatch
 * colour. Picking a swatch sets it, retints the slider and reports it, while slider gestures
 * report that same base colour with the slider's value. setColorWithLightness and state restore
 * push a colour back into the adapter's selection and the slider.
 */
package com.yixia.videomaster.ui.subtitle;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.yixia.videomaster.R;
import com.yixia.videomaster.widget.slider.LightnessSlider;

import unnamed.ColorAdapter;
import unnamed.ColorPickerListener;
import unnamed.ColorUtils;
import unnamed.DensityUtils;
import unnamed.FeatureGate;
import unnamed.FontColorPickListener;
import unnamed.ValueListener;

public class FontColorsLayout extends FrameLayout {

    static final String TAG = FontColorsLayout.class.getSimpleName();

    public FontColorPickListener listener;
    RecyclerView recyclerView;
    LightnessSlider lightnessSlider;
    /**
     * Adapter position of the last swatch picked, written only in onColorPicked; the drawing-order
     * callback uses it as the child index to draw last.
     */
    int selectedIndex;

    /**
     * Base swatch colour with no lightness applied, white until changed; slider callbacks send
     * this value rather than a lightened one.
     */
    int color = Color.WHITE;

    private ColorAdapter adapter;

    public FontColorsLayout(Context context) {
        this(context, null);
    }

    public FontColorsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        View view = inflate(getContext(), R.layout.font_colors_layout, this);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        lightnessSlider = (LightnessSlider) view.findViewById(R.id.lightness_slider);

        adapter = new ColorAdapter(getContext(), recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setWillNotDraw(true);
        // Both ends of a slider gesture report the current base colour with the slider value.
        // onColorChangeFinished fires only at the end of the gesture.
        lightnessSlider.setValueListener(new ValueListener() {
            @Override
            public void onValueChanging(float value) {
                if (listener != null) {
                    listener.onColorChanged(ColorUtils.toHexString(color, false), value);
                }
            }

            @Override
            public void onValueChangeFinished(float value) {
                if (listener != null) {
                    listener.onColorChangeFinished(ColorUtils.toHexString(color, false), value);
                }
            }
        });
        // Slider and adapter selection start on the white default, and both are set before
        // adapter.listener is assigned below.
        lightnessSlider.setColor(color);
        adapter.selectColor(color);
        adapter.listener = new ColorPickerListener() {
            @Override
            public void onColorPicked(int position, String color) {
                selectedIndex = position;
                FontColorsLayout.this.color = Color.parseColor(color);
                lightnessSlider.setColor(FontColorsLayout.this.color);
                if (listener != null) {
                    // Black is reported with lightness 0 and every other swatch with 1; for
                    // example "#000000" parses to Color.BLACK and sends 0f.
                    if (Color.parseColor(color) == Color.BLACK) {
                        listener.onColorChanged(color, 0f);
                    } else {
                        listener.onColorChanged(color, 1f);
                    }
                }
            }

            @Override
            public void onSelectionVisible() {
                // The custom drawing order exists only while the feature gate is on and the
                // selection is visible; onSelectionHidden restores the default order.
                if (FeatureGate.isEnabled()) {
                    // Draw the selected child last so it stays on top of its neighbours
                    recyclerView.setChildDrawingOrderCallback(new RecyclerView.ChildDrawingOrderCallback() {

                        private int iteration;

                        @Override
                        public int onGetChildDrawingOrder(int childCount, int nextChildIndexToRender) {
                            int nextChildIndex;
                            // Each draw pass asks for slots 0 to childCount-1. The last slot gets
                            // selectedIndex and the others take iteration in turn, skipping
                            // selectedIndex. With 4 children and selectedIndex 1 the slots return
                            // 0, 2, 3, then 1, so the selected swatch is drawn over the rest.
                            if (nextChildIndexToRender == childCount - 1) {
                                iteration = 0;

                                nextChildIndex = selectedIndex;
                            } else {
                                if (iteration == selectedIndex) {
                                    ++iteration;
                                }

                                nextChildIndex = Math.min(iteration++, childCount - 1);
                            }

                            return nextChildIndex;
                        }

                    });
                }
            }

            @Override
            public void onSelectionHidden() {
                recyclerView.setChildDrawingOrderCallback(null);
            }
        };

        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The slider is measured first so its height plus vertical margins can be passed as
        // heightUsed, leaving the recycler only the remaining height.
        measureChildWithMargins(lightnessSlider, widthMeasureSpec, 0, heightMeasureSpec, 0);
        FrameLayout.LayoutParams lightnessLayoutParams = (FrameLayout.LayoutParams) lightnessSlider.getLayoutParams();
        int totalHeight = lightnessSlider.getMeasuredHeight() + lightnessLayoutParams.topMargin + lightnessLayoutParams.bottomMargin;

        measureChildWithMargins(recyclerView, widthMeasureSpec, 0, heightMeasureSpec, totalHeight);

        int horizontalPadding = DensityUtils.dpToPx(getResources(), 26f);
        // The vertical padding centres a 48dp band of swatches: a recycler measured at 148dp gets
        // (148 - 48) / 2 = 50dp above and below.
        int recyclerViewVPadding = (recyclerView.getMeasuredHeight() - DensityUtils.dpToPx(getResources(), 48f)) / 2;
        recyclerView.setPadding(horizontalPadding, recyclerViewVPadding, horizontalPadding, recyclerViewVPadding);

        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle state = new Bundle();
        // Only the base colour is saved; selectedIndex and the slider's lightness are not part of
        // the state.
        state.putParcelable("superState", super.onSaveInstanceState());
        state.putInt("color", color);
        return state;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            color = bundle.getInt("color");
            lightnessSlider.setColor(color);
            adapter.selectColor(color);
            // The superclass gets back its own Parcelable unwrapped from the Bundle; a non-Bundle
            // state is passed through unchanged.
            state = bundle.getParcelable("superState");
        }
        super.onRestoreInstanceState(state);
    }

    /**
     * Selects the base colour in the adapter while the slider shows it with the lightness applied
     * through ColorUtils.withBrightness, then scrolls to the swatch. A position of -1 means the
     * colour is not among the swatches, and no scroll happens. This method calls no listener
     * itself and leaves selectedIndex unchanged.
     */
    public final void setColorWithLightness(String standardColor, float lightness) {
        if (adapter != null) {
            color = Color.parseColor(standardColor);

            int brightnessColor = ColorUtils.withBrightness(color, lightness);
            String strColor = ColorUtils.toHexString(brightnessColor, false);
            int position = adapter.selectColor(color);
            lightnessSlider.setColor(brightnessColor);
            if (position != -1) {
                recyclerView.scrollToPosition(position);
            }
        }
    }

}
