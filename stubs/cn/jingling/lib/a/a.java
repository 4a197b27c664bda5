// Stand-in for the photo-filter library's log helper, which the code names cn.jingling.lib.a.a: a(tag, msg) logs.
package cn.jingling.lib.a;

import android.util.Log;

public class a {

    public static void a(String tag, String msg) {
        Log.d(tag, msg);
    }
}
