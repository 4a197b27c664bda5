/*
 * Hosts EntertainmentFragment in R.id.container, passing the scene id and parent scene id from the
 * intent extras, with a back button that closes the activity.
 */
package com.baidu.travel.ui;

import android.os.Bundle;
import android.view.View;

import com.baidu.travel.R;
import com.baidu.travel.activity.BaseActivity;
import com.baidu.travel.statistics.LvStatistics;

public class EntertainmentActivity extends BaseActivity implements View.OnClickListener
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        LvStatistics.getInstance().logSrc(this, "activity");
        setContentView(R.layout.entertainment_activity);
        findViewById(R.id.back).setOnClickListener(this);
        String id = getIntent().getStringExtra("keysceneid");
        String parentId = getIntent().getStringExtra("scene_parent_id");
        // On recreation the fragment manager restores the existing fragment, so a new one is added
        // only on first creation, avoiding a duplicate.
        if(savedInstanceState == null){
	        EntertainmentFragment entertainmentFragment = EntertainmentFragment.getInstance(id, parentId);
	    	getSupportFragmentManager().beginTransaction().replace(R.id.container, entertainmentFragment).commit();
        }
    }
    
    @Override
    public void onClick(View v)
    {
        int resId = v.getId();
        if(resId == R.id.back)
        {
            finish();
        }
    }

}
