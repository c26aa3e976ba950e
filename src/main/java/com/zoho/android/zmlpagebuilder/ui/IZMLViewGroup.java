package com.zoho.android.zmlpagebuilder.ui;

/**
 * A group that holds IView children and places them in a line (ZMLElementViewGroup, and the
 * ZMLVirtualViewGroup that does the work for it).
 */
public interface IZMLViewGroup {

    void addView(IView child);

    ZMLVirtualViewGroup.VirtualViewGroupParams getDefaultLayoutParams();

    void setLayoutParams(ZMLVirtualViewGroup.VirtualViewGroupParams layoutParams);
}
