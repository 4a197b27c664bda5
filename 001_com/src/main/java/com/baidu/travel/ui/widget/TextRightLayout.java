/*
 * A row with a title on the left and an image on the right, inflated from text_right_layout;
 * setRightVisible ties the image to whether the row can be clicked.
 */
package com.baidu.travel.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.travel.R;

public class TextRightLayout extends LinearLayout {

	private ImageView mImage;

	private TextView mTitle;

	public TextRightLayout(Context context) {
		this(context, null);
	}

	public TextRightLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		loadResources();
	}

	private void loadResources() {
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.text_right_layout, this, true);
		mTitle = (TextView) findViewById(R.id.left_text);
		mImage = (ImageView) findViewById(R.id.right_text);
	}

	public void setRightVisible(boolean visible) {
		// The row is clickable exactly when the image shows; GONE also frees the image's space in
		// the row.
		setClickable(visible);
		mImage.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void setTitle(String title) {
		mTitle.setText(title);
	}

	public interface ReLoadListener
	{
		public void reLoad();
	}

}
