/*
 * Stand-in for the swipemenulistview library's SwipeMenu: the buttons of one row's menu, filled
 * by a SwipeMenuCreator when the row's menu is opened.
 */
package com.baoyz.swipemenulistview;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class SwipeMenu {

    private final Context context;
    private final int position;
    private final List<SwipeMenuItem> menuItems = new ArrayList<SwipeMenuItem>();

    public SwipeMenu(Context context, int position) {
        this.context = context;
        this.position = position;
    }

    public Context getContext() {
        return context;
    }

    /** The list position of the row the menu belongs to. */
    public int getPosition() {
        return position;
    }

    public void addMenuItem(SwipeMenuItem item) {
        menuItems.add(item);
    }

    public List<SwipeMenuItem> getMenuItems() {
        return menuItems;
    }

    public SwipeMenuItem getMenuItem(int index) {
        return menuItems.get(index);
    }
}
