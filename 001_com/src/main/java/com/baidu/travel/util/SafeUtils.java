/*
 * Provides null-tolerant comparisons, string-to-number parsing that falls back to 0, and empty
 * checks for strings and lists, so callers can handle missing or malformed data without their own
 * try blocks.
 */
package com.baidu.travel.util;

import android.text.TextUtils;

import java.util.List;

/**
 * Safety protection
 */
public class SafeUtils {

    /** 
     * Secure equalization judgment
     */
    public static boolean safeEquals(final Object lhs, final Object rhs) {
        // Either side being null gives false, even when both are null; safeEqualsWithNull treats
        // two nulls as equal.
        if (lhs == null || rhs == null) {
            return false;
        }

        return lhs.equals(rhs);
    }

    /** 
     * Secure equalization judgment
     */
    public static boolean safeEqualsWithNull(final Object lhs, final Object rhs) {
        // Two nulls are equal, and a null lhs with a non-null rhs is not. Otherwise lhs.equals
        // decides, which is normally false for a null rhs.
        if (lhs == null && rhs == null) {
            return true;
        }

        if (lhs == null) {
            return false;
        }
        return lhs.equals(rhs);
    }
    
    /**
     * Safety, string - > int
     * @param data
     * @return the parsed value, or 0 if invalid
     */
    public static int safeString2int(final String data) {
        int value = 0;
        try {
            // Every exception is caught, so null and "abc" give 0. Unlike
            // NetworkUtils.safePositiveInteger, negatives are kept, so "-5" gives -5.
            value = Integer.parseInt(data);
        } catch (Exception e) {

        }
        return value;
    }
    
    /**
     * Safety, string - > long
     * @param data
     * @return the parsed value, or 0 if invalid
     */
    public static long safeString2long(final String data) {
        long value = 0;
        try {
            value = Long.parseLong(data);
        } catch (Exception e) {

        }
        return value;
    }
    
    /**
     * Safety, string - > float
     * @param data
     * @return the parsed value, or 0 if invalid
     */
    public static float safeString2float(final String data) {
        float value = 0;
        try {
            // Float.parseFloat throws NullPointerException for null, and the broad catch turns
            // that into 0 as well. Text like "1e3" parses to 1000.
            value = Float.parseFloat(data);
        } catch (Exception e) {

        }
        return value;
    }

    /**
     * Safety, string - > double
     * @param data
     * @return the parsed value, or 0 if invalid
     */
    public static double safeString2double(final String data) {
        double value = 0;
        try {
            value = Double.parseDouble(data);
        } catch (Exception e) {

        }
        return value;
    }

    /**
     * Safe determine whether the string is empty or "null"
     * @param data
     * @return
     */
    public static boolean safeStringEmpty(final String data) {
        if (TextUtils.isEmpty(data)) {
            return true;
        }
        // The literal text "null" also counts as empty; other casings such as "NULL" do not.
        if ("null".equals(data)) {
            return true;
        }
        return false;
    }

    /**
     * The length is 0 when the return secure
     * 
     * @param list
     * @return
     */
    public static int safeGetListSize(final List<?> list) {
        // A null list counts as size 0.
        return (list == null) ? 0 : list.size();
    }
}
