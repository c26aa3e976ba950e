package com.fenviza.DoctorOnCallandVideo;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.webkit.GeolocationPermissions;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.zoho.android.zmlpagebuilder.util.CustomWebChromeClient;

import java.util.ArrayList;
import java.util.List;

/**
 * A page (a page built from its markup, or an HTML view) that can hold other components inline:
 * the pages embedded in it (addInlinePage) and its embedded reports and forms. It also answers the
 * location requests of the web views it shows.
 */
public abstract class InlinePageFragment extends InlineFragment implements CustomWebChromeClient.WebChromeClientHelper {

    /**
     * 0: no location request is waiting; 1: a web view of this page asked for the device location.
     */
    int locationPermissionRequestMode = 0;

    private final List<InlinePageFragment> inlinePages = new ArrayList<InlinePageFragment>();
    private final List<Fragment> zcViewInterfaces = new ArrayList<Fragment>();
    private InlinePageFragment parentPage = null;
    private boolean isActivityOnLoad = false;
    private String geolocationOrigin = null;
    private GeolocationPermissions.Callback geolocationCallback = null;

    /**
     * The page that holds this one: the page it was added to with addInlinePage (for example a
     * snippet of a page built from markup), else the one setInlineViewDetails named.
     */
    @Override
    public InlineFragment getParentPageFragment() {
        return parentPage != null ? parentPage : super.getParentPageFragment();
    }

    public void addInlinePage(InlinePageFragment inlinePage) {
        inlinePage.parentPage = this;
        inlinePages.add(inlinePage);
    }

    /**
     * Keeps an embedded report or form, so that the next load of the page removes it.
     */
    public void addZCViewInterface(Fragment zcViewFragment) {
        zcViewInterfaces.add(zcViewFragment);
    }

    /**
     * Removes the pages embedded by the last load, before the page is built again.
     */
    void clearInlineFragments() {
        removeFragments(inlinePages);
    }

    /**
     * Removes the reports and forms embedded by the last load, before the page is built again.
     */
    void clearZCViewInterfaces() {
        removeFragments(zcViewInterfaces);
    }

    private static void removeFragments(List<? extends Fragment> fragments) {
        for (Fragment fragment : fragments) {
            FragmentManager fragmentManager = fragment.isAdded() ? fragment.getParentFragmentManager() : null;
            if (fragmentManager != null && !fragmentManager.isDestroyed()) {
                fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
            }
        }
        fragments.clear();
    }

    /**
     * The outermost page that holds fragment (fragment itself when no page holds it).
     */
    public InlineFragment getRootPage(InlineFragment fragment) {
        InlineFragment rootPage = fragment;
        while (rootPage != null && rootPage.getParentPageFragment() != null) {
            rootPage = rootPage.getParentPageFragment();
        }
        return rootPage;
    }

    /**
     * The HTML view, page itself or one embedded in it at any depth, that has an iframe named
     * targetName; null when there is none.
     */
    public Fragment getTargetIframeContainer(InlinePageFragment page, String targetName) {
        if (page instanceof HTMLViewFragment && ((HTMLViewFragment) page).getTargetNamesList() != null
                && ((HTMLViewFragment) page).getTargetNamesList().contains(targetName)) {
            return page;
        }
        for (InlinePageFragment inlinePage : page.inlinePages) {
            Fragment targetFragment = getTargetIframeContainer(inlinePage, targetName);
            if (targetFragment != null) {
                return targetFragment;
            }
        }
        return null;
    }

    /**
     * The embedded pages hear of the back press first; true when one of them used it.
     */
    public boolean onBackPressed() {
        for (InlinePageFragment inlinePage : inlinePages) {
            if (inlinePage.isAdded() && inlinePage.onBackPressed()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        geolocationOrigin = origin;
        geolocationCallback = callback;
        locationPermissionRequestMode = 1;
        if (isResumed()) {
            askLocationIfNeeded(false);
        }
    }

    /**
     * Asks the person about the location a web view of this page asked for, if one did and is
     * still waiting. isActivityOnLoad tells that the page has just loaded.
     */
    void askLocationIfNeeded(boolean isActivityOnLoad) {
        this.isActivityOnLoad = isActivityOnLoad;
        if (locationPermissionRequestMode != 0 && geolocationCallback != null && isAdded()) {
            showPermissionDialogIfGeolocationEnabled(locationPermissionRequestMode, isActivityOnLoad);
        }
    }

    boolean isActivityOnLoadBooleanValueForMCLocation() {
        return isActivityOnLoad;
    }

    /**
     * With the device's location turned off, opens its settings (request 9339, after which the
     * page asks again); otherwise asks whether the page may have the location and tells the web
     * view the answer.
     */
    void showPermissionDialogIfGeolocationEnabled(int requestMode, boolean isActivityOnLoad) {
        if (requestMode == 0 || geolocationCallback == null || getActivity() == null) {
            return;
        }
        this.isActivityOnLoad = isActivityOnLoad;
        LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        if (locationManager != null && !locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                && !locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 9339);
            return;
        }
        final String origin = geolocationOrigin;
        final GeolocationPermissions.Callback callback = geolocationCallback;
        geolocationCallback = null;
        locationPermissionRequestMode = 0;
        new AlertDialog.Builder(getActivity())
                .setMessage(getString(R.string.pages_message_allowlocation, origin))
                .setPositiveButton(R.string.pages_label_allow, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.invoke(origin, true, false);
                    }
                })
                .setNegativeButton(R.string.pages_label_deny, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.invoke(origin, false, false);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        callback.invoke(origin, false, false);
                    }
                })
                .show();
    }
}
