/*
 * Builds a hotel filter panel with one group of selectable values for each filter in the model,
 * except the area and sort filters, laid out three to a row and followed by a confirm button. Each
 * group's first value starts selected. selectedValues maps each group key to its current value and
 * is updated as items are clicked. Confirm hands that map to the dismiss listener and closes the
 * dialog. The clean action and applySelection replay item clicks to reset or restore a selection,
 * and the selection state itself lives in view tags.
 */
package com.baidu.travel.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.travel.R;
import com.baidu.travel.config.Config;
import com.baidu.travel.model.HotelFilterModel;
import com.baidu.travel.model.HotelFilterModel.FilterModel;
import com.baidu.travel.model.HotelFilterModel.FilterValue;
import com.baidu.travel.statistics.LvStatistics;
import com.baidu.travel.util.SafeUtils;
import com.baidu.travel.widget.FlowLayout;
import com.baidu.travel.widget.FlowLayout.LayoutParams;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 酒店筛选对话框
 * 
 */
public class HotelRetrieveDialog extends Dialog implements View.OnClickListener {

	private HotelFilterModel filterModel;
	/**
	 * Maps each group key to its chosen FilterValue. It is filled with each group's first value
	 * while the groups are built and updated on every item click, and this same map is handed to
	 * the dismiss listener.
	 */
	HashMap<String, FilterValue> selectedValues;
	OnRetrieveDialogDismissListener dismissListener;
	/**
	 * Maps each group key to the title shown above that group; a key with no entry gets a null
	 * title.
	 */
	private HashMap<String, String> sortLabels;
	private LinearLayout container;
	private int mode;

	public HotelRetrieveDialog(Context context, HotelFilterModel model,
			OnRetrieveDialogDismissListener dismissListener, int mode) {
		super(context, R.style.HotelFilterDialog);
		LvStatistics.getInstance().logSrc(context, "hotel_filter");
		getWindow().setWindowAnimations(R.style.Animation_Dialog_PopIn_PopOut);
		filterModel = model;
		this.dismissListener = dismissListener;
		initLabels();
		// initLabels must run before this, because createFilterGroup reads sortLabels and writes
		// into selectedValues.
		initViews();
		this.mode = mode;
	}

	private void initLabels() {
		sortLabels = new HashMap<String, String>();
		selectedValues = new HashMap<String, FilterValue>();
		sortLabels.put("sort", "排序");
		sortLabels.put("price", "价格筛选");
		sortLabels.put("room", "客房筛选");
		sortLabels.put("level", "酒店类型");
		sortLabels.put("area", "热门住宿区");
	}

	private void initViews() {
		setContentView(R.layout.dialog_hotel_filter);
		findViewById(R.id.geo).setOnClickListener(this);
		findViewById(R.id.retrieve_clean).setOnClickListener(this);
		container = (LinearLayout) findViewById(R.id.container);
		addFilterGroups();
	}
	
	/**
	 * Restores an earlier selection by clicking each item whose text equals the stored value's
	 * desc or name for its group key, so highlights and selectedValues update through onClick. The
	 * last container child is the confirm button and is skipped. An empty map instead clicks each
	 * group's first item, which resets every group to its default.
	 */
	public void applySelection(HashMap<String, FilterValue> preValues) {
		for (int i=0; i<container.getChildCount()-1; i++) {
			View groupView = container.getChildAt(i);
			FlowLayout flowLayout = (FlowLayout) groupView.findViewById(R.id.layout_values);
			for (int j=0; j<flowLayout.getChildCount(); j++) {
				// With an empty map, child 0 is clicked once for each item in the group. Clicking
				// an item that is already selected leaves the state unchanged, so the repeats are
				// harmless.
				if (preValues.isEmpty()) {
					flowLayout.getChildAt(0).performClick();
					continue;
				}
				View view = flowLayout.getChildAt(j);
				String key = (String) view.getTag(R.id.text_title);
				// Items with no group key, and items whose group has no stored value, are left as
				// they are.
				if (TextUtils.isEmpty(key)) continue;
				if (preValues.get(key) == null) continue;
				TextView textView = (TextView) view.findViewById(R.id.hotel_filter_selectable_text);
				FilterValue value = preValues.get(key);
				String item = textView.getText().toString();
				if (item.equals(value.desc) || item.equals(value.name)) {
					view.performClick();
				}
			}
		}
	}

	/**
	 * The index i also counts skipped filters, so if filter 0 is skipped, the first group shown
	 * still gets the top margin. The confirm button is appended last, and applySelection relies on
	 * that.
	 */
	private void addFilterGroups() {
		ArrayList<FilterModel> filters = filterModel.filters;
		for (int i = 0; i < filters.size(); i++) {
			FilterModel model = filters.get(i);
			if (model != null
					&& ("area".equals(model.key) || "sort".equals(model.key))) {
				continue;
			}
			View filterGroup = createFilterGroup(model);
			if (i > 0) {
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						android.view.ViewGroup.LayoutParams.MATCH_PARENT,
						android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
				lp.topMargin = (int) getContext().getResources().getDimension(
						R.dimen.dialog_filter_area_margin_top);
				filterGroup.setLayoutParams(lp);
			}
			container.addView(filterGroup);
		}
		addConfirmButton();
	}

	private void addConfirmButton() {
		Resources res = getContext().getResources();
		int marginHorizontal = (int) res
				.getDimension(R.dimen.retrieve_btn_margin_horizontal);
		// The button spans the screen width minus its horizontal margin on each side.
		int width = Config.screenWidth - 2 * marginHorizontal;
		
		int height = (int) res.getDimension(R.dimen.retrieve_btn_height);
		Button confirmBtn = new Button(getContext());
		confirmBtn.setOnClickListener(confirmListener);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.width = width;
		lp.height = height;
		lp.gravity = Gravity.CENTER_HORIZONTAL;
		lp.topMargin = (int) res
				.getDimension(R.dimen.retrieve_btn_margin_top);
		confirmBtn.setText(R.string.retrieve_btn_text);
		confirmBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				res.getDimension(R.dimen.retrieve_btn_textsize));
		confirmBtn.setTextColor(res.getColor(R.color.white));
		confirmBtn.setBackgroundColor(res.getColor(R.color.blue));

		confirmBtn.setLayoutParams(lp);
		container.addView(confirmBtn);
	}

	/**
	 * Reports the current selectedValues first and then dismisses, so the listener runs while the
	 * dialog is still open.
	 */
	private View.OnClickListener confirmListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (dismissListener != null) {
				dismissListener.onDialogDismiss(selectedValues);
			}
			HotelRetrieveDialog.this.dismiss();
		}
	};

	/**
	 * Each item view carries three tags: its FilterValue, the group's FlowLayout under
	 * hotel_filter_selectable_text, and the group key under text_title. The FlowLayout's own tag
	 * holds the currently selected item view, which onClick uses to clear the previous highlight.
	 */
	private View createFilterGroup(FilterModel model) {
		View groupView = View.inflate(getContext(),
				R.layout.dialog_filter_group, null);
		FlowLayout layout = (FlowLayout) groupView
				.findViewById(R.id.layout_values);
		TextView title = (TextView) groupView.findViewById(R.id.text_title);
		title.setText(sortLabels.get(model.key));
		
		if ("area".equals(model.key)) {
			FilterValue filterValue = new FilterValue();
			filterValue.name = "全部";
			model.values.add(0, filterValue);
		}
		
		ArrayList<FilterValue> list = model.values;
		for (int i = 0; i < list.size(); i++) {
			FilterValue value = list.get(i);
			View valueView = createValueView(value);
			LayoutParams layoutParams = new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// This is true except at indexes 2, 5, 8 and so on, the third item of each row. For i
			// = 5 the bound is (5/3)*3+3-1 = 5, and 5 >= 5, so the margin is dropped. For i = 4
			// the bound is also 5, so the margin stays.
			boolean hasMarginRight = !(i >= 2 && i >= (i / 3) * 3 + 3 - 1);
			int marginRight = hasMarginRight ? (int) getContext().getResources()
					.getDimension(R.dimen.dialog_filter_item_margin) : 0;
			layoutParams.rightMargin = marginRight;
			layoutParams.topMargin = (int) getContext().getResources()
					.getDimension(R.dimen.dialog_filter_item_margin);
			layoutParams.width = computeItemWidth();
			valueView.setLayoutParams(layoutParams);
			// The first value starts selected, is stored as the FlowLayout's selected view and is
			// recorded as the group's choice.
			if (i == 0) {
				setItemSelected(valueView, true);
				layout.setTag(valueView);
				selectedValues.put(model.key, list.get(i));
			}
			valueView.setTag(R.id.hotel_filter_selectable_text, layout);
			valueView.setTag(R.id.text_title, model.key);
			layout.addView(valueView);
		}
		return groupView;
	}

	/**
	 * Selection is shown on the item, on its text and by the check icon, which is hidden entirely
	 * when the item is unselected.
	 */
	private void setItemSelected(View itemView, boolean isSelected) {
		if (itemView == null) {
			return;
		}
		itemView.setSelected(isSelected);
		itemView.findViewById(R.id.hotel_filter_selectable_text).setSelected(
				isSelected);
		itemView.findViewById(R.id.check_icon).setVisibility(
				isSelected ? View.VISIBLE : View.GONE);
	}

	/**
	 * Divides the screen width, minus two layout margins and two gaps between items, into three
	 * equal widths. For example, a width of 1080 with a layout margin of 30 and an item margin of
	 * 15 gives (1080 - 60 - 30) / 3 = 330. Integer division drops any remainder.
	 */
	private int computeItemWidth() {
		Resources res = getContext().getResources();
		int screenWidth = Config.screenWidth;
		int marginHorizontal = (int) res
				.getDimension(R.dimen.dialog_filter_layout_margin_horizontal) * 2;
		int marginItem = (int) res
				.getDimension(R.dimen.dialog_filter_item_margin) * 2;
		int itemWidth = (screenWidth - marginHorizontal - marginItem) / 3;
		return itemWidth;
	}

	/**
	 * The label prefers name over desc because name is applied last. If both are empty, the
	 * layout's default text stays.
	 */
	private View createValueView(FilterValue value) {
		View valueView = View.inflate(getContext(),
				R.layout.dialog_filter_item_selectable, null);
		valueView.setTag(value);
		valueView.setOnClickListener(this);
		TextView textView = (TextView) valueView
				.findViewById(R.id.hotel_filter_selectable_text);

		String text = "";
		if (!SafeUtils.safeStringEmpty(value.desc)) {
			text = value.desc;
		}
		if (!SafeUtils.safeStringEmpty(value.name)) {
			text = value.name;
		}
		if (!SafeUtils.safeStringEmpty(text)) {
			textView.setText(text);
		}
		return valueView;
	}

	/**
	 * Dispatches on the view id: geo cancels the dialog, a selectable item becomes its group's
	 * choice, and retrieve_clean resets every group.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.geo:
			HotelRetrieveDialog.this.cancel();
			break;
		case R.id.hotel_filter_selectable_item:
			FilterValue value = (FilterValue) v.getTag();
			View preSelectedValue = (View) v.getTag(R.id.hotel_filter_selectable_text);
			String key = (String) v.getTag(R.id.text_title);
			// The map is updated even when the clicked item was already selected.
			selectedValues.put(key, value);
			// Only when the item was not yet selected is the previous item cleared and the
			// FlowLayout's tag moved to the new one.
			if (!v.isSelected()) {
				View preSelectedValueText = (View) preSelectedValue.getTag();
				if (preSelectedValueText != null
						&& preSelectedValueText != v) {
					setItemSelected(preSelectedValueText, false);
				}
				preSelectedValue.setTag(v);
			}
			setItemSelected(v, true);
			break;
		case R.id.retrieve_clean:
			applySelection(new HashMap<String, FilterValue>());
			break;
		default:
			break;
		}
	}

	/**
	 * Receives the key-to-value map when confirm is pressed. It is not called when the dialog is
	 * cancelled through geo.
	 */
	public interface OnRetrieveDialogDismissListener {
		public void onDialogDismiss(HashMap<String, FilterValue> values);
	}

}
