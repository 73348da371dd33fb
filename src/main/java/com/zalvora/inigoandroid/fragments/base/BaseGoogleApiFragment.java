/*
 * Adds location lookup to BaseFragment through a GoogleApiClient stored on the application, so one
 * client is shared by every fragment. initGoogleApiLocationClient either builds and connects that
 * client or reuses it and registers this fragment's callbacks. onConnected and
 * observeCurrentLocation read the last known location and publish it to the application's
 * observer. When the network provider is off, checkLocationService shows a confirm dialog whose
 * positive button opens the system location settings. Helpers turn a location into an English
 * Address and an address into a short text line.
 */
package com.zalvora.inigoandroid.fragments.base;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.zalvora.inigoandroid.R;
import com.zalvora.inigoandroid.application.InigoApplication;
import com.zalvora.inigoandroid.dialogs.ConfirmOrCancelDialogFragment;
import com.zalvora.inigoandroid.utilitys.UploadUtility;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public abstract class BaseGoogleApiFragment extends BaseFragment
		implements
		GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener {

	private static final String TAG = BaseGoogleApiFragment.class.getSimpleName();
	private static final String LOCATION_ENABLE = "LOCATION_ENABLE";

	protected GoogleApiClient mGoogleApiClient;
	@SuppressWarnings("FieldCanBeLocal")
	private Location mLastLocation;

	/**
	 * The first caller builds the client and stores it on the application. Later callers take the
	 * stored one: if it is idle they register callbacks and connect, and if it is already
	 * connected or connecting they read the location at once.
	 */
	protected synchronized void initGoogleApiLocationClient() {
		if(getActivity() != null && mApplication.getGoogleApiLocationClient() == null) {

			mGoogleApiClient = new GoogleApiClient.Builder(getContext())
				.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this)
				.addApi(LocationServices.API)
				.build();


			if (!mGoogleApiClient.isConnected() || !mGoogleApiClient.isConnecting())
				mGoogleApiClient.connect();

			mApplication.setGoogleApiLocationClient(mGoogleApiClient);


		} else {
			mGoogleApiClient = mApplication.getGoogleApiLocationClient();
			if (mGoogleApiClient != null) {
				if (!mGoogleApiClient.isConnected() && !mGoogleApiClient.isConnecting()) {
					mGoogleApiClient.registerConnectionCallbacks(this);
					mGoogleApiClient.registerConnectionFailedListener(this);
					mGoogleApiClient.connect();
				}
				else observeCurrentLocation();
			}
		}
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// mApplication is set here as well as in BaseFragment.onCreate, so it is available from
		// attach onward.
		mLastLocation = new Location("network");
		mApplication = (InigoApplication) getActivity().getApplication();
	}

	@Override
	public void onDestroy() {
		// The client outlives this fragment on the application, so its callbacks are removed to
		// stop it calling back into a destroyed fragment.
		if (mGoogleApiClient != null) {
			mGoogleApiClient.unregisterConnectionCallbacks(this);
			mGoogleApiClient.unregisterConnectionFailedListener(this);
		}
		super.onDestroy();
	}

	// ####################### Override ###################################

	@Override
	public void onConnected(@Nullable Bundle bundle) {
		// Nothing is read without coarse location permission.
		if(getContext() != null && ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
			Location location = LocationServices.FusedLocationApi.getLastLocation(mApplication.getGoogleApiLocationClient());


			if (location != null) {
				mLastLocation = location;
				((InigoApplication) getActivity().getApplication()).getObserver().setState(mLastLocation);
			} else {
				// With no fix yet, the client setup is run again only when the network provider is
				// on; otherwise checkLocationService shows the enable-location dialog.
				if(checkLocationService())
					initGoogleApiLocationClient();
			}
		}
	}

	@Override
	public void onConnectionSuspended(int i) {
		mGoogleApiClient.connect();
	}

	@SuppressWarnings("ConstantConditions")
	@Override
	public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
		// Clearing the shared client makes the next initGoogleApiLocationClient call build a new
		// one.
		mApplication.setGoogleApiLocationClient(null);
		mGoogleApiClient.unregisterConnectionFailedListener(this);
		mGoogleApiClient.unregisterConnectionCallbacks(this);

		switch (connectionResult.getErrorCode()) {
			// An outdated Play Services version sends the user to the store; other error codes do
			// nothing further.
			case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
				UploadUtility.showGoogleStore(getActivity());
				break;
			default:
		}
	}
	// ####################   Google Api Location  ##########################

	private boolean checkLocationService() {
		LocationManager lm = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
		boolean locationEnabled = false;
		try {
			// Only the network provider is checked. Any exception is swallowed and leaves the
			// result false.
			if(lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
				locationEnabled = true;
			else {
				if(getActivity() != null && !getActivity().isFinishing())
					ConfirmOrCancelDialogFragment.newInstance(getString(R.string.enable_location_title),
					getString(R.string.enable_location_description), getString(android.R.string.ok),
					getString(android.R.string.cancel), true).show(BaseGoogleApiFragment.this, mFragmentManager, TAG + LOCATION_ENABLE);
			}
		} catch(Exception ex) {
		}
		return locationEnabled;
	}

	@Override
	public void onPositiveButtonPressed() {
		// Answers the enable-location dialog from checkLocationService by opening the system
		// location settings.
		if(getActivity() != null && !getActivity().isFinishing()) {
			Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			startActivity(intent);
		}
	}

	public void observeCurrentLocation() {

		Location location = null;
		if(ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
			GoogleApiClient mLocationApiClient = mApplication.getGoogleApiLocationClient();


			if (checkLocationService()) {
				if (mLocationApiClient != null) {

					if(mLocationApiClient.isConnected()){
						Location loc = LocationServices.FusedLocationApi.getLastLocation(mLocationApiClient);


						if (loc != null) {
							location = loc;
						} else {
							// When the fused provider has no fix, the platform's last network
							// location is used, which can itself be null and is still published.
							LocationManager locationManager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
							location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
						}
						mLastLocation = location;
						((InigoApplication) getActivity().getApplication()).getObserver().setState(mLastLocation);
					}
				} else {
					initGoogleApiLocationClient();
				}
			}

		}
	}

	@NonNull
	protected String getStringAddress(@NonNull Address address) {
		String line = "";
		int maxAddressLineIndex = address.getMaxAddressLineIndex();
		// Joins at most the last two address lines, highest index last, each followed by a space.
		// For example, max index 3 gives line2 + " " + line3 + " ", and an address with no lines
		// gives an empty string.
		for (int i = maxAddressLineIndex; i >= 0 && i > maxAddressLineIndex-2; i--)
			line = address.getAddressLine(i) + " " + line;

		return line;
	}

	@NonNull
	protected Address getAddressFromLocation(@NonNull Location location) {

		// The empty English Address is the fallback returned when the geocoder finds no match or
		// throws IOException.
		Address address = new Address(Locale.ENGLISH);
		Geocoder geocoder = new Geocoder(getContext(), Locale.ENGLISH);
		try {
			List<Address> lstAddress = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
			if (lstAddress != null && lstAddress.size() > 0)
				address = lstAddress.get(0);
		} catch (IOException e) {
			e.printStackTrace();
		}

		return address;
	}

}
