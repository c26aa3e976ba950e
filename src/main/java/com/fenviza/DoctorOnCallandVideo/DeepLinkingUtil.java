package com.fenviza.DoctorOnCallandVideo;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.ZCSection;
import com.zoho.creator.framework.model.ZCTheme;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.user.ZOHOUser;
import com.zoho.creator.framework.utils.ZOHOCreator;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens what a link points to. A link to an application is
 * <prefix>://<host>/<app owner>/<app link name>/ and a link to one of its components adds
 * "#<component link name>" or "#<Type>:<component link name>", optionally followed by
 * "?<query string>" for the component. The link's details travel in a bundle (DEEPLINKING_* keys);
 * the host screen decides how to sign in first and what to do with a link that is not of this form.
 */
public abstract class DeepLinkingUtil implements ZCTaskInvoker {

    private final Activity activity;
    private boolean isShowAlertDialogForErrorOccurredCase = false;
    private boolean isFinishActivityWhileCancelingErrorReporting = false;
    private Bundle deeplinkingBundle;
    private String appOwner;
    private String appLinkName;
    private String componentLinkName;
    private String queryString;
    private ZOHOUser zohoUser;
    private ZCApplication zcApplication;
    private List<ZCSection> sectionList;

    public DeepLinkingUtil(Activity activity) {
        this.activity = activity;
    }

    /**
     * Called on the main thread once the linked application's sections are loaded, before its
     * screen opens.
     */
    public abstract void buildUI(ZCApplication zcApplication, List<ZCSection> sectionList);

    /**
     * The link is not a link to an application. Returns true when the host has dealt with it.
     */
    public abstract boolean handleReDirectionForUnsupportedLink();

    /**
     * The user has to sign in first (always, for a customer portal, whose sign-in flow opens the
     * link). The bundle carries the link's details.
     */
    public abstract boolean handleReDirectionToLoginScreen(Bundle bundle);

    /**
     * The request code to start the application's screen with, or -1 to start it and finish the
     * host.
     */
    public abstract int getRequestCodeToLoadSection();

    @Override
    public abstract int getReloadPageId();

    @Override
    public abstract int getProgressBarId();

    public abstract boolean isShowCrouton();

    public void setShowAlertDialogForErrorOccurredCase(boolean isShowAlertDialogForErrorOccurredCase) {
        this.isShowAlertDialogForErrorOccurredCase = isShowAlertDialogForErrorOccurredCase;
    }

    /**
     * When set, closing the error message of a failed load also finishes the host activity.
     */
    public void setFinishActivityWhileCancelingErrorRepoting(boolean isFinishActivityWhileCancelingErrorReporting) {
        this.isFinishActivityWhileCancelingErrorReporting = isFinishActivityWhileCancelingErrorReporting;
    }

    /**
     * Reads the link and hands it on: to the sign-in when nobody is signed in (or for a customer
     * portal), otherwise the application is loaded and its component (or, without one, the
     * application) opens. The extras of the intent that brought the link go along in the bundle.
     */
    public void loadURL(Activity activity, Uri uri, Intent intent) {
        deeplinkingBundle = new Bundle();
        if (intent != null && intent.getExtras() != null) {
            deeplinkingBundle.putAll(intent.getExtras());
        }
        if (!parseLink(uri)) {
            if (!handleReDirectionForUnsupportedLink()) {
                openDashboardOrSignIn();
            }
            return;
        }
        deeplinkingBundle.putBoolean("DEEPLINKING_LOAD_SCREEN_SEPERATELY", componentLinkName != null);
        deeplinkingBundle.putString("DEEPLINKING_COMPONENT_LINK_NAME", componentLinkName);
        deeplinkingBundle.putString("DEEPLINKING_QUERY_STRING", queryString);
        if (MobileUtil.isCustomerPortalApp(activity)) {
            // The portal is identified by the address the link came from.
            deeplinkingBundle.putString("CUSTOMERPORTALMOBILEAPPID", uri.getHost());
            handleReDirectionToLoginScreen(deeplinkingBundle);
            return;
        }
        if (!ZOHOUser.isUserLoggedIn()) {
            handleReDirectionToLoginScreen(deeplinkingBundle);
            return;
        }
        loadApplication();
    }

    /**
     * Reads owner, application, component and query string from the link; false when the link has
     * no owner and application.
     */
    private boolean parseLink(Uri uri) {
        if (uri == null || !uri.isHierarchical()) {
            return false;
        }
        List<String> pathSegments = uri.getPathSegments();
        if (pathSegments.size() < 2) {
            return false;
        }
        appOwner = pathSegments.get(0);
        appLinkName = pathSegments.get(1);
        componentLinkName = null;
        queryString = null;
        String fragment = uri.getFragment();
        if (fragment != null && !fragment.isEmpty()) {
            int queryIndex = fragment.indexOf('?');
            if (queryIndex != -1) {
                queryString = fragment.substring(queryIndex + 1);
                fragment = fragment.substring(0, queryIndex);
            }
            // "Form:orders" names the component "orders".
            componentLinkName = fragment.substring(fragment.indexOf(':') + 1);
            if (componentLinkName.isEmpty()) {
                componentLinkName = null;
            }
        }
        return true;
    }

    private void openDashboardOrSignIn() {
        if (ZOHOUser.isUserLoggedIn()) {
            Intent intent = new Intent(activity, ZohoCreatorDashBoardActivity.class);
            activity.startActivity(intent);
            activity.finish();
        } else {
            handleReDirectionToLoginScreen(deeplinkingBundle);
        }
    }

    private void loadApplication() {
        ZCAsyncTask<ZCException> task = new ZCAsyncTask<ZCException>(this);
        task.setTaskCallback(new ZCAsyncTask.AsyncTaskCallback<ZCException>() {
            @Override
            public ZCException doInBackground() {
                // The failure comes back as the result, so that it is reported here and not by the
                // task.
                try {
                    loadApplicationInBackground();
                    return null;
                } catch (ZCException e) {
                    e.printStackTrace();
                    return e;
                }
            }

            @Override
            public void onPostExecute(ZCException result, Exception exception, ZCAsyncTask task) {
                if (result != null) {
                    showError(result);
                } else {
                    openLoadedApplication();
                }
            }
        });
        task.execute();
    }

    private void loadApplicationInBackground() throws ZCException {
        zohoUser = ZOHOCreator.getZohoUser(false);
        zcApplication = null;
        // The user's own entry carries the application's name and colour.
        for (ZCApplication application : ZOHOCreator.getApplicationList(true)) {
            if (application.getAppOwner().equals(appOwner) && application.getAppLinkName().equals(appLinkName)) {
                zcApplication = application;
                break;
            }
        }
        if (zcApplication == null) {
            zcApplication = new ZCApplication(appOwner, null, appLinkName, false, null);
        }
        ZOHOCreator.INSTANCE.setCurrentApplication(zcApplication);
        sectionList = ZOHOCreator.getSelectedApplicationDetails(zcApplication, false);
        ZOHOCreator.INSTANCE.setCurrentSectionList(sectionList);
    }

    /**
     * The component with the link's name among the sections' components, hidden ones included,
     * given the link's query string; null when there is none.
     */
    private ZCComponent findComponent() {
        for (ZCSection section : sectionList) {
            List<ZCComponent> components = new ArrayList<ZCComponent>(section.getComponents());
            components.addAll(section.getHiddenComponents());
            for (ZCComponent component : components) {
                if (component.getComponentLinkName().equals(componentLinkName)) {
                    ZCComponent linkedComponent = new ZCComponent(component.getAppOwner(), component.getAppLinkName(), component.getType(),
                            component.getComponentName(), component.getComponentLinkName(), component.getSequenceNumber(), queryString);
                    linkedComponent.setAppDisplayName(zcApplication.getAppName());
                    linkedComponent.setShouldStoredInOffline(component.getShouldStoredInOffline());
                    return linkedComponent;
                }
            }
        }
        return null;
    }

    private void openLoadedApplication() {
        buildUI(zcApplication, sectionList);
        Intent intent = new Intent(activity, ApplicationDashBoardActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("ZOHOUSER", zohoUser);
        bundle.putParcelable("ZCAPPLICATION", zcApplication);
        if (componentLinkName != null) {
            ZCComponent zcComponent = findComponent();
            Class nextActivityClass = zcComponent == null ? null : MobileUtil.chooseActivity(zcComponent.getType());
            if (nextActivityClass == null) {
                // A component that this application does not have, or that the app cannot show.
                if (!handleReDirectionForUnsupportedLink()) {
                    openDashboardOrSignIn();
                }
                return;
            }
            ZOHOCreator.INSTANCE.setCurrentComponent(zcComponent);
            ZCTheme.INSTANCE.setLayoutType(1);
            intent = new Intent(activity, nextActivityClass);
            bundle.putParcelable("ZCCOMPONENT", zcComponent);
        } else {
            intent.putExtra("LOAD_SECTIONLIST_FROM_CACHE", true);
        }
        intent.putExtras(deeplinkingBundle);
        intent.putExtras(bundle);
        int requestCode = getRequestCodeToLoadSection();
        if (requestCode == -1) {
            activity.startActivity(intent);
            activity.finish();
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * A network failure shows the reload layout, where a tap tries again. Any other failure shows
     * its message, as a dialog or a toast.
     */
    private void showError(ZCException exception) {
        View reloadView = activity.findViewById(getReloadPageId());
        if (exception.isNetworkUnAvailableException() && reloadView != null) {
            reloadView.setVisibility(View.VISIBLE);
            reloadView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    view.setVisibility(View.GONE);
                    loadApplication();
                }
            });
        } else if (isShowAlertDialogForErrorOccurredCase || !isShowCrouton()) {
            AlertDialog dialog = MobileUtil.showAlertDialog(activity, exception.getMessage(), "");
            if (isFinishActivityWhileCancelingErrorReporting) {
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        activity.finish();
                    }
                });
            }
        } else {
            Toast.makeText(activity, exception.getMessage(), Toast.LENGTH_LONG).show();
            if (isFinishActivityWhileCancelingErrorReporting) {
                activity.finish();
            }
        }
    }

    @Override
    public void doInBackground() {
        // The work is done by the task's callback.
    }

    @Override
    public void onPostExecute() {
        // The result is handled by the task's callback.
    }

    @Override
    public void setProgressBarId(int progressBarId) {
        // The progress layout is the host's; see getProgressBarId.
    }

    @Override
    public boolean getShowCrouton() {
        return isShowCrouton();
    }

    @Override
    public Context getContext() {
        return activity;
    }
}
