// Stand-in for the older location SDK's location fix, which the code names com.baidu.location.a:
// a() latitude, b() longitude, c() accuracy, e() direction.
package com.baidu.location;

public class a {

    private final double latitude;
    private final double longitude;
    private final float accuracy;
    private final float direction;

    public a(double latitude, double longitude, float accuracy, float direction) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.accuracy = accuracy;
        this.direction = direction;
    }

    public double a() {
        return latitude;
    }

    public double b() {
        return longitude;
    }

    public float c() {
        return accuracy;
    }

    public float e() {
        return direction;
    }
}
