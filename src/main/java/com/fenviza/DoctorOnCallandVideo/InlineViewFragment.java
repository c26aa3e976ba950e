package com.fenviza.DoctorOnCallandVideo;

/**
 * A report screen (list, grid, calendar) that can be shown inside a page.
 */
public abstract class InlineViewFragment extends InlineFragment {

    /**
     * Whether the task's loader shows while the inline report loads (an HTML page's iframe asks for
     * it); otherwise only the inline loading layout does.
     */
    boolean showLoader = false;
    /**
     * Whether the inline report keeps the height its container gives it rather than its content's.
     */
    boolean isDefaultHeight = false;

    public void setShowLoader(boolean showLoader) {
        this.showLoader = showLoader;
    }

    public void setIsDefaultHeight(boolean isDefaultHeight) {
        this.isDefaultHeight = isDefaultHeight;
    }
}
