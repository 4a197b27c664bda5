/*
 * Native barcode decoder whose two native libraries load once, when the class first initializes.
 */
package com.baidu.idl.barcode;

public final class Barcode{
    static {
        System.loadLibrary("rabjni_V2_3_0");
        System.loadLibrary("idl_license");
    }

    public static native BarcodeResult decodeByte(byte[] data, int imgWidth, int imgHeight, int cropMode);


}
