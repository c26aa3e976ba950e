/*
 * Stand-in for the swipemenulistview library's SwipeMenuCreator: fills a row's menu when it opens.
 * A SwipeMenuListView uses the creator given to setMenuCreator or, failing that, its adapter when
 * the adapter implements this interface.
 */
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}
