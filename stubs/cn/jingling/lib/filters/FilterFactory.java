// Stand-in for the photo-filter library's FilterFactory (cn.jingling.lib.filters): gives the stand-in filter for a
// named effect, or null for no name.
package cn.jingling.lib.filters;

import android.content.Context;

public class FilterFactory {

    public static OneKeyFilter createOneKeyFilter(Context context, String name) {
        return name == null ? null : new OneKeyFilter(name);
    }
}
