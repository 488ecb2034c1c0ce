/*
 * Holds one navigation entry: a name, an image id and a new-icon flag.
 */
package com.yixia.videomaster.data;

/**
 * 导航栏选项目
 */

public class Menu {
    public String name;
    public int imgResId;
    public boolean showNewIcon;
}
