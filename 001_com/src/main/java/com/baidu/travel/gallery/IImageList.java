/*
 * Pictures are reached by position from 0 to getCount() - 1; in the shown lists, a position
 * outside that range gives null.
 */
package com.baidu.travel.gallery;

/**
 * A list of media store pictures, read through a cursor that open() makes and close() frees.
 */
public interface IImageList {

    void open();

    void close();

    int getCount();

    /** The picture at the position, or null; rotateAsNeeded is kept for the picture's readers. */
    IImage getImageAt(int position, boolean rotateAsNeeded);
}
