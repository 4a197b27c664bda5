/*
 * Builds the LOCATION_SERVICE_TYPE_GOOGLE service from LocationServiceFactory, attaches an
 * observer that keeps the last fix, and starts it with GPS enabled in the shadow LocationManager.
 * A simulated GPS fix is pushed through the shadow and the main looper is drained. The fix must
 * then reach both the observer and getCurrentLocation, after which the service is stopped and
 * finished.
 */
package com.baidu.travel.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The Android location service behind LocationServiceFactory: a fix from the device reaches the observer. */
@RunWith(RobolectricTestRunner.class)
public class LocationServiceTest {

    @Test
    public void deviceFixReachesTheObserver() {
        Application app = RuntimeEnvironment.getApplication();
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // The provider is switched on before start, so the service starts while GPS reports as
        // enabled.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        ILocationService service = LocationServiceFactory.getInstance(app,
                LocationServiceFactory.LOCATION_SERVICE_TYPE_GOOGLE);
        // A one-element array lets the anonymous observer hand the fix back to the test.
        final Location[] seen = new Location[1];
        service.setObserver(new LocationObserver() {
            @Override
            public void onLocationChanged(Location location) {
                seen[0] = location;
            }

            @Override
            public void onProviderDisabled(String provider) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }
        });
        service.start();

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.25);
        fix.setLongitude(120.17);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(fix);
        // Idling runs whatever the delivery queued on the main looper, so the observer has run
        // before the asserts.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(120.17, seen[0].getLongitude(), 1e-9);
        assertEquals(30.25, service.getCurrentLocation().getLatitude(), 1e-9);
        // stop and then finish end the service, in that order, after the checks.
        service.stop();
        service.finish();
    }
}
