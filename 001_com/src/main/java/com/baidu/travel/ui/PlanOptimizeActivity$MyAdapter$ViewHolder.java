package com.baidu.travel.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds a daily row's child views. It is stored as the row's tag so recycled rows skip
 * findViewById.
 */
class PlanOptimizeActivity$MyAdapter$ViewHolder {
   public TextView mDay;
   public TextView mDestinations;
   public ImageView mMap;
   public TextView mPois;
   public View mBtnExtend;
   
   PlanOptimizeActivity$MyAdapter$ViewHolder ( PlanOptimizeActivity$MyAdapter adapter){
	   this.adapter = adapter;
   }
   
   final PlanOptimizeActivity$MyAdapter adapter;
}
