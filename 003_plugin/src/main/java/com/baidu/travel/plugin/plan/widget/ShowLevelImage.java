/*
 * ImageView whose level setters turn a rating into a drawable level from 0 to 10, two steps per
 * rating unit.
 */
package com.baidu.travel.plugin.plan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.baidu.travel.plugin.plan.R;

public class ShowLevelImage extends ImageView {

	public ShowLevelImage(Context context) {
		super(context);
	}

	public ShowLevelImage(Context context, AttributeSet attrs) {
	    super(context, attrs);
    }

	public ShowLevelImage(Context context, AttributeSet attrs, int defStyle) {
	    super(context, attrs, defStyle);
    }

	private void initImg(){
	    if(getDrawable()!=null){
            setImageDrawable(getResources().getDrawable(R.drawable.nearby_star_level));
        }
	}

	public void setImageLevel(double level) {
        // Rounds twice the rating: 3.7 gives 7.4, which becomes 7, and 3.75 gives 7.5, which
        // becomes 8; the result is clamped to 0..10.
        int tem = (int) Math.round(2*level);
        tem = Math.max(0, tem);
        tem = Math.min(10, tem);
		super.setImageLevel(tem);
	}

    @Override
    public void setImageLevel(int level) {
        // Doubles and then clamps: 6 gives 12, which becomes 10, and -1 becomes 0.
        int tem = Math.max(Math.min(2*level, 10), 0);
        super.setImageLevel(tem);
    }

}
