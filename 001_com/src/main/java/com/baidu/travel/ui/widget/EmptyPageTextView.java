/*
 * A text view for empty or failed pages: it defaults to a top error icon and a fallback message,
 * applies fixed styling, and lets callers swap the message by error code.
 */
package com.baidu.travel.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.baidu.travel.R;
import com.baidu.travel.util.StringUtils;

public class EmptyPageTextView extends TextView {

	public EmptyPageTextView(Context context) {
		this(context,null);
	}
	
	public EmptyPageTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// icon image
		Drawable[] draws = getCompoundDrawables();
		// Only an empty top slot is filled, and the left, right and bottom drawables are kept, so
		// a top icon given in the layout wins.
		if (draws != null && draws.length == 4 && draws[1] == null) {
			this.setCompoundDrawablesWithIntrinsicBounds(draws[0], getResources()
					.getDrawable(R.drawable.network_error_sign), draws[2], draws[3]);
		}

		if (getText() == null || StringUtils.isEmpty(String.valueOf(getText()))) {
			setText(R.string.empty_page_text);
		}

		int padding = (int) getResources().getDimension(R.dimen.empty_page_padding);
		setCompoundDrawablePadding(padding);

		// These run after super, so they override any colour, gravity or size set in XML;
		// setTextSize(14) is in sp.
		setTextColor(getResources().getColor(R.color.page_empty_text));
		setGravity(Gravity.CENTER_HORIZONTAL);
		setTextSize(14);
	}
	
	/**
	 * A code of 0 clears the text, and any code other than 0 or 20485 shows the generic empty
	 * message.
	 */
	public void setEmptyState(int errCode){
		switch(errCode){
			case 0:
				setText(""); 
				break;
				
			// network failure
			case 20485:
				setText(R.string.empty_page_text_netfail);
				break;
			default:
				setText(R.string.empty_page_text);
				break;
		}
	}

}
