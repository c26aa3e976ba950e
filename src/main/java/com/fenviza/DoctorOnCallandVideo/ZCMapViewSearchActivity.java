/*
 * Lets the user search for an address by typing, shows the matches from AddressAutoCompleteAdapter
 * in a list, and returns the chosen address to the caller. Each edit hides the list and shows a
 * loader. It then restarts the adapter's filter and replaces a 500 ms timer, and when that timer
 * fires the adapter count picks between the list and an empty view. Choosing a match, or an
 * address returned by the recent searches screen, goes through finishActivity. That saves the
 * address to the recent searches file, puts its coordinates, address and postal code in the result
 * intent and closes the screen.
 */
package com.fenviza.DoctorOnCallandVideo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import com.zoho.creator.framework.utils.ZOHOCreator;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ZCMapViewSearchActivity extends ZCBaseActivity
{
    private LinearLayout geo_autocomplete_clear, geo_autocomplete_back;
    private EditText geo_autocomplete;
    /**
     * Pending timer from the latest edit; onTextChanged cancels it, so when edits come within 500
     * ms of each other only the timer of the last edit fires.
     */
    private Timer timer;
    /**
     * Text in the search field at the last edit, handed out through MobileUtil.selectedString when
     * an address is chosen.
     */
    private String mainAddress = "";

    AddressAutoCompleteAdapter addressAutoCompleteAdapter = null;
    ExpandableHeightListViewConditions searchList = null;
    Toolbar mToolbar = null;

    @Override
    public void onCreate (Bundle savedInstanceState)
    {
        super.onCreate (savedInstanceState);
        setContentView (R.layout.activity_mcmap_view_search);

        mToolbar = (Toolbar) findViewById(R.id.toolBarSearch);

        MobileUtil.setStatusBarFromTheme(this, mToolbar, false);

        searchList = findViewById(R.id.searchList);

        geo_autocomplete_clear = findViewById (R.id.cancelIconLay);
        geo_autocomplete_back = findViewById (R.id.backIconLay);
        geo_autocomplete = findViewById (R.id.geo_autocomplete);

        geo_autocomplete_back.setOnClickListener (new View.OnClickListener ()
        {
            @Override
            public void onClick (View v)
            {
                onBackPressed ();
            }
        });

        addressAutoCompleteAdapter = new AddressAutoCompleteAdapter(this,10);
        searchList.setAdapter(addressAutoCompleteAdapter);
        geo_autocomplete.addTextChangedListener (new TextWatcher ()
        {
            @Override
            public void onTextChanged (CharSequence s, int start, int before, int count)
            {
                // For each edit the watcher calls beforeTextChanged, then this method, then
                // afterTextChanged, so the previous edit's timer is cancelled before
                // afterTextChanged schedules a new one; timer is null only before the first edit.
                if (timer != null)
                {
                    timer.cancel ();
                }
            }

            @Override
            public void beforeTextChanged (CharSequence s, int start, int count, int after)
            {
                
                // The loader stays up until either the filter listener finds matches or the timer
                // fires.
                searchList.setVisibility(View.GONE);
                findViewById(R.id.searchLoader).setVisibility(View.VISIBLE);
                findViewById(R.id.DispColsEmptyRepEdit).setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged (Editable s)
            {
                mainAddress = s.toString();
                addressAutoCompleteAdapter.getFilter().filter(s.toString(), new Filter.FilterListener()
                {
                    @Override
                    public void onFilterComplete (int count)
                    {
                        // A count of zero changes nothing here; the timer then decides whether the
                        // empty view is shown.
                        if (count > 0)
                        {
                            findViewById(R.id.searchLoader).setVisibility(View.GONE);
                            searchList.setVisibility(View.VISIBLE);
                            findViewById(R.id.DispColsEmptyRepEdit).setVisibility(View.GONE);
                        }
                    }
                });
                searchList.setAdapter(addressAutoCompleteAdapter);

                // Wait for the filter to finish before showing the results or the empty view
                timer = new Timer ();
                // The 500 ms delay is an assumed time for the filter to finish. The adapter count
                // read at that moment picks between the list and the empty view; matches that
                // arrive later are shown by the filter listener above.
                timer.schedule (new TimerTask ()
                {
                    @Override
                    public void run ()
                    {
                        // TimerTask runs on the timer's background thread, so the view changes are
                        // posted to the UI thread through the list.
                        searchList.post (new Runnable ()
                        {
                            @Override
                            public void run ()
                            {
                                findViewById(R.id.searchLoader).setVisibility(View.GONE);
                                if(addressAutoCompleteAdapter.getCount() > 0)
                                {
                                    searchList.setVisibility(View.VISIBLE);
                                    findViewById(R.id.DispColsEmptyRepEdit).setVisibility(View.GONE);
                                }
                                else
                                {
                                    searchList.setVisibility(View.GONE);
                                    findViewById(R.id.DispColsEmptyRepEdit).setVisibility(View.VISIBLE);
                                }
                            }
                        });
                    }
                }, 500);
            }
        });

        geo_autocomplete_clear.setOnClickListener (new View.OnClickListener ()
        {
            @Override
            public void onClick (View v)
            {
                // Only a non-empty field is cleared, because setText fires the watcher and would
                // start another filter and timer even when the text is already empty.
                if (!geo_autocomplete.getText ().toString ().equals (""))
                {
                    geo_autocomplete.setText ("");
                }
            }
        });

        // The addresses chosen before, from which one can be chosen again.
        findViewById(R.id.recentSearchesTextView).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick (View v)
            {
                // Request code 100 is the one onActivityResult checks for.
                startActivityForResult(new Intent(ZCMapViewSearchActivity.this, ZCMapViewRecentSearchHistoryActivity.class), 100);
            }
        });

        searchList.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> listview, View view, int i, long l) {
                // The adapter's items are SearchedAddress objects, so the clicked row is cast and
                // its fields passed on.
                SearchedAddress searchedAddress = (SearchedAddress) listview.getItemAtPosition(i);
                double lat = searchedAddress.getLat();
                double lon = searchedAddress.getLon();
                String addrress = searchedAddress.getDisplayAddress();
                String code = searchedAddress.getPostalcode();
                finishActivity(lat,lon,addrress,code);
            }
        });
    }

    /**
     * Saves the address to the recent searches before returning it. LAT_LONG joins the two numbers
     * with a comma, so lat 12.5 and lon 77.25 give "12.5,77.25". The typed text and the chosen
     * address are also kept in static fields of MobileUtil for other code to read.
     */
    private void finishActivity(double lat, double lon, String selectedAddress,String selectedPostalCode) {
        storeSelectedAddress(new SearchedAddress(selectedAddress, lat, lon, selectedPostalCode));
        Intent returnIntent = new Intent();
        returnIntent.putExtra("LAT_LONG", lat+","+lon);
        returnIntent.putExtra("SELECTED_ADDRESS", selectedAddress);
        returnIntent.putExtra("SELECTED_POSTAL_CODE", selectedPostalCode);
        MobileUtil.selectedString = mainAddress;
        MobileUtil.selectedAddress = selectedAddress;
        setResult(Activity.RESULT_OK, returnIntent);
        finish();
    }


    /**
     * Keeps the chosen address first in SelectedAddressesList.json (the recent searches), once,
     * with at most ten addresses kept.
     */
    private void storeSelectedAddress(SearchedAddress selectedAddress) {
        File selectedAddressesFile = new File(getFilesDir() + "/SelectedAddressesList.json");
        List<SearchedAddress> searchedAddresses = null;
        if (selectedAddressesFile.exists()) {
            searchedAddresses = MobileUtil.parseForSearchedAddress(ZOHOCreator.INSTANCE.readResponseFromFile(selectedAddressesFile));
        }
        // A missing file, or a parse that gives null, starts an empty history.
        if (searchedAddresses == null) {
            searchedAddresses = new ArrayList<SearchedAddress>();
        }
        try {
            List<String> addressesJSON = new ArrayList<String>();
            // The new address goes first, and stored ones follow in their old order, compared by
            // their JSON strings. A repeat is dropped from its old place and the list stops at
            // ten: stored A, B, C with B chosen gives B, A, C.
            addressesJSON.add(selectedAddress.getJSONValueOfAddress());
            for (SearchedAddress searchedAddress : searchedAddresses) {
                String addressJSON = searchedAddress.getJSONValueOfAddress();
                if (addressesJSON.size() < 10 && !addressesJSON.contains(addressJSON)) {
                    addressesJSON.add(addressJSON);
                }
            }
            // The file is rewritten whole, and the finally block closes the stream even if the
            // write fails.
            FileOutputStream outputStream = new FileOutputStream(selectedAddressesFile);
            try {
                outputStream.write(("{\"addresses\":[" + TextUtils.join(",", addressesJSON) + "]}").getBytes(StandardCharsets.UTF_8));
            } finally {
                outputStream.close();
            }
        } catch (IOException e) {
            // A failed save is only logged; finishActivity still sets the result and closes the
            // screen.
            e.printStackTrace();
        }
    }

    /**
     * An address chosen from the recent searches is returned as one chosen here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == Activity.RESULT_OK && data != null) {
            try {
                // The recent searches screen returns the address as a JSON string under
                // SEARCHADDRESS; malformed JSON is logged and this screen stays open.
                SearchedAddress searchedAddress = new SearchedAddress(new JSONObject(data.getStringExtra("SEARCHADDRESS")));
                finishActivity(searchedAddress.getLat(), searchedAddress.getLon(), searchedAddress.getDisplayAddress(), searchedAddress.getPostalcode());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onToggleOfflineAndOnlineMode (boolean flag, boolean firstCheck)
    {
    }

    @Override
    public boolean onOptionsItemSelected (MenuItem item)
    {
        // The toolbar's home button acts as back, and super still runs afterwards.
        if (item.getItemId () == android.R.id.home)
        {
            onBackPressed ();
        }
        return super.onOptionsItemSelected (item);
    }
}
