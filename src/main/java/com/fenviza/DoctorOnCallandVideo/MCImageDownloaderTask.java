/*
 * Loads one image for a record field shown in a report or record detail screen and puts it into a
 * view, doing the slow part off the main thread. The constructor fixes the app, component and
 * offline state from the current report or the hosting fragment. Setters such as setRecordValue,
 * setProgressLayout and setMCImageDownloaderTaskHolder must be called before execute, because
 * doInBackground reads their fields. doInBackground picks a source: a local file when offline,
 * otherwise a download address built from the value's path, the field type and the screen's intent
 * extras. It decodes the image and stores it in the container fragment's memory cache.
 * onPostExecute then shows the bitmap if the target view still belongs to this task, or puts a
 * retry layout, an offline notice or a file link in its place when nothing was loaded.
 */
package com.fenviza.DoctorOnCallandVideo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.snackbar.Snackbar;
import com.zoho.android.zmlpagebuilder.ui.ZMLElementViewGroup;
import com.zoho.android.zmlpagebuilder.util.CustomFrameLayout;
import com.zoho.android.zmlpagebuilder.util.CustomLinearLayout;
import com.zoho.creator.framework.model.components.form.ZCField;
import com.zoho.creator.framework.model.components.form.ZCFieldType;
import com.zoho.creator.framework.model.components.report.ZCRecordValue;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.framework.utils.ZOHOCreator;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * AsyncTask that takes the value's path or URL as its first parameter and yields the decoded
 * bitmap, or null when no source applies, decoding fails or the task is cancelled.
 */
public class MCImageDownloaderTask extends AsyncTask<String, Void, Bitmap> {

    /**
     * Field name sent with download requests. doInBackground fills it from the record value's
     * field, so it stays null until then, or when that name is null.
     */
    String fieldLinkName = null;
    /**
     * Weak reference, so a pending download does not keep the target view alive. It is null when
     * the constructor got no view; onPostExecute then updates only the progress view.
     */
    private final WeakReference<View> imageViewReference;
    private Context context = null;
    /**
     * Progress view supplied by setProgressLayout; onPreExecute shows it and onPostExecute hides
     * it at the end.
     */
    private View rel = null;
    /**
     * First parameter of the last run, kept so the retry handlers can start a new load with the
     * same path.
     */
    private String urlString = "";
    /**
     * -1 means no record id was given; doInBackground uses this id for subform summaries only when
     * it is not -1.
     */
    private long recordId = -1;
    /**
     * True only when the container is a DetailViewListFragment reporting an offline flow. It makes
     * doInBackground read the value as a local file path and never build a network address.
     */
    private boolean isOfflineFlow = false;
    /**
     * Taken from the report. When true, doInBackground first looks for a stored copy of the media
     * file, and onPostExecute shows the offline notice when nothing loaded and there is no
     * network.
     */
    private boolean isShowingOfflineView = false;
    /**
     * Cache key of the downloaded bitmap, equal to the first parameter. It is passed to the
     * preview screen so that screen can find the same bitmap.
     */
    String bitmapKey = "";
    /**
     * Position of this image among the field's images, forwarded to the preview screen and to
     * retries.
     */
    private int imgPos = 0;
    private ZCReport zcReport = null;
    /**
     * Compared with 0 when choosing the download address and with 1 when hiding the progress view;
     * set through setImageType.
     */
    private int  imageType = 0;
    private MCImageDownloaderTaskHolder mcImageDownloaderTaskHolder = null;
    String appOwner = "";
    String appLinkName = "";
    String compName = "";
    String compDisplayName = "";
    /**
     * Set as soon as doInBackground begins, even when it then returns at once because of
     * cancellation, so callers can tell whether the background step has run.
     */
    private boolean isDoInBackStarted = false;
    private ZCRecordValue recordValue;
    /**
     * Layout that receives the file link text when a file upload field yields no image.
     */
    private LinearLayout fieldLayout;
    private ZCField field;
    private ZCFragment recordsContainerFragment;
    private DetailViewFragment detailViewFragment;


    /**
     * Resolves the report and the container fragment. The current report is used unless the
     * container is an inline view fragment that is in its inline flow and has a report of its own.
     * When no container is passed but a detail view is, the detail view's container is used, so
     * addBitmapToCache and the type checks below still see a fragment.
     */
    public MCImageDownloaderTask(
            View imageView, Context context, ZCFragment recordsContainerFragment, DetailViewFragment detailViewFragment) {
        if (imageView == null) {
            imageViewReference = null;
        } else {
            imageViewReference = new WeakReference<View>(imageView);
        }
        this.context = context;
        this.zcReport = ZOHOCreator.INSTANCE.getCurrentView();
        if (recordsContainerFragment instanceof InlineViewFragment) {
            InlineViewFragment iFrag = (InlineViewFragment) recordsContainerFragment;
            if (iFrag.isInlineViewFlow() && iFrag.getZCView() != null) {
                zcReport = iFrag.getZCView();
            }
        }
        // With no report at all, the app and component names stay empty strings and the offline
        // view flag stays false.
        if (zcReport != null) {
            appOwner = zcReport.getAppOwner();
            appLinkName = zcReport.getAppLinkName();
            compName = zcReport.getComponentLinkName();
            compDisplayName = zcReport.getComponentName();
            isShowingOfflineView = zcReport.isShowingOfflineView();
        }
        this.detailViewFragment = detailViewFragment;
        if (recordsContainerFragment == null && this.detailViewFragment != null) {
            this.recordsContainerFragment = this.detailViewFragment.getContainerFragment();
        } else {
            this.recordsContainerFragment = recordsContainerFragment;
        }


        // A DetailViewListFragment that has a report overrides the identity copied above, and this
        // is the only place isOfflineFlow can become true. Without a report there, every value
        // from the steps above is kept.
        if (this.recordsContainerFragment instanceof DetailViewListFragment) {
            if (((DetailViewListFragment) this.recordsContainerFragment).getZCView() != null) {
                appOwner = ((DetailViewListFragment) this.recordsContainerFragment).getZCView().getAppOwner();
                appLinkName = ((DetailViewListFragment) this.recordsContainerFragment).getZCView().getAppLinkName();
                compName = ((DetailViewListFragment) this.recordsContainerFragment).getZCView().getComponentLinkName();
                compDisplayName = ((DetailViewListFragment) this.recordsContainerFragment).getZCView().getComponentName();
                isOfflineFlow = ((DetailViewListFragment) this.recordsContainerFragment).isOfflineFlow();
                isShowingOfflineView = ((DetailViewListFragment) this.recordsContainerFragment).getZCView().isShowingOfflineView();
            }
        }
    }

    @Override
    protected void onPreExecute() {
        // Shows the progress view before work starts; it stays visible until onPostExecute hides
        // it.
        if (rel != null) {
            rel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs source checks in a fixed order and returns at the first one that decides: cancellation,
     * a null path, an /appbuilder path, an existing offline copy, the offline flow, and finally
     * address building plus download. The offline checks come before address building, so a stored
     * or local file is used without any request.
     */
    @Override
    protected Bitmap doInBackground(String... params) {
        URL url = null;
        Bitmap bitmap = null;
        urlString = params[0];

        // Set before the cancel check, so isDoInBackStarted reports true even for a task cancelled
        // before doing any work.
        isDoInBackStarted = true;
        if (isCancelled()) {
            return null;
        }
        if (recordValue != null && recordValue.getField().getFieldName() != null) {
            fieldLinkName = recordValue.getField().getFieldName();
        }
        // Decided once up front; its negation is the last argument of every download call below.
        boolean isMediaDownloadable = ZCViewUtil.isMediaDownloadableForField(recordValue);

        if (params[0] == null) {
            return null;
        }
        // Builds an address from the segment after the first "=" (for "/appbuilder?id=abc" that is
        // "abc") and hands it to downloadBitmap. That method returns null, so this path ends with
        // no bitmap.
        if (params[0].startsWith("/appbuilder")) {
            String strName = params[0];
            String[] parts = strName.split("=");
            String id = parts[1];
            String strfiledImage = "https://mcreator.zoho.com/zohocreator/edit/design/section/images/imageset/" + parts[1];
            params[0] = strfiledImage;
            return downloadBitmap(params[0]);
        }
        // Offline report: an empty value means there is no file to look for, so the result is
        // null. recordValue must have been set for this branch.
        if (isShowingOfflineView) {
            if (recordValue.getValue().isEmpty()) {
                return null;
            }
            // Without a local copy of the file, the flow goes on to the checks below
            FileInputStream filePath = null;
            try {
                // StorageUtil derives the path of the locally stored copy from the context and the
                // record value.
                File file = new File(StorageUtil.getFilePathForMediaField(context, recordValue));
                if (file.exists()) {
                    filePath = new FileInputStream(file);
                    // Signatures are stretched to a fixed 600 by 200 pixels whatever their source
                    // size; other images keep the size the decoder gives.
                    if (recordValue.getField().getType().equals(ZCFieldType.SIGNATURE)) {
                        Bitmap b = MobileUtil.scaleAndDecodeBitmapStream(filePath, true);
                        if (b != null) {
                            b = Bitmap.createScaledBitmap(b, 600, 200, true);
                        }
                        bitmap = b;
                    } else {
                        bitmap = MobileUtil.scaleAndDecodeBitmapStream(
                                filePath, true);
                    }

                    // Cached under the original path, so later lookups with the same value find
                    // it.
                    if (bitmap != null) {
                        addBitmapToCache(params[0], bitmap);
                    }
                    return bitmap;
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                // The stream is closed on every exit, including the early return after a found
                // file.
                try {
                    if (filePath != null) {
                        filePath.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Offline flow: the value itself is a local file path. Only image and signature fields are
        // handled; any other type gives null. A missing file is logged and null is returned, with
        // no network fallback.
        if (isOfflineFlow) {
            if (!(recordValue.getField().getType().equals(ZCFieldType.IMAGE) || recordValue.getField().getType().equals(ZCFieldType.SIGNATURE))) {
                return null;
            }
            FileInputStream filePath = null;
            try {
                filePath = new FileInputStream(new File(recordValue.getValue()));
                if (recordValue.getField().getType().equals(ZCFieldType.SIGNATURE)) {
                    Bitmap b = MobileUtil.scaleAndDecodeBitmapStream(filePath, true);
                    if (b != null) {
                        b = Bitmap.createScaledBitmap(b, 600, 200, true);
                    }
                    bitmap = b;
                } else {
                    bitmap = MobileUtil.scaleAndDecodeBitmapStream(
                            filePath, true);
                }

                if (bitmap != null) {
                    addBitmapToCache(params[0], bitmap);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (filePath != null) {
                        filePath.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return bitmap;
        }
        // Relative paths (starting with "/", or a bare name with no "/") for fields that are not
        // file uploads. The last "/" segment is taken as the file name: "/download/photo.jpg"
        // gives "photo.jpg", and "photo.jpg" gives itself.
        if ((params[0].startsWith("/") || !params[0].contains("/")) && this.field != null && this.field.getType() != ZCFieldType.FILE_UPLOAD) {
            String urlString = params[0];
            String[] parts = urlString.split("/");
            String fileName = parts[parts.length - 1];
            try {
                // With imageType 0 outside a table view, the address uses fieldLinkName and no
                // view id. Every other case uses the holder's field name and view id when a holder
                // is set.
                if (imageType == 0 && !(this.recordsContainerFragment instanceof TableViewFragment)) {
                    url = new URL(ZOHOCreator.getFileDownloadURL(parts[parts.length - 1], appOwner, appLinkName,
                            compName, true, fieldLinkName, "710", null));
                } else {
                    String fieldName = fieldLinkName;
                    String viewId = null;
                    // The holder's related data block field name overrides fieldLinkName only
                    // here. Its view id is always turned into text, so a holder left at the
                    // default id sends "0".
                    if (mcImageDownloaderTaskHolder != null) {
                        if (mcImageDownloaderTaskHolder.imageFieldNameInRelatedDatablock != null) {
                            fieldName = mcImageDownloaderTaskHolder.imageFieldNameInRelatedDatablock;
                        }
                        viewId = Long.toString(mcImageDownloaderTaskHolder.viewIDOfRelatedDataBlock);
                    }
                    url = new URL(ZOHOCreator.getFileDownloadURL(parts[parts.length - 1], appOwner, appLinkName,
                            compName, true, fieldName, "1310", viewId));
                    // A relative path not under "/sharedBy/" replaces the address above with one
                    // that appends "&zcDownloadType=image". This one goes back to fieldLinkName
                    // but keeps the holder's view id.
                    if (urlString.startsWith("/") && !urlString.startsWith("/sharedBy/")) {
                        String relUrl = parts[parts.length - 1] + "&zcDownloadType=image";
                        url = new URL(ZOHOCreator.getFileDownloadURL(relUrl, appOwner, appLinkName,
                                compName, true, fieldLinkName, "1310", viewId));
                    }
                    // Subform record summaries opened from a detail view need the linking record
                    // and view in the address. The flag comes from the hosting activity's intent,
                    // so the context must be a ZCBaseActivity here.
                    if (detailViewFragment != null) {
                        Intent intent = ((ZCBaseActivity) context).getIntent();
                        if (intent.getBooleanExtra("IS_SUBFORM_RECORD_SUMMAR", false)) {
                            String url2 = params[0];
                            // For relative paths only the file name is kept before the link
                            // parameters are appended.
                            if (urlString.startsWith("/")) {
                                url2 = parts[parts.length - 1];
                            }
                            // The record id comes from the intent unless a holder with a view id
                            // other than -1 and this task's own record id are both set. For
                            // example, holder id 55 and recordId 9 give 9.
                            long currentRecId = intent.getLongExtra("SUBFORM_REC_ID", -1);
                            if (mcImageDownloaderTaskHolder != null && mcImageDownloaderTaskHolder.viewIDOfRelatedDataBlock != -1 && this.recordId != -1) {
                                currentRecId = this.recordId;
                            }
                            boolean isInlineSubForm = intent.getBooleanExtra("IS_INLINE_SUBFORM", false);
                            // Inline subforms send subFormLinkedViewId and keep compName. Other
                            // subforms send linkSubViewCompId and take the component from the
                            // intent's linked view name. Both use the intent's linked app name as
                            // the app.
                            if (isInlineSubForm) {
                                url2 = url2 + "&zcDownloadType=image&recLinkID=" + currentRecId + "&subFormLinkedViewId=" + intent.getLongExtra("LINK_SUB_VIEW_COMPONENT_ID", -1) + "&linkedViewAppLinkName=" + appLinkName + "&linkedViewLinkName=" + zcReport.getComponentLinkName();
                                url = new URL(ZOHOCreator.getFileDownloadURL(url2, appOwner, intent.getStringExtra("LINKED_VIEW_APP_LINKNAME"),
                                        compName, true, fieldLinkName, "1310", viewId));
                            } else {
                                url2 = url2 + "&zcDownloadType=image&recLinkID=" + currentRecId + "&linkSubViewCompId=" + intent.getLongExtra("LINK_SUB_VIEW_COMPONENT_ID", -1) + "&linkedViewAppLinkName=" + appLinkName + "&linkedViewLinkName=" + zcReport.getComponentLinkName();
                                url = new URL(ZOHOCreator.getFileDownloadURL(url2, appOwner, intent.getStringExtra("LINKED_VIEW_APP_LINKNAME"),
                                        intent.getStringExtra("LINKED_VIEW_LINK_NAME"), true, fieldLinkName, "1310", viewId));
                            }

                        }
                    }
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        } else if (this.field != null && this.field.getType() == ZCFieldType.FILE_UPLOAD) {
            // File upload fields: only a value whose text after its last "." is a supported image
            // format gets an address. "scan.final.jpeg" gives "jpeg"; a value with no "." gives no
            // extension and leaves url null.
            try {
                String fileExtension = null;
                String[] parts = params[0].split("\\.");
                if (parts.length > 1) {
                    fileExtension = parts[parts.length - 1];
                }
                if (fileExtension != null && MobileUtil.supportedImageFormats.contains(fileExtension)) {
                    String viewId = null;
                    if (mcImageDownloaderTaskHolder != null) {
                        viewId = Long.toString(mcImageDownloaderTaskHolder.viewIDOfRelatedDataBlock);
                    }
                    // Built from the whole value held in urlString rather than a file name
                    // segment, with null where the relative branch passes a code.
                    url = new URL(ZOHOCreator.getFileDownloadURL(urlString, appOwner, appLinkName, compName,
                            true, fieldLinkName, null, viewId));
                    // Same subform handling as the relative path branch, but the value is kept
                    // whole and no image download type is added. Both variants put the intent's
                    // linked app name into linkedViewAppLinkName.
                    if (detailViewFragment != null) {
                        Intent intent = ((ZCBaseActivity) context).getIntent();
                        if (intent.getBooleanExtra("IS_SUBFORM_RECORD_SUMMAR", false)) {
                            long currentRecId = intent.getLongExtra("SUBFORM_REC_ID", -1);
                            if (mcImageDownloaderTaskHolder != null && mcImageDownloaderTaskHolder.viewIDOfRelatedDataBlock != -1 && this.recordId != -1) {
                                currentRecId = this.recordId;
                            }
                            boolean isInlineSubForm = intent.getBooleanExtra("IS_INLINE_SUBFORM", false);
                            if (isInlineSubForm) {
                                String url2 = params[0] + "&recLinkID=" + currentRecId + "&subFormLinkedViewId=" + intent.getLongExtra("LINK_SUB_VIEW_COMPONENT_ID", -1)
                                        + "&linkedViewAppLinkName=" + intent.getStringExtra("LINKED_VIEW_APP_LINKNAME") + "&linkedViewLinkName=" + zcReport.getComponentLinkName();
                                url = new URL(ZOHOCreator.getFileDownloadURL(url2, appOwner, intent.getStringExtra("LINKED_VIEW_APP_LINKNAME"),
                                        compName, true, fieldLinkName, null, viewId));
                            } else {
                                String url2 = params[0] + "&recLinkID=" + currentRecId + "&linkSubViewCompId=" + intent.getLongExtra("LINK_SUB_VIEW_COMPONENT_ID", -1)
                                        + "&linkedViewAppLinkName=" + intent.getStringExtra("LINKED_VIEW_APP_LINKNAME") + "&linkedViewLinkName=" + zcReport.getComponentLinkName();
                                url = new URL(ZOHOCreator.getFileDownloadURL(url2, appOwner, intent.getStringExtra("LINKED_VIEW_APP_LINKNAME"),
                                        intent.getStringExtra("LINKED_VIEW_LINK_NAME"), true, fieldLinkName, null, viewId));
                            }

                        }
                    }

                    // A value already pointing at the export server is split into path parts after
                    // the domain, skipping one separator. The raw value replaces the built address
                    // when the third-from-last part contains "download" and either the last part
                    // is dotted while the one before is not, or only the one before is dotted.
                    // With "a/download/77/pic.png" the raw address wins; with "a/b/c/pic.png" the
                    // built one stays. When the last two parts are both dotted, the built address
                    // is kept.
                    if (params[0].contains(ZOHOCreator.getCreatorExportServerDomain())) {
                        String strUrl = params[0].substring(params[0].indexOf(ZOHOCreator.getCreatorExportServerDomain()) + ZOHOCreator.getCreatorExportServerDomain().length() + 1);
                        String[] urlparts = strUrl.split("/");
                        if (urlparts.length >= 3) {
                            if (urlparts[urlparts.length - 1].contains(".") && !urlparts[urlparts.length - 2].contains(".")) {
                                if (urlparts[urlparts.length - 3].contains("download")) {
                                    url = new URL(params[0]);
                                }
                            } else if (urlparts[urlparts.length - 1].contains(".") && urlparts[urlparts.length - 2].contains(".")) {

                            } else if (urlparts[urlparts.length - 2].contains(".")) {
                                if (urlparts[urlparts.length - 3].contains("download")) {
                                    url = new URL(params[0]);
                                }
                            }
                        }
                    } else if (params[0].startsWith(MobileUtil.getCreatorServerDomainWithPrefix())) {
                        // Same rule for values that start with the main server domain and its
                        // prefix.
                        String[] urlparts = params[0].substring(MobileUtil.getCreatorServerDomainWithPrefix().length() + 1).split("/");
                        if (urlparts.length >= 3) {
                            if (urlparts[urlparts.length - 1].contains(".") && !urlparts[urlparts.length - 2].contains(".")) {
                                if (urlparts[urlparts.length - 3].contains("download")) {
                                    url = new URL(params[0]);
                                }
                            } else if (urlparts[urlparts.length - 1].contains(".") && urlparts[urlparts.length - 2].contains(".")) {

                            } else if (urlparts[urlparts.length - 2].contains(".")) {
                                if (urlparts[urlparts.length - 3].contains("download")) {
                                    url = new URL(params[0]);
                                }
                            }
                        }
                    }
                } else {
                    // Non-image file uploads get no address, so the result falls to downloadBitmap
                    // and is null.
                    url = null;
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        } else if (params[0].startsWith("http") && !params[0].contains("appcreator.zoho.com")) {
            // Absolute http addresses, except those containing the excluded creator host, start
            // out as the raw URL.
            String viewID = null;
            if (mcImageDownloaderTaskHolder != null) {
                viewID = Long.toString(mcImageDownloaderTaskHolder.viewIDOfRelatedDataBlock);
            }
            try {
                url = new URL(params[0]);
                // On the export server, more than three path parts are read as owner, app and
                // component, with the last part as the file name. For example, "o/a/c/x/f.png"
                // downloads "f.png" for owner "o", app "a" and component "c". The "download" rule
                // below can still restore the raw address.
                if (params[0].contains(ZOHOCreator.getCreatorExportServerDomain())) {
                    String strUrl = params[0].substring(params[0].indexOf(ZOHOCreator.getCreatorExportServerDomain()) + ZOHOCreator.getCreatorExportServerDomain().length() + 1);
                    String[] urlparts = strUrl.split("/");
                    if (urlparts.length > 3) {
                        url = new URL(ZOHOCreator.getFileDownloadURL(urlparts[urlparts.length-1], urlparts[0], urlparts[1], urlparts[2], true, fieldLinkName, "1310", viewID));
                    }
                    if (urlparts.length >= 3) {
                        if (urlparts[urlparts.length - 1].contains(".") && !urlparts[urlparts.length - 2].contains(".")) {
                            if (urlparts[urlparts.length - 3].contains("download")) {
                                url = new URL(params[0]);
                            }
                        } else if (urlparts[urlparts.length - 1].contains(".") && urlparts[urlparts.length - 2].contains(".")) {

                        } else if (urlparts[urlparts.length - 2].contains(".")) {
                            if (urlparts[urlparts.length - 3].contains("download")) {
                                url = new URL(params[0]);
                            }
                        }
                    }
                } else if (params[0].startsWith(MobileUtil.getCreatorServerDomainWithPrefix())) {
                    // Same two steps for values on the main server domain.
                    String[] urlparts = params[0].substring(MobileUtil.getCreatorServerDomainWithPrefix().length() + 1).split("/");
                    if (urlparts.length > 3) {
                        url = new URL(ZOHOCreator.getFileDownloadURL(urlparts[urlparts.length-1], urlparts[0], urlparts[1], urlparts[2], true, fieldLinkName, "1310", viewID));
                    }
                    if (urlparts.length >= 3) {
                        if (urlparts[urlparts.length - 1].contains(".") && !urlparts[urlparts.length - 2].contains(".")) {
                            if (urlparts[urlparts.length - 3].contains("download")) {
                                url = new URL(params[0]);
                            }
                        } else if (urlparts[urlparts.length - 1].contains(".") && urlparts[urlparts.length - 2].contains(".")) {

                        } else if (urlparts[urlparts.length - 2].contains(".")) {
                            if (urlparts[urlparts.length - 3].contains("download")) {
                                url = new URL(params[0]);
                            }
                        }
                    }
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        } else {
            // Remaining values get no address, for example "dir/pic.png", which neither starts
            // with "/" nor with "http".
            url = null;
        }


        // A second cancel check keeps a task cancelled while its address was built from starting a
        // download.
        if (url != null) {
            try {
                if (!isCancelled()) {
                    // Signatures pass their own flag set and are stretched to 600 by 200 pixels.
                    // The original is recycled only when createScaledBitmap returned a new object;
                    // it returns the same one when the size already matches.
                    if (field != null && field.getType() == ZCFieldType.SIGNATURE) {
                        Bitmap b = MobileUtil.downloadBitmapFromUrl(url, true, false, compDisplayName, true, !isMediaDownloadable);
                        if (b != null) {
                            Bitmap b2 = Bitmap.createScaledBitmap(b, 600, 200, true);
                            if (b != b2) {
                                b.recycle();
                            }
                            b = b2;
                        }
                        bitmap = b;
                    } else {
                        // The detail view call differs from the list call only in its third
                        // argument.
                        if (detailViewFragment != null) {
                            bitmap = MobileUtil.downloadBitmapFromUrl(
                                    url, false, true, compDisplayName, true, !isMediaDownloadable);
                        } else {
                            bitmap = MobileUtil.downloadBitmapFromUrl(
                                    url, false, false, compDisplayName, true, !isMediaDownloadable);
                        }
                    }

                    // The key is the unmodified first parameter, matching the key used by the
                    // offline branches. The bitmap is cached even when the download gave null.
                    bitmapKey = params[0];
                    addBitmapToCache(bitmapKey, bitmap);
                }
            } catch (ClassCastException e) {
                // A ClassCastException during download ends the task with null.
                return null;
            }
        } else {
            // Without an address, the result comes from downloadBitmap.
            return downloadBitmap(params[0]);
        }
        return bitmap;
    }

    /**
     * Stores the bitmap in whichever of the six fragment types hosts the records. For any other
     * container, or none, nothing is cached and the bitmap is only shown.
     */
    private void addBitmapToCache(String key, Bitmap bitmap) {
        if (recordsContainerFragment instanceof ListReportFragment) {
            ((ListReportFragment) recordsContainerFragment).addBitmapToMemoryCache(key, bitmap);
        } else if (recordsContainerFragment instanceof DetailViewListFragment) {
            ((DetailViewListFragment) recordsContainerFragment).addBitmapToMemoryCache(key, bitmap);
        } else if (recordsContainerFragment instanceof MapViewFragment) {
            ((MapViewFragment) recordsContainerFragment).addBitmapToMemoryCache(key, bitmap);
        } else if (recordsContainerFragment instanceof KanbanViewBaseFragment) {
            ((KanbanViewBaseFragment) recordsContainerFragment).addBitmapToMemoryCache(key, bitmap);
        } else if (recordsContainerFragment instanceof TableViewFragment) {
            ((TableViewFragment) recordsContainerFragment).addBitmapToMemoryCache(key, bitmap);
        } else if(recordsContainerFragment instanceof CalendarInitialFragment){
            ((CalendarInitialFragment) recordsContainerFragment).addBitmapToMemoryCache(key, bitmap);
        }
    }

    /**
     * Applies the result on the main thread. A cancelled task is handled like a failed load, so a
     * late result is never shown.
     */
    @Override
    protected void onPostExecute(Bitmap bitmap) {

        if (isCancelled()) {
            bitmap = null;
        }

        if (imageViewReference != null) {
            View imageView = imageViewReference.get();
            // The view may have been collected while the task ran; then only the progress view is
            // updated.
            if (imageView != null) {
                imageView.setVisibility(View.VISIBLE);
                if (bitmap != null) {
                    final MCImageDownloaderTask bitmapDownloaderTask =
                            MobileUtil.getBitmapWorkerTask(imageView);
                    // A view can be reused for another item while this task runs. The bitmap is
                    // set only if MobileUtil still maps the view to this task, so an older task
                    // cannot overwrite a newer image.
                    if (this == bitmapDownloaderTask) {
                        if (imageView instanceof ImageView) {
                            ((ImageView) imageView).setImageBitmap(bitmap);
                        } else if (imageView instanceof LinearLayout || imageView instanceof ZMLElementViewGroup) {
                            // Layout-based targets get the image as their background.
                            // setBackground exists from API 16; older systems use
                            // setBackgroundDrawable.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                imageView.setBackground(new BitmapDrawable(context.getResources(), bitmap));
                            } else {
                                imageView.setBackgroundDrawable(new BitmapDrawable(context.getResources(), bitmap));
                            }
                        }
                        // Views tagged with imgview_customlayout_tag get no click handler.
                        // Otherwise a tap opens the full preview, but only when a detail view is
                        // set.
                        if (imageView.getTag(R.id.imgview_customlayout_tag) == null) {
                            imageView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (detailViewFragment != null) {
                                        // The preview receives the cache key, record id, field
                                        // name and image position, so it can find the same image.
                                        Intent intent = new Intent(context, SummaryImagePreviewActivity.class);
                                        intent.putExtra("BITMAP_KEY", bitmapKey);
                                        intent.putExtra("SUMMARY_CURRENT_RECORD_ID", recordId);
                                        intent.putExtra("IS_OFFLINE_FLOW", isOfflineFlow);
                                        intent.putExtra("SUMMARY_FIELD_TO_SHOW", recordValue.getField().getFieldName());
                                        intent.putExtra("IMAGE_POS_IN_FIELD", imgPos);
                                        Intent containerIntent = ((ZCBaseActivity) context).getIntent();
                                        boolean isSubForm = containerIntent.getBooleanExtra("IS_SUBFORM_RECORD_SUMMAR", false);
                                        intent.putExtra("IS_SUBFORM", isSubForm);
                                        // Subform previews also need the link ids and the base and
                                        // linked app and view names, copied from the hosting
                                        // activity's intent.
                                        if (isSubForm) {
                                            intent.putExtra("LINK_SUB_VIEW_COMPONENT_ID", containerIntent.getLongExtra("LINK_SUB_VIEW_COMPONENT_ID", -1));
                                            intent.putExtra("SUBFORM_REC_ID", containerIntent.getLongExtra("SUBFORM_REC_ID", -1));
                                            intent.putExtra("IS_SUBFORM_RECORD_SUMMAR", containerIntent.getBooleanExtra("IS_SUBFORM_RECORD_SUMMAR", false));
                                            intent.putExtra("IS_INLINE_SUBFORM", containerIntent.getBooleanExtra("IS_INLINE_SUBFORM", false));

                                            intent.putExtra("BASE_APP_LINK_NAME", zcReport.getAppLinkName());
                                            intent.putExtra("BASE_VIEW_LINK_NAME", zcReport.getComponentLinkName());
                                            intent.putExtra("SUBFORM_APP_LINK_NAME", containerIntent.getStringExtra("LINKED_VIEW_APP_LINKNAME"));
                                            intent.putExtra("SUBFORM_VIEW_LINK_NAME", containerIntent.getStringExtra("LINKED_VIEW_LINK_NAME"));
                                        }
                                        // field is read here, so setRecordValue must have run.
                                        if (field.getType().equals(ZCFieldType.SIGNATURE)) {
                                            intent.putExtra("IS_SIGNATURE", true);
                                        }
                                        context.startActivity(intent);
                                    }
                                }
                            });
                        }
                    }
                } else if (isShowingOfflineView && recordValue != null && !MobileUtil.isNetworkAvailable(context)) {
                    // Offline report, no network and a non-empty value: the image is hidden and a
                    // link-styled message is appended to its parent. Tapping the message when the
                    // network is back removes it and starts a new load through MobileUtil with the
                    // same inputs; otherwise a toast appears.
                    if (!recordValue.getValue().isEmpty()) {
                        ViewGroup viewGroup = ((ViewGroup) imageView.getParent());
                        final TextView errorTextView = new TextView(context);
                        errorTextView.setTextSize(14);
                        errorTextView.setLinkTextColor(context.getResources().getColor(R.color.material_text_link_color));
                        String imageDownErrorTxt = (context.getResources().getString(R.string.offline_report_files_download_message_image_not_found));
                        Spanned result;
                        // FROM_HTML_MODE_LEGACY exists from API 24; older systems use the
                        // one-argument fromHtml.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            result = Html.fromHtml("<a href='#'>" + imageDownErrorTxt + "</a>", Html.FROM_HTML_MODE_LEGACY);
                        } else {
                            result = Html.fromHtml("<a href='#'>" + imageDownErrorTxt + "</a>");
                        }
                        errorTextView.setText(result);
                        final ViewGroup tempVG = viewGroup;
                        errorTextView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (MobileUtil.isNetworkAvailable(context)) {
                                    tempVG.removeView(errorTextView);
                                    MobileUtil.loadBitmapDoNotCall(urlString, imageView, recordValue, context, recordsContainerFragment, detailViewFragment, rel, recordId, fieldLayout, mcImageDownloaderTaskHolder, imgPos);
                                } else {
                                    ZCToast.makeText(context, context.getResources().getString(
                                            R.string.commonerror_nonetwork), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                        imageView.setVisibility(View.GONE);
                        tempVG.addView(errorTextView);
                    }
                } else if (recordValue != null && !MobileUtil.isNetworkAvailable(context)) {
                    // Online report but no network: an inflated retry layout takes the image's
                    // place, using the image's layout params.
                    if (!recordValue.getValue().isEmpty()) {
                        final ViewGroup tempVG = ((ViewGroup) imageView.getParent());
                        LayoutInflater inflater = (LayoutInflater) context
                                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        final View retryLayout = inflater.inflate(R.layout.networkerror_retry_customlayout, null);
                        retryLayout.setLayoutParams(imageView.getLayoutParams());
                        // Inside the page builder's custom layouts the text is 15sp and the height
                        // follows the image's params. Elsewhere the text is 17sp and the height is
                        // a fixed 84dp, for example 168 pixels at density 2.0.
                        if (tempVG instanceof CustomFrameLayout || tempVG instanceof CustomLinearLayout) {
                            ((ProximaNovaTextView) retryLayout.findViewById(R.id.retryTextView)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                        } else {
                            ((ProximaNovaTextView) retryLayout.findViewById(R.id.retryTextView)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                            retryLayout.setMinimumHeight((int) (context.getResources().getDisplayMetrics().density * 84));
                            retryLayout.getLayoutParams().height = (int) (context.getResources().getDisplayMetrics().density * 84);
                        }
                        if (rel != null) {
                            rel.setVisibility(View.GONE);
                        }
                        // Only detail views get a working retry; lists show a placeholder image
                        // with the retry row hidden.
                        if (detailViewFragment != null) {
                            retryLayout.findViewById(R.id.retryLayout).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // With the network back, the image is shown again, the retry
                                    // layout is removed and a fresh load starts. Without it, a
                                    // progress bar shows for 300 ms before the retry row returns
                                    // with a snackbar, so each tap gives visible feedback.
                                    if (MobileUtil.isNetworkAvailable(context)) {
                                        imageView.setVisibility(View.VISIBLE);
                                        tempVG.removeView(retryLayout);
                                        MobileUtil.loadBitmapDoNotCall(urlString, imageView, recordValue, context, recordsContainerFragment, detailViewFragment, rel, recordId, fieldLayout, mcImageDownloaderTaskHolder, imgPos);
                                    } else {
                                        retryLayout.findViewById(R.id.retryRelLayout).setVisibility(View.GONE);
                                        retryLayout.findViewById(R.id.imgviewProgressBar).setVisibility(View.VISIBLE);
                                        Handler handler = new Handler();
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                retryLayout.findViewById(R.id.retryRelLayout).setVisibility(View.VISIBLE);
                                                retryLayout.findViewById(R.id.imgviewProgressBar).setVisibility(View.GONE);
                                                Snackbar.make(retryLayout, context.getResources().getString(
                                                        R.string.commonerror_nonetwork), Snackbar.LENGTH_SHORT).show();
                                            }
                                        }, 300L);

                                    }
                                }
                            });
                        } else {
                            retryLayout.findViewById(R.id.placeHolderImage).setVisibility(View.VISIBLE);
                            retryLayout.findViewById(R.id.retryRelLayout).setVisibility(View.GONE);
                        }
                        imageView.setVisibility(View.GONE);
                        // In a CustomLinearLayout the retry layout takes the image's index, so
                        // sibling order is kept; other parents get it appended at the end.
                        if (tempVG instanceof CustomLinearLayout) {
                            tempVG.addView(retryLayout, tempVG.indexOfChild(imageView));
                        } else {
                            tempVG.addView(retryLayout);
                        }
                        //Add stroke to retryLayout when the frame has a custom corner radius
                        if (tempVG instanceof CustomFrameLayout) {
                            CustomFrameLayout frameLayout = (CustomFrameLayout)tempVG;
                            if (frameLayout.getCornerRadius() > 0) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                    retryLayout.findViewById(R.id.retryLayout).setBackground(context.getResources().getDrawable(R.drawable.media_field_retry_outline_stroke_rnd));
                                } else {
                                    retryLayout.findViewById(R.id.retryLayout).setBackgroundDrawable(context.getResources().getDrawable(R.drawable.media_field_retry_outline_stroke_rnd));
                                }
                            }
                        }
                    }
                } else {
                    // With the network available and still no bitmap, a file upload field with a
                    // field layout shows its file name as a gray link to its download address.
                    // Other cases leave the view empty.
                    if (recordValue != null && !recordValue.getValue().equals("")) {
                        if (field.getType().equals(ZCFieldType.FILE_UPLOAD) &&
                                fieldLayout != null) {
                            TextView tv = new TextView(context);
                            tv.setTextColor(Color.rgb(204, 204, 204));
                            String text = recordValue.getDisplayValue();
                            // The text after the first "_" is shown, so "1699_report.pdf" becomes
                            // "report.pdf"; a name without "_" is shown as it is.
                            if (text.contains("_")) {
                                text = text.substring(text.indexOf("_") + 1);
                            }
                            String displayText = "<a href='"
                                    + ZOHOCreator.getFileDownloadURL(recordValue.getDisplayValue(), appOwner,
                                    appLinkName, compName, false, fieldLinkName, null, null) + "'>" + text
                                    + "</a>";
                            tv.setMovementMethod(LinkMovementMethod.getInstance());
                            tv.setLinksClickable(true);
                            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                            Spanned result;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                result = Html.fromHtml(displayText, Html.FROM_HTML_MODE_LEGACY);
                            } else {
                                result = Html.fromHtml(displayText);
                            }
                            tv.setText(result);
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            // The margins are in pixels, not dp.
                            params.setMargins(30, 0, 30, 0);
                            tv.setGravity(Gravity.CENTER_VERTICAL);
                            fieldLayout.addView(tv, params);
                        }
                    }
                }
            }
        }
        if (imageType == 1 && rel != null) {
            rel.setVisibility(View.GONE);
        } else if (recordValue != null && recordValue.getField().getType() != null
                && recordValue.getField().getType().equals(ZCFieldType.FILE_UPLOAD) && rel != null) {
            rel.setVisibility(View.GONE);
        }
        // This last check hides the progress view whenever one was set, so it ends hidden after
        // every outcome, including those matched by the two checks above.
        if (rel != null) {
            rel.setVisibility(View.GONE);
        }

    }

    /**
     * Returns null, so every path that falls back to it (an /appbuilder value, or a value with no
     * address) yields no bitmap.
     */
    Bitmap downloadBitmap(String url) {
        return null;
    }

    /**
     * Returns the first parameter of the last run, or "" before doInBackground has started.
     */
    String getData() {
        return urlString;
    }

    void setImageType(int imageType) {
        this.imageType = imageType;
    }

    void setImgPos(int imgPos) {
        this.imgPos = imgPos;
    }

    public void setProgressLayout(View relLayout) {
        this.rel = relLayout;
    }

    /**
     * zcRecordValue must not be null, because its field is read at once. Call this before execute,
     * since doInBackground reads both the value and its field.
     */
    public void setRecordValue(ZCRecordValue zcRecordValue, long recId) {
        this.recordValue = zcRecordValue;
        this.field = recordValue.getField();
        this.recordId = recId;
    }

    /**
     * The layout given here receives the file link when a file upload field has no image.
     */
    public void setVideoFieldLayout(LinearLayout videoFieldLayout) {
        this.fieldLayout = videoFieldLayout;
    }

    public boolean isDoInBackStarted() {
        return isDoInBackStarted;
    }

    public void setMCImageDownloaderTaskHolder(MCImageDownloaderTaskHolder mcImageDownloaderTaskHolder) {
        this.mcImageDownloaderTaskHolder = mcImageDownloaderTaskHolder;
    }

    /**
     * With the flag set, the task runs on the shared ZCAsyncTask executor. Otherwise the standard
     * execute queues it on AsyncTask's default executor.
     */
    public AsyncTask execute(boolean isCallingLogicUseExecutor, String... params) {
        if (isCallingLogicUseExecutor) {
            return executeOnExecutor(ZCAsyncTask.getZcAsyncExecutor(), params);
        } else {
            return super.execute(params);
        }
    }

    /**
     * Extra data for images in related data blocks. The field name overrides fieldLinkName for
     * non-default relative addresses. The view id is sent with most download addresses and is
     * compared with -1 when choosing the record id for subforms.
     */
    static class MCImageDownloaderTaskHolder {
        String imageFieldNameInRelatedDatablock;
        long viewIDOfRelatedDataBlock;
    }

}
