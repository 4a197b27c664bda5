/*
 * Opens the plan list screen. The static starter puts the two ids into the intent extras. onCreate
 * hands all of the extras to a TripPlanFragment that fills the whole content area. Back presses go
 * to that fragment first, and the activity finishes only when the fragment does not take them.
 */
package com.baidu.travel.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.baidu.travel.fragment.TripPlanFragment;

/**
 * The plans of a destination (theme and best-month lists): hosts TripPlanFragment directly in
 * android.R.id.content. The extras sid and sname become the fragment's arguments.
 */
public class TripPlanListActivity extends BaseActivity {

    /**
     * Does nothing when context is null. Both extras may be null and are passed on as given.
     */
    public static void startPlanListActivity(Context context, String sid, String sname) {
        if (context != null) {
            Intent intent = new Intent(context, TripPlanListActivity.class);
            intent.putExtra("sid", sid);
            intent.putExtra("sname", sname);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Added only on first creation; after recreation the restored fragment is reused.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            final Bundle bundle = (null != intent) ? intent.getExtras() : null;
            final Fragment f = Fragment.instantiate(this, TripPlanFragment.class.getName(), bundle);
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, f, TripPlanFragment.TAG).commit();
        }
    }

    @Override
    public void onBackPressed() {
        // The fragment may use back to collapse its filter.
        final Fragment f = getSupportFragmentManager().findFragmentById(android.R.id.content);
        // Finishes when the content holds no TripPlanFragment or when the fragment returns false.
        // A true return means the fragment has handled back itself.
        if (f == null || !(f instanceof TripPlanFragment) || !((TripPlanFragment) f).onBackPressed()) {
            finish();
        }
    }
}
