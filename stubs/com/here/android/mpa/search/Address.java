// Stand-in for the HERE SDK's Address (com.here.android.mpa.search).
package com.here.android.mpa.search;

public class Address {

    private final String countryCode;

    public Address(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getCountryCode() {
        return countryCode;
    }
}
