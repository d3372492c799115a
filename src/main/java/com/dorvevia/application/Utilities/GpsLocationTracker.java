/*
 * Takes one snapshot of the device's last known position in the constructor and keeps it in three
 * fields that the getters only read, so a newer reading needs a new instance. GPS is tried before
 * the network provider, and any exception during the lookup clears canGetLocation and is logged.
 * showSettingsAlert does not depend on the snapshot; it only offers to open the system location
 * settings.
 */
package com.dorvevia.application.Utilities;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

/**
 * Reads the last known location once, when it is constructed. canGetLocation is false when no
 * location provider is on or the location permission is missing; the coordinates are then 0.
 */
public class GpsLocationTracker {
    private final Context mContext;
    private boolean canGetLocation = false;
    private double latitude = 0.0;
    private double longitude = 0.0;

    public GpsLocationTracker(Context context) {
        mContext = context;
        getLocation();
    }

    private void getLocation() {
        try {
            LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
            boolean isGpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            // Either the fine or the coarse permission is enough for the lookup to be tried.
            boolean isPermitted = ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
            if ((isGpsEnabled || isNetworkEnabled) && isPermitted) {
                // This flag is set before any fix is read, so it can be true while latitude and
                // longitude stay 0.0 when neither provider has a cached location.
                canGetLocation = true;
                Location location = null;
                if (isGpsEnabled) {
                    location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                }
                // The network provider is asked only when GPS is off or had no cached fix.
                if (location == null && isNetworkEnabled) {
                    location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                }
                if (location != null) {
                    latitude = location.getLatitude();
                    longitude = location.getLongitude();
                }
            }
        } catch (Exception e) {
            // Any failure above, such as a null LocationManager or a permission revoked between
            // the check and the read, ends here and resets the flag even if it was already true.
            canGetLocation = false;
            Utilities.showLog("GPS", e.toString());
        }
    }

    public boolean canGetLocation() {
        return canGetLocation;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * Offers to open the location settings. Only an Activity can show the dialog; for any other
     * Context nothing is shown.
     */
    public void showSettingsAlert() {
        // Showing a dialog on a finishing Activity can throw BadTokenException, so the dialog is
        // skipped then.
        if (!(mContext instanceof Activity) || ((Activity) mContext).isFinishing()) {
            return;
        }
        new AlertDialog.Builder(mContext)
                .setTitle("GPS settings")
                .setMessage("GPS is not enabled. Do you want to go to the settings menu?")
                .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // mContext is known to be an Activity here, so the settings screen starts
                        // without FLAG_ACTIVITY_NEW_TASK.
                        mContext.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .show();
    }
}
