// Stand-in for the HERE SDK's ViewObject (com.here.android.mpa.common): something shown on a map view.
package com.here.android.mpa.common;

public abstract class ViewObject {
}
