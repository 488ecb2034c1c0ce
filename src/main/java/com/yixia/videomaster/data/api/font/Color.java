/*
 * Holds a color string and a selected flag, with equality over both fields.
 */
package com.yixia.videomaster.data.api.font;

public class Color{

    public String color;
    public boolean selected;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Color color1 = (Color) o;

        if (selected != color1.selected) return false;
        return color != null ? color.equals(color1.color) : color1.color == null;

    }

    @Override
    public int hashCode() {
        int result = color != null ? color.hashCode() : 0;
        // Multiplies the color's hash by 31 and adds 1 when selected, so a null color hashes to 1
        // when selected and to 0 otherwise.
        result = 31 * result + (selected ? 1 : 0);
        return result;
    }
}
