/*
 * Describes a list component: the layout used for each row, the actions run on tap, the column
 * count, whether rows render as cards, and the row data. Only the tap actions, row layout, column
 * count, card flag and data are stored; the other action and layout-string setters accept their
 * arguments and keep nothing. It does not extend ZCPageComponent, so it carries none of that
 * class's shared state.
 */
package com.zoho.android.zmlpagebuilder.zmlobjects;

import java.util.ArrayList;
import java.util.List;

public class ZCPageList {

    private ZCPageLayout listRowLayout = null;
    private List<ZCPageAction> onTapActions = new ArrayList<>();
    /**
     * Defaults to 3 and the setter accepts any value without a range check.
     */
    private int numberOfCols = 3;
    private boolean isCard = false;


    /**
     * Null until setData is called, so getData returns null for a list that never received data.
     */
    private List<ZCPageListData> data;

    public ZCPageList() { }

    @Override
    public String toString() {
        // Only the tap actions appear in the string form, so two lists with different layouts or
        // data can print the same.
        return "onTapActions: "+onTapActions;
    }

    public ZCPageLayout getListRowLayout() {
        return listRowLayout;
    }

    public void setListRowLayout(ZCPageLayout listRowLayout) {
        this.listRowLayout = listRowLayout;
    }

    public void setLayoutString(String layoutString) { }

    public void setOnTapActions(List<ZCPageAction> onTapActions) {
        // Replaces the initial empty list with the given reference, which may be null.
        this.onTapActions = onTapActions;
    }

    public List<ZCPageAction> getOnTapActions() {
        return onTapActions;
    }

    public void setListfooterActions(List<ZCPageAction> listFooterActions) { }

    public void setOnLongPressActions(List<ZCPageAction> longPressActions) { }

    public void setOnLeftSwipeActions(List<ZCPageAction> leftSwipeActions) { }

    public void setOnRightSwipeActions(List<ZCPageAction> rightSwipeActions) { }

    public void setData(List<ZCPageListData> listData){
        this.data = listData;
    }

    public List<ZCPageListData> getData(){return data;}

    public int getNumberOfCols() {
        return numberOfCols;
    }

    public void setNumberOfCols(int numberOfCols) {
        this.numberOfCols = numberOfCols;
    }

    public boolean isCard() {
        return isCard;
    }

    public void setCard(boolean card) {
        isCard = card;
    }
}
