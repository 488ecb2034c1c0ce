/*
 * Holds a color string and whether it is selected, with value equality over both fields.
 */
package com.yixia.videomaster.data.font;

/**
 * 颜色对应实体
 */
public class Color {
    public String color;
    public boolean selected;

    /**
     * Equal only when both the color string (null matching null) and the selected flag match, so
     * one color selected and unselected counts as two values.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        Color color1 = (Color) o;

        if (selected != color1.selected) {
            return false;
        }
        return color != null ? color.equals(color1.color) : color1.color == null;

    }

    @Override
    public int hashCode() {
        int result = color != null ? color.hashCode() : 0;
        result = 31 * result + (selected ? 1 : 0);
        return result;
    }
}
