/*
 * Each row comes from a recycled view or a newly inflated list_item_searched_address layout, and
 * getView sets both the address text and the postal code view, so a reused row never keeps another
 * address's postal code.
 */
package com.fenviza.DoctorOnCallandVideo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * One row per address: its text and, when showPostalCode is set and it has one, its postal code.
 */
public class AdapterForMapViewRecentSearches extends ArrayAdapter<SearchedAddress> {

	/**
	 * Fixed at construction; AddressAutoCompleteAdapter passes true.
	 */
	private boolean showPostalCode;

	public AdapterForMapViewRecentSearches(Context context, List<SearchedAddress> searchedAddresses, boolean showPostalCode) {
		super(context, 0, searchedAddresses);
		this.showPostalCode = showPostalCode;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_searched_address, parent, false);
		}
		SearchedAddress searchedAddress = getItem(position);
		((TextView) convertView.findViewById(R.id.searched_address_display_text)).setText(searchedAddress.getDisplayAddress());
		TextView postalCodeTextView = (TextView) convertView.findViewById(R.id.searched_address_postal_code_text);
		String postalCode = searchedAddress.getPostalcode();
		// An empty postal code counts as none. The else branch hides the view again, because a
		// recycled row may have shown a postal code for an earlier address.
		if (showPostalCode && postalCode != null && !postalCode.isEmpty()) {
			postalCodeTextView.setText(postalCode);
			postalCodeTextView.setVisibility(View.VISIBLE);
		} else {
			postalCodeTextView.setVisibility(View.GONE);
		}
		return convertView;
	}
}
