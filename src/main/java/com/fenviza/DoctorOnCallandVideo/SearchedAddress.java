package com.fenviza.DoctorOnCallandVideo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An address found by the address search: its text, position and postal code. As JSON it is
 * {"displayAddress":..,"lat":..,"lon":..,"postalCode":..}, the form of the server's geocoding
 * answer and of the recent searches kept in SelectedAddressesList.json.
 */
public class SearchedAddress {

	private String displayAddress;
	private double lat;
	private double lon;
	private String postalcode;

	public SearchedAddress(String displayAddress, double lat, double lon, String postalcode) {
		this.displayAddress = displayAddress;
		this.lat = lat;
		this.lon = lon;
		this.postalcode = postalcode;
	}

	public SearchedAddress(JSONObject addressObject) throws JSONException {
		this(addressObject.getString("displayAddress"), addressObject.getDouble("lat"), addressObject.getDouble("lon"), addressObject.optString("postalCode"));
	}

	public String getDisplayAddress() {
		return displayAddress;
	}

	public double getLat() {
		return lat;
	}

	public double getLon() {
		return lon;
	}

	public String getPostalcode() {
		return postalcode;
	}

	public String getJSONValueOfAddress() {
		try {
			return new JSONObject().put("displayAddress", displayAddress).put("lat", lat).put("lon", lon).put("postalCode", postalcode).toString();
		} catch (JSONException e) {
			// put fails only for a NaN or infinite number, which no address has.
			throw new IllegalStateException(e);
		}
	}
}
