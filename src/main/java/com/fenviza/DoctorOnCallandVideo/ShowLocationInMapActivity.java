/*
 * Shows one location on a Google map, with its address above the map. onCreate applies the current
 * application's theme, checks for Google Play services, and puts the map layout into a container.
 * It then reads the DISPLAY_ADDRESS and ADDRESS_LAT_LNG extras and asks for the map
 * asynchronously. When the map is ready, setAddress runs one second later: it animates the camera
 * to the point over 1.5 seconds, then adds a marker 1.5 seconds after that, so the marker appears
 * as the animation ends. The remaining lifecycle overrides only call super.
 */
package com.fenviza.DoctorOnCallandVideo;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.utils.ZOHOCreator;

public class ShowLocationInMapActivity extends ZCBaseActivity {
	/**
	 * Null until onMapReady delivers the map; setAddress checks it before use.
	 */
	private GoogleMap mapboxMap;
	private ProximaNovaTextView mapAddressText;
	LatLng latLng = null;
	String displayAddress = "";
	private LinearLayout mapviewContainer;


	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// The theme is set before super.onCreate so it is in effect when the views are created.
		ZCApplication app = ZOHOCreator.INSTANCE.getCurrentApplication();
		if(app != null)
			MobileUtil.setTheme(app.getThemeColor(),this);
		super.onCreate(savedInstanceState);
		// Without Play services the activity returns early, with no content view set.
		if (!MobileUtil.isGooglePlayServicesAvailable(this, getResources().getString(R.string.common_message_unabletoloadmap))) {
			return;
		}
		setContentView(R.layout.activity_mapview_plot_address);
		mapviewContainer = findViewById(R.id.mapviewContainer);
		// The inflated layout contains the map fragment, so it must be added before initializeMap
		// looks the fragment up.
		View view=getLayoutInflater().inflate(R.layout.google_map_layout,null);
		mapviewContainer.addView(view);
		Toolbar toolbar = findViewById(R.id.toolBarStartScreen);
		toolbar.setTitle("");
		setSupportActionBar(toolbar);
		MobileUtil.setTitleBarFromTheme(this, toolbar, 1, getResources().getString(R.string.mapview_label_selectaddress));
		setListenerForToolbarButtons(toolbar);
		displayAddress=getIntent().getExtras().getString("DISPLAY_ADDRESS", "");
		// Latitude and longitude are joined by "--zc--"
		String[] latLngParts=getIntent().getStringExtra("ADDRESS_LAT_LNG").split("--zc--");
		double lat=0,lng=0;
		// For example, "12.5--zc--77.1" splits into "12.5" and "77.1", which give latitude 12.5
		// and longitude 77.1.
		lat= Double.parseDouble(latLngParts[0]);
		lng= Double.parseDouble(latLngParts[1]);
		latLng=new LatLng(lat,lng);
		RelativeLayout relLayoutmapAddrTitle=findViewById(R.id.relLayoutmapAddrTitle);
		mapAddressText=findViewById(R.id.mapAddressText);
		mapAddressText.setText(""+displayAddress);
		initializeMap();

	}

	private void initializeMap() {
		SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapView);
		mapFragment.getMapAsync(new OnMapReadyCallback() {
			@Override
			public void onMapReady(GoogleMap googleMap) {
				mapboxMap = googleMap;
				if (mapboxMap == null) {
					// Shown when the callback delivers no map; no camera move or marker follows.
					ZCToast.makeText(getApplicationContext(), getResources().getString(R.string.mapview_message_unabletocreatemaps),Toast.LENGTH_SHORT).show();
				} else {
					// Waits one second after the map is ready before moving the camera.
					new Handler().postDelayed(new Runnable() {
						public void run() {
							setAddress();
						}
					},1000);
				}
			}
		});
	}

	private void setAddress() {
		if(mapboxMap!=null){
			CameraPosition.Builder builder = new CameraPosition.Builder();
			builder.target(latLng);
			// Zoom 17 with zero bearing and tilt gives a close, north-up, flat view of the point.
			builder.zoom(17);
			builder.bearing(0);
			builder.tilt(0);
			CameraPosition cameraPosition = builder.build();
			mapboxMap.animateCamera(CameraUpdateFactory
					.newCameraPosition(cameraPosition), 1500,null);
			// The 1500 ms delay equals the camera animation length, so the marker is placed once
			// the camera arrives.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					MarkerOptions options = new MarkerOptions();
					options.position(latLng);
					options.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_record_location));
					mapboxMap.addMarker(options);
				}
			}, 1500);
		}
	}

	/**
	 * The toolbar's back area triggers this activity's back handling.
	 */
	public void setListenerForToolbarButtons(Toolbar toolbar) {
		if(toolbar!=null) {
			RelativeLayout root_all = toolbar.findViewById(R.id.backCancelActionLayout);
			root_all.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onBackPressed();
				}
			});
		}
	}

	@Override
	protected void onToggleOfflineAndOnlineMode(boolean newState, boolean isFreshRequest) {

	}


	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}
}
