package com.yixia.videomaster.data.media;

/**
 * A picture of the phone's albums offered in the feedback picture picker, and whether it is
 * picked.
 */
public class ImageBean {
    private String path;
    private boolean isSelected;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
