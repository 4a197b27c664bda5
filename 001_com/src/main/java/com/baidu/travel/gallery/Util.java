/*
 * Rotates a bitmap about its centre and frees the old bitmap only when a distinct new one is made,
 * so callers must use the returned bitmap.
 */
package com.baidu.travel.gallery;

import android.graphics.Bitmap;
import android.graphics.Matrix;

class Util {

    /** The bitmap turned by the degrees; the source is recycled when a new one is made. */
    static Bitmap rotate(Bitmap b, int degrees) {
        if (degrees == 0 || b == null) {
            return b;
        }
        Matrix m = new Matrix();
        m.setRotate(degrees, b.getWidth() / 2f, b.getHeight() / 2f);
        try {
            Bitmap b2 = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), m, true);
            if (b != b2) {
                b.recycle();
            }
            return b2;
        } catch (OutOfMemoryError e) {
            // When memory runs out, the source comes back unrotated and still usable.
            return b;
        }
    }
}
