/*
 * Supplies one location reading per start() call to a single callback, preferring a cached fix
 * over a new request. start() scans the enabled providers' last-known fixes and delivers the
 * newest one if it is under ten minutes old; otherwise it asks the network or GPS provider for one
 * update on the main looper. Every fix goes through deliver(), which looks up an address on its
 * own thread and posts the result to the main thread. The callback is a plain field of the shared
 * instance, so a later setCallback affects only later starts.
 */
package com.lannezo.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.lannezo.util.Logger;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Finds where the phone is, once per start(), through Android's location service: a recent
 * last-known fix if there is one, else one new fix from the network provider (or GPS). The fix is
 * then turned into an address by the Geocoder and handed to the callback on the main thread. With
 * no permission or no provider, nothing is handed over.
 */
public class LocationManager {

    private static final String TAG = "LocationManager";
    // A last-known fix younger than this is used as it is.
    private static final long MAX_FIX_AGE_MS = 10 * 60 * 1000L;

    private static LocationManager instance;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private LocationCallback callback;

    public interface LocationCallback {
        void onLocation(LocationResult result);
    }

    public static class LocationResult {
        public double latitude;
        public double longitude;
        public String address;
    }

    private LocationManager(Context context) {
        // The shared instance outlives any screen, so it keeps the application context rather than
        // the passed one when the application context is available.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * The context matters only on the first call; later calls ignore it and return the existing
     * instance.
     */
    public static synchronized LocationManager getInstance(Context context) {
        if (instance == null) {
            instance = new LocationManager(context);
        }
        return instance;
    }

    public LocationManager setCallback(LocationCallback callback) {
        this.callback = callback;
        return this;
    }

    public void start() {
        // Read once, so a setCallback while an update is pending does not redirect this run's
        // result.
        final LocationCallback target = callback;
        final android.location.LocationManager service =
                (android.location.LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (service == null || target == null) {
            return;
        }
        try {
            Location last = null;
            for (String provider : service.getProviders(true)) {
                Location fix = service.getLastKnownLocation(provider);
                // Keeps the newest fix across providers; of two fixes with the same time, the
                // first one seen stays.
                if (fix != null && (last == null || fix.getTime() > last.getTime())) {
                    last = fix;
                }
            }
            // Example: a fix 5 minutes old (300000 ms) is delivered at once, while one 15 minutes
            // old falls through to a fresh request.
            if (last != null && System.currentTimeMillis() - last.getTime() < MAX_FIX_AGE_MS) {
                deliver(last, target);
                return;
            }
            String provider = null;
            if (service.isProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER)) {
                provider = android.location.LocationManager.NETWORK_PROVIDER;
            } else if (service.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) {
                provider = android.location.LocationManager.GPS_PROVIDER;
            }
            if (provider == null) {
                Logger.warn(TAG, "no location provider enabled");
                // With no provider to ask, a stale fix is still delivered, whatever its age.
                if (last != null) {
                    deliver(last, target);
                }
                return;
            }
            // The update arrives on the main looper; if the provider never answers, the callback
            // is never called.
            service.requestSingleUpdate(provider, new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    deliver(location, target);
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                }
            }, Looper.getMainLooper());
        } catch (SecurityException e) {
            // Without location permission the calls above throw, and the callback hears nothing.
            Logger.warn(TAG, "no location permission: " + e.getMessage());
        }
    }

    // The Geocoder may go to the network, so the address is looked up off the main thread.
    private void deliver(final Location location, final LocationCallback target) {
        // Each delivery gets its own short-lived thread, so overlapping start() calls can each
        // deliver.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final LocationResult result = new LocationResult();
                result.latitude = location.getLatitude();
                result.longitude = location.getLongitude();
                result.address = findAddress(location);
                // Posted so the callback always runs on the main thread, whatever thread found the
                // fix.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        target.onLocation(result);
                    }
                });
            }
        }, "location-address").start();
    }

    private String findAddress(Location location) {
        // A device without a Geocoder still delivers coordinates, with a null address.
        if (!Geocoder.isPresent()) {
            return null;
        }
        try {
            List<Address> addresses = new Geocoder(context, Locale.getDefault())
                    .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses == null || addresses.isEmpty()) {
                return null;
            }
            Address address = addresses.get(0);
            // An index of 0 or more means at least one formatted line exists; only the first line
            // is used.
            if (address.getMaxAddressLineIndex() >= 0) {
                return address.getAddressLine(0);
            }
            StringBuilder text = new StringBuilder();
            String[] parts = {address.getAdminArea(), address.getLocality(), address.getSubLocality(), address.getThoroughfare()};
            // Parts are joined with no separator and missing ones are skipped; if all four are
            // null the address is null.
            for (String part : parts) {
                if (part != null) {
                    text.append(part);
                }
            }
            return text.length() == 0 ? null : text.toString();
        } catch (IOException e) {
            Logger.warn(TAG, "no address for " + location + ": " + e.getMessage());
            return null;
        }
    }
}
