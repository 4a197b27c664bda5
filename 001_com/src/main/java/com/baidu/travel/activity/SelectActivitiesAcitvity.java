/*
 * Shows the activity picker for one sid by passing the "sid" extra, which may be null, to a
 * fragment that fills the content area.
 */
package com.baidu.travel.activity;

import android.os.Bundle;

import com.baidu.travel.fragment.SelectActivitiesFragment;
import com.baidu.travel.ui.BaseActivity;

/**
* 活动选择
*/
public class SelectActivitiesAcitvity extends BaseActivity {
   @Override
   protected void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);
       String sid = getIntent().getStringExtra("sid");
       getSupportFragmentManager().beginTransaction()
               .replace(android.R.id.content, SelectActivitiesFragment.newInstance(sid))
               .commit();
   }
}
