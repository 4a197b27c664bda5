// Stand-in for the HERE SDK's ReverseGeocodeRequest (com.here.android.mpa.search). There is no geocoding service
// here: a request answers the address that setAddress (a setting or a test) gives, or NOT_FOUND while none is given.
package com.here.android.mpa.search;

import android.os.Handler;
import android.os.Looper;

import com.here.android.mpa.common.GeoCoordinate;

public class ReverseGeocodeRequest {

    private static Address address;

    private final GeoCoordinate coordinate;

    public ReverseGeocodeRequest(GeoCoordinate coordinate) {
        this.coordinate = coordinate;
    }

    /** Sets the address that requests answer (null: none). */
    public static synchronized void setAddress(Address newAddress) {
        address = newAddress;
    }

    public ErrorCode execute(final ResultListener<Address> listener) {
        final Address result;
        synchronized (ReverseGeocodeRequest.class) {
            result = address;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onCompleted(result, result == null ? ErrorCode.NOT_FOUND : ErrorCode.NONE);
            }
        });
        return ErrorCode.NONE;
    }
}
