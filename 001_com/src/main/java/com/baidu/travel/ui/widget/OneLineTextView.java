/*
 * A TextView that, after layout, checks whether its first line was cut with an ellipsis. If it
 * was, the parent view becomes clickable and opens a text detail screen with the title and the
 * full text; otherwise its compound drawables are cleared. setParent, setContext and
 * setTitleString supply what the click needs and should be called before layout and clicks.
 */
package com.baidu.travel.ui.widget;

import android.content.Context;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.baidu.travel.activity.TextDetailActivity;
import com.baidu.travel.util.LogUtil;

/**
 * 一句话简介只显示一行文本，其余隐藏
 * 
 */
public class OneLineTextView extends TextView {

	/**
	 * 存放标题信息的外层view
	 */
	private View parent;

	/**
	 * 点击事件，相关信息在此种处理
	 * 
	 */
	private OnClickListener mListener = new OnClickListener() {

		// Context and title are read at click time, and getText() returns the full text rather
		// than the shortened display.
		@Override
		public void onClick(View v) {
			// 跳转相关文本详情
			TextDetailActivity.start(context, titleString, getText().toString());
		}
	};

	Context context;

	/**
	 * 原始字段标题
	 */
	String titleString;

	public OneLineTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public OneLineTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public OneLineTextView(Context context) {
		super(context);
	}

	/**
	 * 
	 * 如果文本被省略，变成单独可点击的模式
	 * 
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		Layout layout = getLayout();
		if (layout != null) {
			int lines = layout.getEllipsisCount(0);
			LogUtil.d("OneLineTextView", "ellipsisCount is " + lines);
			if (lines > 0) {
				if (parent != null) {
					parent.setOnClickListener(mListener);
				}
			} else {
				this.setCompoundDrawablesWithIntrinsicBounds(null, null, null,
						null);
			}
		}
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public void setParent(View parent) {
		this.parent = parent;
	}

	public void setTitleString(String titleString) {
		this.titleString = titleString;
	}
}
