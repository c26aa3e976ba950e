/*
 * Hosts a PageFragment under a themed toolbar and keeps NFC foreground dispatch routed to itself
 * while it is in front. onCreate builds the NFC dispatch parameters, sets up the toolbar title and
 * back button, and then adds the fragment. Dispatch is turned on in onResume and when the window
 * gains focus, and turned off in onPause and when it loses focus. Back presses go first to the
 * registered callback listeners in order, then to the PageFragment, and only then to the default
 * handling.
 */
package com.fenviza.DoctorOnCallandVideo;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.nfc.tech.NfcF;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zoho.creator.framework.user.ZOHOUser;
import com.zoho.creator.framework.utils.ZOHOCreator;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class PageActivity extends ZCBaseActivity {

	public PageFragment pageFrag = null;
    /**
     * NfcAdapter.getDefaultAdapter returns null on devices without NFC, and the swallowed
     * exceptions around each use keep that from crashing the activity.
     */
    NfcAdapter mNfcAdapter;
    PendingIntent pendingIntent = null;
    IntentFilter[] intentFiltersArray = null;
    String[][] techListsArray = null;
    /**
     * Registration order is the order in which onBackPressed asks these listeners.
     */
    private List<CustomActivityCallbackListener> activityCallbackListeners = new ArrayList<CustomActivityCallbackListener>();

    @Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When this returns true, onCreate stops before any layout or NFC setup, so later NFC
        // calls hit a null adapter and are caught.
        if(MobileUtil.startAppFromSplashIfAppKilled(this)){
            return;
        }
        MobileUtil.setTheme(MobileUtil.getThemeColorType(), PageActivity.this);
        setContentView(R.layout.activity_page_display);

        try{
            // The SINGLE_TOP flag makes an NFC tag deliver its intent to this running instance
            // through onNewIntent instead of starting a new one.
            pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
            IntentFilter tech_detected = new IntentFilter(NfcAdapter.ACTION_NDEF_DISCOVERED);
            tech_detected.addDataType("*/*");
            intentFiltersArray = new IntentFilter[]{tech_detected};
            techListsArray = new String[][]{new String[]{NfcF.class.getName()}};
            mNfcAdapter = NfcAdapter.getDefaultAdapter(this);
        }catch (Exception e){ /*Exception Not handled*/ }

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        ZOHOUser zohoUser = (ZOHOUser) getIntent().getParcelableExtra("ZOHOUSER");
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolBarStartScreen);
        setSupportActionBar(mToolbar);

        mToolbar.setTitle("");
        // The intent title is used only when openScreen is true and screenTitle is non-empty, and
        // it is URL-decoded, so "My%20Page" becomes "My Page".
        if(getIntent().getBooleanExtra("openScreen", false) && !(getIntent().getStringExtra("screenTitle") == null || getIntent().getStringExtra("screenTitle").isEmpty())){
            String decodeTitle = getIntent().getStringExtra("screenTitle");
            try {
                decodeTitle = URLDecoder.decode(decodeTitle, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            TextView titleTextView = (TextView) findViewById(R.id.actionBarTitle);
            titleTextView.setText(decodeTitle);
        }
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        MobileUtil.setTitleBarFromTheme(PageActivity.this, mToolbar, 1, "");
        // If there is a current component, this call overwrites any intent title set above with
        // the component name.
        setListenerForToolbarButtons(mToolbar);

        pageFrag = new PageFragment();
        // The fragment gets the activity reference before the transaction is committed, so it is
        // available by the time the fragment runs.
        pageFrag.setActivityObject(this);
        FragmentManager fragmentManger = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManger.beginTransaction();
        fragmentTransaction.replace(R.id.pagefragment_place, pageFrag);
        fragmentTransaction.commit();
	}

    public void setListenerForToolbarButtons(Toolbar mToolbar){
        if(mToolbar == null){
            return;
        }
        if(ZOHOCreator.INSTANCE.getCurrentComponent() != null){
            String pageTitle = ZOHOCreator.INSTANCE.getCurrentComponent().getComponentName();
            ProximaNovaTextView appTitle = (ProximaNovaTextView) findViewById(R.id.actionBarTitle);
            appTitle.setText(pageTitle);
        }
        // Routing the toolbar's back area to onBackPressed sends it through the same listener and
        // fragment chain as the system back key.
        RelativeLayout backlayout = (RelativeLayout) mToolbar.findViewById(R.id.backCancelActionLayout);
        backlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onToggleOfflineAndOnlineMode(boolean online, boolean offline) {
        // This looks in fragment_place rather than pagefragment_place and forwards the mode change
        // only if a ListReportFragment is there.
        Fragment listreportfrag = getSupportFragmentManager().findFragmentById(R.id.fragment_place);
        if(listreportfrag instanceof ListReportFragment){
            ((ListReportFragment) listreportfrag).onToggleOfflineAndOnlineMode(online, offline);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            mNfcAdapter.enableForegroundDispatch(this, pendingIntent, intentFiltersArray, techListsArray);
        } catch (Exception e) { /*Exception Not handled*/ }
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.pagefragment_place);
        boolean isHandled = false;
        // The first listener that returns true stops the loop, so listeners after it are not
        // asked.
        for(CustomActivityCallbackListener activityCallbackListener : activityCallbackListeners){
            isHandled = activityCallbackListener.onBackPressed();
            if(isHandled){
                break;
            }
        }
        // The PageFragment gets the back press only when no listener handled it.
        if(!isHandled && fragment instanceof PageFragment){
            isHandled = ((PageFragment) fragment).onBackPressed();
        }
        if(!isHandled) {
            // Falls back to the default back behavior only when nothing else consumed the press.
            super.onBackPressed();
        }
    }

    @Override
    public void onNewIntent(Intent intent){
        super.onNewIntent(intent);
        // Replacing the stored intent makes later getIntent calls return the NFC intent that
        // arrived through the SINGLE_TOP pending intent.
        setIntent(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // Android requires foreground dispatch to be disabled before the activity leaves the
            // resumed state.
            mNfcAdapter.disableForegroundDispatch(this);
        } catch (Exception e) { /*Exception Not handled*/ }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        try{
            // Focus changes also toggle dispatch, so something that takes focus over the window
            // turns NFC dispatch off until focus returns.
            if (hasFocus){
                mNfcAdapter.enableForegroundDispatch(this, pendingIntent, intentFiltersArray, techListsArray);
            }else{
                mNfcAdapter.disableForegroundDispatch(this);
            }
        }catch (Exception e){ /*Exception Not handled*/ }
    }

    /**
     * ArrayList accepts duplicates, so a listener registered twice is asked twice on each back
     * press.
     */
    public void registerActivityCallBack(CustomActivityCallbackListener activityCallbackListener){
        this.activityCallbackListeners.add(activityCallbackListener);
    }

    public void unRegisterActivityCallBack(CustomActivityCallbackListener activityCallbackListener){
        // Removes only the first matching entry, so a doubly registered listener needs two calls
        // to be fully removed.
        this.activityCallbackListeners.remove(activityCallbackListener);
    }
}
