package com.fenviza.DoctorOnCallandVideo;

import android.app.Activity;
import android.content.Context;
import android.print.PrintAttributes;
import android.print.PrintManager;
import android.webkit.WebView;

/**
 * Prints what a web view shows, or saves it as a PDF, through the system's print dialog.
 */
public class PrintOrPDFHelper {

    private final Activity activity;
    private final WebView webView;

    public PrintOrPDFHelper(Activity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    /**
     * Hands the web view's content to the print dialog; with isPDF the job is named as a PDF file,
     * for the dialog's "save as PDF".
     */
    public void doPrint(boolean isPDF) {
        String jobName = activity.getTitle() + (isPDF ? ".pdf" : "");
        PrintManager printManager = (PrintManager) activity.getSystemService(Context.PRINT_SERVICE);
        printManager.print(jobName, webView.createPrintDocumentAdapter(jobName), new PrintAttributes.Builder().build());
    }
}
