/*
 * A generic plugin host activity that shows whichever fragment class its intent names, fills the
 * content area with it and passes the intent's bundle as the fragment's arguments. The static
 * startFragment overloads and startFragmentForResult pack the fragment name, bundle, a from-home
 * flag or a theme id into a DLIntent and launch it through the plugin manager. Back presses go
 * first to a fragment that implements FragmentDelegate, and activity results are passed on to the
 * fragment in the content area.
 */
package com.baidu.travel.plugin.plan.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.talvadex.dynamicload.DLBasePluginFragmentActivity;
import com.talvadex.dynamicload.internal.DLIntent;
import com.talvadex.dynamicload.internal.DLPluginManager;

public class CommonFragmentActivity extends DLBasePluginFragmentActivity {

    private static final String KEY_FRAGMENT_NAME = "fragment_name";
    private static final String KEY_BUNDLE = "_bundle";
    private static final String KEY_FROM_HOME = "from_home";
    private static final String KEY_THEME_ID = "theme_id";
    
    /**
     * Read from the intent in onCreate, and false when the launcher did not set it.
     */
    boolean mFromHome = false;
    /**
     * The fragment created in onCreate, which stays null when the activity closes for lack of a
     * fragment name.
     */
    Fragment fragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A value of -1 means no theme was passed, so the default theme is kept.
        int themeId = that.getIntent().getIntExtra(KEY_THEME_ID, -1);
        this.mFromHome = that.getIntent().getBooleanExtra(KEY_FROM_HOME, false);
        // The theme is applied before super.onCreate because Android needs it set before the
        // window's views are created.
        if (themeId != -1) {
            that.setTheme(themeId);
        }
        
        super.onCreate(savedInstanceState);
        String copyName = that.getIntent().getStringExtra(KEY_FRAGMENT_NAME);
        Bundle bundle = that.getIntent().getBundleExtra(KEY_BUNDLE);
        // Without a fragment name there is nothing to show, so the activity closes at once.
        if (copyName != null) {
            fragment = Fragment.instantiate(that, copyName, bundle);
            // Using replace rather than add clears anything already in the content area, and the
            // class name also serves as the fragment's tag.
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment, copyName).commit();
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        boolean back = false;
        // The fragment returns true when it has handled the event, and otherwise the default back
        // handling runs.
        if (fragment != null && fragment instanceof FragmentDelegate) {
            back = ((FragmentDelegate) fragment).onBackPressed();
        }
        if (!back) {
            super.onBackPressed();
        }
    }
    
    @Override
    public void finish() {
        super.finish();
    }

    /**
     * A thin wrapper that returns the shared plugin manager used by the launch helpers below.
     */
    public static DLPluginManager getPliginManager(Context context) {
        return DLPluginManager.getInstance(context);
    }
    
    //启动指定插件中的Fragment
    public static void startFragment(Context context,String packageName,String fname, boolean fromhome) {
        // Unlike the other overloads, this one puts no bundle in the intent, so the fragment gets
        // null arguments, and it targets the named plugin package rather than the caller's own.
        DLPluginManager pliginManager = DLPluginManager.getInstance(context);
        DLIntent intent = new DLIntent(packageName, CommonFragmentActivity.class);
        intent.putExtra(KEY_FRAGMENT_NAME, fname);
        intent.putExtra(KEY_FROM_HOME, fromhome);
        pliginManager.startPluginActivity(context, intent);
    }

    public static void startFragment(Context context, String fname, Bundle bundle) {
        // Targets the caller's own package through context.getPackageName(), and the from-home
        // flag is left unset, so it reads back as false.
        DLIntent intent = new DLIntent(context.getPackageName(), CommonFragmentActivity.class);
        intent.putExtra(KEY_FRAGMENT_NAME, fname);
        intent.putExtra(KEY_BUNDLE, bundle);
        getPliginManager(context).startPluginActivity(context, intent);
    }

    public static void startFragment(Context context, String fname, Bundle bundle, boolean fromhome) {
        DLIntent intent = new DLIntent(context.getPackageName(), CommonFragmentActivity.class);
        intent.putExtra(KEY_FRAGMENT_NAME, fname);
        intent.putExtra(KEY_BUNDLE, bundle);
        intent.putExtra(KEY_FROM_HOME, fromhome);
        getPliginManager(context).startPluginActivity(context, intent);
    }
    
    /**
     * @param packageName 要加载的插件
     */
    public static void startFragment(Context context, String packageName, String fname, Bundle bundle, boolean fromhome) {
        DLIntent intent = new DLIntent(packageName, CommonFragmentActivity.class);
        intent.putExtra(KEY_FRAGMENT_NAME, fname);
        intent.putExtra(KEY_BUNDLE, bundle);
        intent.putExtra(KEY_FROM_HOME, fromhome);
        getPliginManager(context).startPluginActivity(context, intent);
    }
    
    public static void startFragment(Context context, String fname, Bundle bundle, int themeId) {
        // Only this overload passes a theme id, which onCreate applies before the window is built.
        DLIntent intent = new DLIntent(context.getPackageName(), CommonFragmentActivity.class);
        intent.putExtra(KEY_FRAGMENT_NAME, fname);
        intent.putExtra(KEY_BUNDLE, bundle);
        intent.putExtra(KEY_THEME_ID, themeId);
        getPliginManager(context).startPluginActivity(context, intent);
    }

    public static void startFragmentForResult(Activity context, int requestCode, String fname, Bundle bundle) {
        // When the result comes back, onActivityResult below forwards it to the hosted fragment.
        DLIntent intent = new DLIntent(context.getPackageName(), CommonFragmentActivity.class);
        intent.putExtra(KEY_FRAGMENT_NAME, fname);
        intent.putExtra(KEY_BUNDLE, bundle);
        getPliginManager(context).startPluginActivityForResult(context, intent, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Finds the fragment by the same content container id that onCreate placed it in.
        that.getSupportFragmentManager().findFragmentById(android.R.id.content)
                .onActivityResult(requestCode, resultCode, intent);
    }
}
