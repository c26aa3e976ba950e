/*
 * Base record for any element placed on a page, used directly and as the parent of ZCPageColumn.
 * It stores an ID, size strings, the relative-position strings rightOf, leftOf, below and above,
 * margins and paddings kept in Android Rect objects, a background color and image, alignment, an
 * optional action and error state. The component type is fixed at construction, and the error
 * message setter ignores null, so the message always stays a string.
 */
package com.zoho.android.zmlpagebuilder.zmlobjects;

import android.graphics.Rect;

/***
 * Class wrapper for all page components like panel, record view
 ***/

public class ZCPageComponent {

    private String componentID = "";
    private String width = "";
    private String height = "";
    private String minHeight = "";
    private String rightOf = "";
    private String leftOf = "";
    private String below = "";
    private String above = "";
    /**
     * Margins live in a Rect with one side per field, and getMarginBelow and setMarginBelow map to
     * its bottom. The field is package-private, so other classes in this package can read or
     * replace it directly.
     */
    Rect margins = new Rect(0,0,0,0);
    private String cornerRadius = "";
    private String bgColor = "";
    /**
     * Holds -1 until a constructor sets it, and there is no setter, so the type is fixed once the
     * object exists.
     */
    private int compType = -1;
    private String fieldValues = "";
    /**
     * Uses the same Rect layout as margins, with one side per field, all starting at 0.
     */
    Rect paddings = new Rect(0,0,0,0);
    private String bgImageValue = "";
    /**
     * The defaults place content in the middle vertically and in the center horizontally.
     */
    private String vAlignment = "middle";
    private String hAlignment = "center";
    /**
     * The single padding and margin ints are kept apart from the per-side Rect values, and setting
     * one does not change the other; for example, setPadding(8) leaves getPaddingLeft at 0.
     */
    private int padding = 0;
    private int margin = 0;
    /**
     * Null when the component has no action attached.
     */
    private ZCPageAction pageAction = null;

    /**
     * The flag and errorMsg are set separately, so setting a message does not raise the flag.
     */
    private boolean isErrorOccurred = false;
    private String errorMsg = "";
    private int elementType = -1;

    /**
     * Keeps compType at -1.
     */
    public ZCPageComponent(){

    }

    public ZCPageComponent(int compType){
        this.compType = compType;
    }

    @Override
    public String toString() {
        // Joins the ID, both alignments and the type, for example "componentID: c1;position:
        // middle center;compType: 3".
        return "componentID: " + componentID + ";position: " + vAlignment+" "+hAlignment + ";compType: " + compType;
    }

    public String getComponentID() {
        return componentID;
    }
    public void setComponentID(String componentID) {
        this.componentID = componentID;
    }

    public String getRightOf(){
        return rightOf;
    }
    public void setRightOf(String rightOf) {
        this.rightOf = rightOf;
    }
    public String getLeftOf() {
        return leftOf;
    }
    public void setLeftOf(String leftOf) {
        this.leftOf = leftOf;
    }
    public String getBelow() {
        return below;
    }
    public void setBelow(String below) {
        this.below = below;
    }
    public String getAbove() {
        return above;
    }
    public void setAbove(String above){
        this.above = above;
    }

    public int getMarginTop() {
        return margins.top;
    }
    /**
     * Writes straight into the margins Rect, so any code in the package holding that Rect sees the
     * change.
     */
    public void setMarginTop(int marginTop) {
        this.margins.top = marginTop;
    }
    public int getMarginLeft() {
        return margins.left;
    }
    public void setMarginLeft(int marginLeft) {
        this.margins.left = marginLeft;
    }
    public int getMarginRight() {
        return margins.right;
    }
    public void setMarginRight(int marginRight) {
        this.margins.right = marginRight;
    }
    public int getMarginBelow() {
        return margins.bottom;
    }
    public void setMarginBelow(int marginBelow) {
        this.margins.bottom = marginBelow;
    }
    public int getCompType() {
        return this.compType;
    }

    public String getWidth() {
        return this.width;
    }
    public void setWidth(String width) {
        this.width = width;
    }
    public String getHeight() {
        return this.height;
    }
    public void setHeight(String height) {
        this.height = height;
    }

    public String getCornerRadius() {
        return this.cornerRadius;
    }
    public void setCornerRadius(String cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    public String getBgColor() {
        return this.bgColor;
    }
    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public String getFieldValues() {
        return this.fieldValues;
    }
    public void setFieldValues(String fieldValues) {
        this.fieldValues = fieldValues;
    }

    public void setIsExternalDataType(boolean isExternalDataType) {

    }

    public void setExternalDataType(String externalDataType) {

    }

    public String getMinHeight() {
        return minHeight;
    }

    public void setMinHeight(String minHeight) {
        this.minHeight = minHeight;
    }

    public void setPaddingLeft(int padding) {
        this.paddings.left = padding;
    }
    public void setPaddingRight(int padding) {
        this.paddings.right = padding;
    }
    public void setPaddingTop(int padding) {
        this.paddings.top = padding;
    }
    public void setPaddingBottom(int padding) {
        this.paddings.bottom = padding;
    }

    public int getPaddingLeft() {
        return this.paddings.left;
    }
    public int getPaddingRight() {
        return this.paddings.right;
    }
    public int getPaddingTop() {
        return this.paddings.top;
    }
    public int getPaddingBottom() {
        return this.paddings.bottom;
    }

    public String getVAlignment() {
        return vAlignment;
    }

    public void setVAlignment(String vAlignment) {
        this.vAlignment = vAlignment;
    }

    public String getHAlignment() {
        return hAlignment;
    }

    public void setHAlignment(String hAlignment) {
        this.hAlignment = hAlignment;
    }

    public void setPadding(int padding) {
        this.padding = padding;
    }

    public int getPadding() {
        return padding;
    }

    public void setMargin(int margin) {
        this.margin = margin;
    }

    public int getMargin() {
        return margin;
    }

    public String getBgImageValue() {
        return bgImageValue;
    }

    public void setBgImageValue(String bgImageValue) {
        this.bgImageValue = bgImageValue;
    }

    public ZCPageAction getPageAction() {
        return pageAction;
    }

    public void setPageAction(ZCPageAction pageAction) {
        this.pageAction = pageAction;
    }

    public void setErrorOccurred(boolean isErrorOccurred) {
        this.isErrorOccurred = isErrorOccurred;
    }

    public boolean isErrorOccurred() {
        return isErrorOccurred;
    }

    /**
     * A null message is dropped and the previous one is kept; for example, setErrorMsg("x")
     * followed by setErrorMsg(null) leaves "x".
     */
    public void setErrorMsg(String msg) {
        if(msg == null){
            return;
        }
        this.errorMsg = msg;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    /**
     * Separate from compType, and -1 until set.
     */
    public void setElementType(int type) {
        this.elementType = type;
    }

    public int getElementType() {
        return this.elementType;
    }



}
