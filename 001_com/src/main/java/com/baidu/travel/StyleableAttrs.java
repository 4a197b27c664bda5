/*
 * Holds only an alias of a generated styleable array; the private constructor prevents instances.
 */
package com.baidu.travel;

/**
 * Attribute arrays of the custom views under the names their views use.
 */
public final class StyleableAttrs {

    /** Image width, height, crop, loop (infinite) and zoom of the raider image pager. */
    public static final int[] RAIDER_IMAGE_PAGER = R.styleable.ImagePager;

    private StyleableAttrs() {
    }
}
