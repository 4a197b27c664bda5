// Stand-in for the dynamic-load framework's base of plugin fragment activities
// (com.talvadex.dynamicload.DLBasePluginFragmentActivity), outside code that no registry serves. The plugin activity
// is a real FragmentActivity that answers from its plugin APK (DLProxyFragmentActivity); "that" is the activity itself.
package com.talvadex.dynamicload;

import android.support.v4.app.FragmentActivity;

public class DLBasePluginFragmentActivity extends DLProxyFragmentActivity {

    protected FragmentActivity that = this;
}
