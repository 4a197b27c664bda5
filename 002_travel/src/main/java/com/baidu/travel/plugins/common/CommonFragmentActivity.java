package com.baidu.travel.plugins.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.talvadex.dynamicload.DLBasePluginFragmentActivity;
import com.talvadex.dynamicload.internal.DLIntent;
import com.talvadex.dynamicload.internal.DLPluginManager;

/**
 * Hosts a single Fragment inside a plugin activity started through the dynamic-load plugin
 * manager. The fragment's class name is carried in the launching intent. The static startFragment
 * variants pack that name into a DLIntent, along with an optional argument bundle, a from-home
 * flag or a theme id. onCreate reads the same keys back, applies the theme, and puts the fragment
 * into the content area, or finishes if no name was given. Back presses go first to a fragment
 * implementing FragmentDelegate. Activity results are passed on to the fragment currently in the
 * content container.
 */
public class CommonFragmentActivity extends DLBasePluginFragmentActivity {
	private static final String KEY_FROM_HOME = "from_home";
	private static final String KEY_FRAGMENT_NAME = "fragment_name";
	private static final String KEY_BUNDLE = "_bundle";
	private static final String KEY_THEME_ID = "theme_id";
	Fragment fragment;

	boolean mFromHome;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Extras are read through that. A value of -1 means no theme was passed, and only the
		// themeId overload of startFragment sets one.
		int themeId = that.getIntent().getIntExtra(KEY_THEME_ID, -1);
		mFromHome = that.getIntent().getBooleanExtra(KEY_FROM_HOME, false);
		
		// The theme is applied before super.onCreate so it is in place when the window content is
		// built.
		if (themeId != -1) {
			that.setTheme(themeId);
		}
		

		super.onCreate(savedInstanceState);
		
		String fragmentName = that.getIntent().getStringExtra(KEY_FRAGMENT_NAME);
		Bundle bundle = that.getIntent().getBundleExtra(KEY_BUNDLE);

		// Without a fragment class name there is nothing to show, so the activity closes at once.
		if(fragmentName != null) {
			// The class is loaded by name and given the bundle as its arguments. The bundle is
			// null when the caller passed none.
			fragment = Fragment.instantiate(that, fragmentName, bundle);
			getSupportFragmentManager().beginTransaction()
					.replace(android.R.id.content, fragment, fragmentName).commit();
		} else {
			finish();
		}
	
	}
	
	@Override
	public void onBackPressed() {
		boolean processed = false;
		// Only a fragment implementing FragmentDelegate can consume the press. If it returns
		// false, the normal back behaviour runs.
		if(fragment != null && fragment instanceof FragmentDelegate) {
			processed = ((FragmentDelegate)fragment).onBackPressed();
		}
		if(!processed) {
			super.onBackPressed();
		}
	}

	@Override
	public void finish() {
		super.finish();
	}

	public static DLPluginManager getPliginManager(Context context) {
		DLPluginManager pluginManager = DLPluginManager.getInstance(context);
		return pluginManager;
	}

	/**
	 * The only variant that takes an explicit package and no bundle, so the fragment receives null
	 * arguments.
	 */
	public static void startFragment(Context context, String packageName, String fname,
			boolean fromHome) {
		DLPluginManager pluginManager = DLPluginManager.getInstance(context);
		DLIntent intent = new DLIntent(packageName, CommonFragmentActivity.class);
		intent.putExtra(KEY_FRAGMENT_NAME, fname);
		intent.putExtra(KEY_FROM_HOME, fromHome);
		pluginManager.startPluginActivity(context, intent);
	}

	/**
	 * Targets the caller's own package name. The other variants differ only in which extras they
	 * add.
	 */
	public static void startFragment(Context context, String fname, Bundle bundle) {
		DLIntent intent = new DLIntent(context.getPackageName(),
				CommonFragmentActivity.class);
		intent.putExtra(KEY_FRAGMENT_NAME, fname);
		intent.putExtra(KEY_BUNDLE, bundle);
		getPliginManager(context).startPluginActivity(context, intent);
	}

	public static void startFragment(Context context, String fname, Bundle bundle,
			boolean fromHome) {
		DLIntent intent = new DLIntent(context.getPackageName(),
				CommonFragmentActivity.class);
		intent.putExtra(KEY_FRAGMENT_NAME, fname);
		intent.putExtra(KEY_BUNDLE, bundle);
		intent.putExtra(KEY_FROM_HOME, fromHome);
		getPliginManager(context).startPluginActivity(context, intent);
	}

	public static void startFragment(Context context, String packageName, String fname, Bundle bundle, boolean fromHome) {
		DLIntent intent = new DLIntent(packageName,
				CommonFragmentActivity.class);
		intent.putExtra(KEY_FRAGMENT_NAME, fname);
		intent.putExtra(KEY_BUNDLE, bundle);
		intent.putExtra(KEY_FROM_HOME, fromHome);
		getPliginManager(context).startPluginActivity(context, intent);
	}
	
	public static void startFragment(Context context, String fname, Bundle bundle, int themeId) {
		DLIntent intent = new DLIntent(context.getPackageName(),
				CommonFragmentActivity.class);
		intent.putExtra(KEY_FRAGMENT_NAME, fname);
		intent.putExtra(KEY_BUNDLE, bundle);
		intent.putExtra(KEY_THEME_ID, themeId);
		getPliginManager(context).startPluginActivity(context, intent);
	}

	/**
	 * The result returns to the calling Activity under requestCode. This activity's own
	 * onActivityResult passes results on to its fragment.
	 */
	public static void startFragmentForResult(Activity context, int requestCode,
			String fname, Bundle bundle) {
		DLIntent intent = new DLIntent(context.getPackageName(),
				CommonFragmentActivity.class);
		intent.putExtra(KEY_FRAGMENT_NAME, fname);
		intent.putExtra(KEY_BUNDLE, bundle);
		getPliginManager(context).startPluginActivityForResult(context, intent, requestCode);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Looks up whichever fragment occupies android.R.id.content, which is where onCreate
		// placed it.
		that.getSupportFragmentManager().findFragmentById(android.R.id.content).onActivityResult(requestCode, resultCode, data);
	}
}
