/*
 * Joins strings while skipping empty ones, tests whether an array holds a string, and checks lists
 * for content. The List join converts to an array and delegates to the array join.
 */
package com.baidu.travel.util;

import android.text.TextUtils;

import java.util.List;
import java.util.regex.Pattern;

public class ArrayUtil {

    /**
     * Lets notEmpty ask each list element whether it holds any data.
     */
    public interface EmptyChecker {

        public boolean isEmpty();
    }

    /**
     * 拼接数组
     * @param list
     * @param split 分隔符
     */
    public static String join(List<String> list, String split) {
        if (list == null) {
            return "";
        }

        return join(list.toArray(new String[0]), split);
    }

    /**
     * 拼接数组
     * @param array
     * @param split 分隔符
     */
    public static String join(String[] array, String split) {
        if (array == null || array.length < 1) {
            return "";
        }

        StringBuilder sb = new StringBuilder();

        for (String element : array) {
            // Each non-empty element is prefixed with the separator, then the first separator is
            // removed. For example, ["a", "", "b"] with "," builds ",a,b" and returns "a,b".
            // Pattern.quote makes separators such as "." or "|" match literally.
            if (!SafeUtils.safeStringEmpty(element)) {
                sb.append(split).append(element);
            }
        }

        String ret = sb.toString().replaceFirst(Pattern.quote(split), "");
        return ret;
    }

    public static boolean contains(String[] array, String element) {
        // An empty element never matches. Null entries in the array are fine because equals is
        // called on element.
        if (array == null || TextUtils.isEmpty(element)) {
            return false;
        }

        for (String item : array) {
            if (element.equals(item)) {
                return true;
            }
        }

        return false;
    }

    public static boolean notEmpty(List<? extends EmptyChecker> array) {
        if (array == null) {
            return false;
        }

        if (array.size() < 1) {
            return false;
        }

        // Returns true as soon as any element reports that it is not empty.
        for (EmptyChecker checker : array) {
            if (!checker.isEmpty()) {
                return true;
            }
        }

        return false;
    }

    public static boolean notEmptyList(List<?> list) {
        if (list != null && list.size() > 0) {
            return true;
        }
        return false;
    }
}
