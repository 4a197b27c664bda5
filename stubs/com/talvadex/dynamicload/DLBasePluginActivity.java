// Stand-in for the dynamic-load framework's base of plugin activities (com.talvadex.dynamicload.DLBasePluginActivity),
// outside code that no registry serves. The plugin activity is a real FragmentActivity that answers from its plugin
// APK (DLProxyFragmentActivity); "that" is the activity itself.
package com.talvadex.dynamicload;

import android.app.Activity;

public class DLBasePluginActivity extends DLProxyFragmentActivity {

    protected Activity that = this;
}
