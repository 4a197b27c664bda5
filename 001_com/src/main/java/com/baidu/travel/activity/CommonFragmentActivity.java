/*
 * Hosts one support fragment, named by its class name in the launching intent, so that screens can
 * open without an activity of their own. The static startFragment helpers and
 * startFragmentForResult put the fragment name, an optional argument bundle, an optional theme and
 * a from-home flag into intent extras under the private keys. onCreate reads those extras back.
 * The fragment is tagged with its class name, which lets onBackPressed find it again, and activity
 * results are passed on to whatever fragment fills the content area.
 */
package com.baidu.travel.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.baidu.travel.R;
import com.baidu.travel.fragment.PlanDetailEditFragment;

public class CommonFragmentActivity extends BaseActivity {
    
    private static final String KEY_FROM_HOME = "from_home";
    private static final String KEY_THEME_ID = "theme_id";
    private static final String KEY_FRAGMENT_NAME = "fragment_name";
    private static final String KEY_BUNDLE = "_bundle";
    
    public static final String KEY_FROM_HOTEL = "start_from_hotel";
    
    /**
     * Read once in onCreate and used again in finish, so the slide transition plays on both entry
     * and exit.
     */
    boolean mFromHome;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    
	    // -1 means no theme was passed. setTheme has to run before super.onCreate so the theme is
	    // in effect when the window and the fragment's views are created.
	    int themeId = getIntent().getIntExtra(KEY_THEME_ID, -1);
	    mFromHome = getIntent().getBooleanExtra(KEY_FROM_HOME, false);
	    
        if (themeId != -1)
            setTheme(themeId);
        
		super.onCreate(savedInstanceState);
		if (mFromHome)
		    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left); 
        
		String fragmentName = getIntent().getStringExtra(KEY_FRAGMENT_NAME);
		setNameDesc(fragmentName);
		
		Bundle bundle = getIntent().getBundleExtra(KEY_BUNDLE);
		
        // Finish the activity if fragment name is null.
        if (fragmentName != null) {
            // The bundle becomes the fragment's arguments. The tag equals the class name, so
            // onBackPressed can look the fragment up with the same intent extra.
            Fragment fragment = Fragment.instantiate(this, fragmentName, bundle);
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment, fragmentName).commit();
        } else {
            finish();
        }
	}
	
	@Override
	public void onBackPressed() {
	    // Back is consumed only when the hosted fragment is a PlanDetailEditFragment whose
	    // onBackPressed returns true. Any other fragment, or none, gets the default behaviour.
	    boolean superBack =  true;
	    String fragmentName = getIntent() != null ? getIntent().getStringExtra(KEY_FRAGMENT_NAME) : null;
	    Fragment fragment = getSupportFragmentManager().findFragmentByTag(fragmentName);
	    if (fragment != null && (fragment instanceof PlanDetailEditFragment)) {
	        PlanDetailEditFragment planDetailEditFragment = (PlanDetailEditFragment) fragment;
	        superBack = !planDetailEditFragment.onBackPressed();
	    }
	    if (superBack) {
	        super.onBackPressed();            
	    }
	}
	
	@Override
	public void finish() {
	    super.finish();
	    // Runs after super.finish so that this transition replaces the default exit animation.
	    if (mFromHome)
	        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}
	
	public static void startFragment(Context context, String fragmentName, boolean fromHome) {
		Intent intent = new Intent(context, CommonFragmentActivity.class);
		intent.putExtra(KEY_FRAGMENT_NAME, fragmentName);
		intent.putExtra(KEY_FROM_HOME, fromHome);
		context.startActivity(intent);
	}
	
	public static void startFragment(Context context, String fragmentName, int themeId) {
	    Intent intent = new Intent(context, CommonFragmentActivity.class);
	    intent.putExtra(KEY_FRAGMENT_NAME, fragmentName);
	    intent.putExtra(KEY_THEME_ID, themeId);
	    context.startActivity(intent);
	}
	
	public static void startFragment(Context context, String fragmentName, Bundle bundle) {
	    Intent intent = new Intent(context, CommonFragmentActivity.class);
	    intent.putExtra(KEY_FRAGMENT_NAME, fragmentName);
	    intent.putExtra(KEY_BUNDLE, bundle);
	    context.startActivity(intent);
	}
	
	public static void startFragment(Context context, String fragmentName, Bundle bundle, boolean fromHome) {
	    Intent intent = new Intent(context, CommonFragmentActivity.class);
        intent.putExtra(KEY_FRAGMENT_NAME, fragmentName);
        intent.putExtra(KEY_BUNDLE, bundle);
        intent.putExtra(KEY_FROM_HOME, fromHome);
        context.startActivity(intent);
    }
	
	public static void startFragment(Context context, String fragmentName, Bundle bundle, int themeId) {
	    Intent intent = new Intent(context, CommonFragmentActivity.class);
        intent.putExtra(KEY_FRAGMENT_NAME, fragmentName);
        intent.putExtra(KEY_BUNDLE, bundle);
        intent.putExtra(KEY_THEME_ID, themeId);
        // A PlanDetailEditFragment launched without is_manual set is started for a result with
        // request code 2, which needs an Activity context. A null bundle counts as not manual.
        boolean isManual = (bundle != null) ? bundle.getBoolean("is_manual") : false;
        if (PlanDetailEditFragment.class.getName().equals(fragmentName) && !isManual) {
            if (context instanceof Activity) { // only activity can startActivityForResult
                Activity activity = (Activity) context;
                activity.startActivityForResult(intent, 2);
            }
        } else {
            context.startActivity(intent);
        }
    }
	
	public static void startFragmentForResult(Activity context, int requestCode, String fragmentName, Bundle bundle) {
	    Intent intent = new Intent(context, CommonFragmentActivity.class);
        intent.putExtra(KEY_FRAGMENT_NAME, fragmentName);
        intent.putExtra(KEY_BUNDLE, bundle);
        context.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onActivityResult(int aRequestCode, int aResultCode, Intent aData) {
		super.onActivityResult(aRequestCode, aResultCode, aData);
		// Results of activities started from here reach the fragment in the content container.
		getSupportFragmentManager().findFragmentById(android.R.id.content).onActivityResult(aRequestCode, aResultCode, aData);
	}
	
}
