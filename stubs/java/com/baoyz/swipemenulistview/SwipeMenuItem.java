/*
 * Stand-in for the swipemenulistview library's SwipeMenuItem: one button of a row's swipe menu,
 * with a title, an optional icon and background, and a width in pixels (0 = as wide as its title).
 */
package com.baoyz.swipemenulistview;

import android.graphics.drawable.Drawable;

public class SwipeMenuItem {

    private String title;
    private Drawable icon;
    private Drawable background;
    private int width;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public Drawable getBackground() {
        return background;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
