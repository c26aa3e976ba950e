package com.zoho.android.zmlpagebuilder.util;

/**
 * Told when a page print or PDF export that the page builder started has finished.
 */
public interface PrintCallback {

    void onPrintFinish();
}
