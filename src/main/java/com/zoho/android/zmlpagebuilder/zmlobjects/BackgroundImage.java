/*
 * Holds one background image value together with integer codes for its position, vertical and
 * horizontal alignment and repeat mode. Each code starts at a fixed default and can be replaced
 * through its setter, while the image value is fixed at construction and has no setter.
 */
package com.zoho.android.zmlpagebuilder.zmlobjects;

public class BackgroundImage {
    private int position = 10002;
    private int verticalAlign = 10025;
    private int horizontalAlign = 10022;
    private int repeatMode = 100014;
    private String bgImageValue = "";

    /**
     * The value is stored as passed, so a null argument replaces the empty-string default with
     * null.
     */
    public BackgroundImage(String value) {
        this.bgImageValue = value;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getVerticalAlign() {
        return verticalAlign;
    }

    public void setVerticalAlign(int verticalAlign) {
        this.verticalAlign = verticalAlign;
    }

    public int getHorizontalAlign() {
        return horizontalAlign;
    }

    public void setHorizontalAlign(int horizontalAlign) {
        this.horizontalAlign = horizontalAlign;
    }

    public int getRepeatMode() {
        return repeatMode;
    }

    public void setRepeatMode(int repeatMode) {
        this.repeatMode = repeatMode;
    }

    public String getBgImageValue() {
        return bgImageValue;
    }

    public void setBgType (String bgType) {

    }
}
