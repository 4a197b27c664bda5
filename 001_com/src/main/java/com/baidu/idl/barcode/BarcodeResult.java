/*
 * Holds a decoded barcode's raw bytes and text, as returned by Barcode.decodeByte.
 */
package com.baidu.idl.barcode;

public class BarcodeResult
{
    public byte[] rawBytes;
    
    public String text;
}
