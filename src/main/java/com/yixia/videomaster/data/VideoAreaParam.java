/*
 * Two static settings shared across the process, with getters and setters and no validation: a
 * drag flag starting true and an int starting at 1.
 */
package com.yixia.videomaster.data;

public class VideoAreaParam {
    private static boolean isAreaDrag = true;
    private static int areaWH = 1;

    public static boolean isAreaDrag() {
        return isAreaDrag;
    }

    public static void setIsAreaDrag(boolean isDrag) {
        isAreaDrag = isDrag;
    }

    public static int getAreaWH() {
        return areaWH;
    }

    public static void setAreaWH(int WH) {
        areaWH = WH;
    }
}
