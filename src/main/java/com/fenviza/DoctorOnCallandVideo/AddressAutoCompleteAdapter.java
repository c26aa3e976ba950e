package com.fenviza.DoctorOnCallandVideo;

import android.content.Context;
import android.widget.Filter;

import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.network.NetworkUtil;
import com.zoho.creator.framework.utils.URLPair;
import com.zoho.creator.framework.utils.ZCURL;

import java.util.ArrayList;
import java.util.List;

/**
 * The addresses matching the typed text, at most maxResults of them, as the server's geocoding
 * endpoint finds them. Filtering asks the server on the filter's own thread.
 */
public class AddressAutoCompleteAdapter extends AdapterForMapViewRecentSearches {

	private int maxResults;
	private Filter addressFilter;

	public AddressAutoCompleteAdapter(Context context, int maxResults) {
		super(context, new ArrayList<SearchedAddress>(), true);
		this.maxResults = maxResults;
	}

	/**
	 * One filter for the adapter, so that a new text replaces a search still waiting.
	 */
	@Override
	public Filter getFilter() {
		if (addressFilter == null) {
			addressFilter = new Filter() {
				@Override
				protected FilterResults performFiltering(CharSequence constraint) {
					List<SearchedAddress> searchedAddresses = null;
					if (constraint != null && constraint.toString().trim().length() > 0) {
						try {
							URLPair urlPair = ZCURL.getGeocodeURLPair(constraint.toString().trim(), maxResults);
							searchedAddresses = MobileUtil.parseForSearchedAddress(NetworkUtil.INSTANCE.postURL(urlPair.getUrl(), urlPair.getNvPair(), false));
						} catch (ZCException e) {
							e.printStackTrace();
						}
					}
					if (searchedAddresses == null) {
						searchedAddresses = new ArrayList<SearchedAddress>();
					}
					FilterResults filterResults = new FilterResults();
					filterResults.values = searchedAddresses;
					filterResults.count = searchedAddresses.size();
					return filterResults;
				}

				@Override
				protected void publishResults(CharSequence constraint, FilterResults results) {
					clear();
					addAll((List<SearchedAddress>) results.values);
				}
			};
		}
		return addressFilter;
	}
}
