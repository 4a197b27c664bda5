/*
 * Only a constant alias of R.styleable.TravelViewStubEx; the private constructor prevents
 * instances.
 */
package com.baidu.travel;

/**
 * Attribute arrays of the custom views under the names their views use.
 */
public final class StyleableIds {

    /** Inflated id (index 0) and layout (index 1) of a TravelViewStubEx. */
    public static final int[] viewStubEx = R.styleable.TravelViewStubEx;

    private StyleableIds() {
    }
}
