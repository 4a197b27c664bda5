// Stand-in for the photo-filter library's OneKeyFilter (cn.jingling.lib.filters): a one-tap photo effect. The
// library's effects are not here: the stand-in returns the picture unchanged.
package cn.jingling.lib.filters;

import android.content.Context;
import android.graphics.Bitmap;

public class OneKeyFilter {

    final String name;

    OneKeyFilter(String name) {
        this.name = name;
    }

    public Bitmap apply(Context context, Bitmap bitmap) {
        return bitmap;
    }
}
