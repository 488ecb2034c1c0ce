// Stand-in for the live makeup engine's beauty settings.
package com.jallatra.livemakeup;

/**
 * Strengths of the four beauty filters.
 */
public class MakeupParam {
    private int whitenIntensity;
    private int softenSkinIntensity;
    private int colorAdjustIntensity;
    private int rosyIntensity;

    public void setWhitenIntensity(int value) {
        whitenIntensity = value;
    }

    public void setSoftenSkinIntensity(int value) {
        softenSkinIntensity = value;
    }

    public void setColorAdjustIntensity(int value) {
        colorAdjustIntensity = value;
    }

    public void setRosyIntensity(int value) {
        rosyIntensity = value;
    }
}
