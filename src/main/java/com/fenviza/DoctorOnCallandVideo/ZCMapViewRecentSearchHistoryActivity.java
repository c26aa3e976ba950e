/*
 * Shows the user's recent map address searches, read from a JSON file in app storage, and returns
 * the one that is tapped to the calling activity. onCreate loads and parses the file, then shows
 * either the list or an empty view. setAdapterForMap attaches the adapter and click handling. A
 * tap sends the address back and closes the screen, while the toolbar back area and the matching
 * menu item both call onBackPressed.
 */
package com.fenviza.DoctorOnCallandVideo;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;

import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.utils.ZOHOCreator;

import java.io.File;
import java.util.List;

public class ZCMapViewRecentSearchHistoryActivity
  extends ZCBaseActivity
{
  /**
   * Stays null when the file is missing; onCreate treats null and an empty list the same way.
   */
  private List<SearchedAddress> searchedAddressList = null;
  ExpandableHeightListViewConditions searchList;
  
  protected void onCreate(Bundle savedInstanceState)
  {
    // The app theme is applied before super.onCreate and setContentView, so it is in place before
    // any view is inflated. With no current application the default theme is kept.
    ZCApplication currApp = ZOHOCreator.INSTANCE.getCurrentApplication();
    if (currApp != null) {
      MobileUtil.setTheme(currApp.getThemeColor(), this);
    }
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_mcmap_view_recent_search_history);
    
    Toolbar toolBar = (Toolbar)findViewById(R.id.toolBar);
    setSupportActionBar(toolBar);
    MobileUtil.setTitleBarFromTheme(this, toolBar, 1, getResources().getString(R.string.mapview_message_recentsearch));
    
    setListenerForToolbarButtons(toolBar);
    this.searchList = ((ExpandableHeightListViewConditions)findViewById(R.id.searchHistoryList));
    LinearLayout emptyView = (LinearLayout)findViewById(R.id.DispColsEmptyRepEdit);
    LinearLayout listLayout = (LinearLayout)findViewById(R.id.listViewlayout);
    // The history file lives in the app's private files directory; if it does not exist, no
    // parsing happens and the empty view is shown.
    File storeSelectedAddressJSONInDevice = new File(getFilesDir() + "/SelectedAddressesList.json");
    if (storeSelectedAddressJSONInDevice.exists())
    {
      String storeSelectedAddressStringInDevice = ZOHOCreator.INSTANCE.readResponseFromFile(storeSelectedAddressJSONInDevice);
      this.searchedAddressList = MobileUtil.parseForSearchedAddress(storeSelectedAddressStringInDevice);
    }
    // Either the list or the empty view is visible, never both.
    if ((this.searchedAddressList != null) && (this.searchedAddressList.size() > 0))
    {
      listLayout.setVisibility(LinearLayout.VISIBLE);
      emptyView.setVisibility(LinearLayout.GONE);
      setAdapterForMap(this.searchedAddressList);
    }
    else
    {
      listLayout.setVisibility(LinearLayout.GONE);
      emptyView.setVisibility(LinearLayout.VISIBLE);
    }
  }
  
  public void setAdapterForMap(final List<SearchedAddress> searchedAddressList)
  {
    // Posting defers adapter setup to the list's message queue, so it runs after onCreate has
    // returned.
    this.searchList.post(new Runnable() {
      public void run() {
        ZCMapViewRecentSearchHistoryActivity.this.searchList.setAdapter(new AdapterForMapViewRecentSearches(
          ZCMapViewRecentSearchHistoryActivity.this, searchedAddressList, false));
        ZCMapViewRecentSearchHistoryActivity.this.searchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
          public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // The position indexes the same list that was given to the adapter.
            SearchedAddress selectdAddressFromListView = (SearchedAddress)searchedAddressList.get(position);
            Intent searchedAddressBackToMap = new Intent();
            searchedAddressBackToMap.putExtra("SEARCHADDRESS", selectdAddressFromListView.getJSONValueOfAddress());
            // The chosen address goes back to the caller as JSON under SEARCHADDRESS, with
            // RESULT_OK as the result code.
            ZCMapViewRecentSearchHistoryActivity.this.setResult(RESULT_OK, searchedAddressBackToMap);
            ZCMapViewRecentSearchHistoryActivity.this.finish();
          }
        });
      }
    });
  }
  
  public boolean onOptionsItemSelected(MenuItem item)
  {
    // For this one item id, back navigation runs first and the item is then still passed to the
    // superclass.
    if (item.getItemId() == 16908332) {
      onBackPressed();
    }
    return super.onOptionsItemSelected(item);
  }
  
  protected void onToggleOfflineAndOnlineMode(boolean isOffline, boolean isFirst) {}
  
  public void setListenerForToolbarButtons(Toolbar toolBar)
  {
    // With a null toolbar no back handler is attached; otherwise the toolbar is expected to
    // contain the back/cancel layout.
    if (toolBar != null)
    {
      RelativeLayout backActionLayoutContainer = (RelativeLayout)toolBar.findViewById(R.id.backCancelActionLayout);
      
      backActionLayoutContainer.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View v)
        {
          ZCMapViewRecentSearchHistoryActivity.this.onBackPressed();
        }
      });
    }
  }
}
