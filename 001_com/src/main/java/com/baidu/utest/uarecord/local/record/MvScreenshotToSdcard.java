/*
 * Declares an empty class with no fields or methods.
 */
package com.baidu.utest.uarecord.local.record;

public class MvScreenshotToSdcard {
}
