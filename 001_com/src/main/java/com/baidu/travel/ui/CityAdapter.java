/*
 * Holds the city list for CitySelectActivity and keeps the selection on the RaiderSceneData
 * objects themselves, so counts and sizes are recomputed from the list on every call. select and
 * selectAll skip cities that are already downloaded or downloading, while deselect works on any
 * city; getView shows those cities ticked but disabled.
 */
package com.baidu.travel.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.baidu.travel.model.RaiderSceneData;

import java.util.ArrayList;
import java.util.List;

/**
 * The cities of CitySelectActivity with their selection. A city already downloaded or
 * downloading cannot be selected.
 */
class CityAdapter extends BaseAdapter {
	private final Context context;
	private final ArrayList<RaiderSceneData> cities = new ArrayList<RaiderSceneData>();

	CityAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Appends rather than replaces, so pages loaded one after another build up a single list; a
	 * null list is ignored.
	 */
	void addItems(List<RaiderSceneData> items) {
		if (items != null) {
			cities.addAll(items);
		}
	}

	private static boolean selectable(RaiderSceneData city) {
		return !city.isDownloaded() && !city.isDownloading();
	}

	void select(RaiderSceneData city) {
		if (selectable(city)) {
			city.setSelected(true);
		}
	}

	void deselect(RaiderSceneData city) {
		city.setSelected(false);
	}

	void selectAll() {
		for (RaiderSceneData city : cities) {
			select(city);
		}
	}

	void deselectAll() {
		for (RaiderSceneData city : cities) {
			city.setSelected(false);
		}
	}

	ArrayList<RaiderSceneData> getSelectedItems() {
		ArrayList<RaiderSceneData> selected = new ArrayList<RaiderSceneData>();
		for (RaiderSceneData city : cities) {
			if (city.isSelected()) {
				selected.add(city);
			}
		}
		return selected;
	}

	int getSelectedCount() {
		return getSelectedItems().size();
	}

	/** The total size of the selected cities' offline packages. */
	long getSelectedSize() {
		// Package lengths of 3000000 and 2000000 for two selected cities give 5000000, summed in a
		// long.
		long size = 0;
		for (RaiderSceneData city : getSelectedItems()) {
			size += city.getPackageLength();
		}
		return size;
	}

	int getSelectableCount() {
		int count = 0;
		for (RaiderSceneData city : cities) {
			if (selectable(city)) {
				count++;
			}
		}
		return count;
	}

	/** True when there is something to select and all of it is selected. */
	boolean isAllSelected() {
		int selectable = getSelectableCount();
		// An empty or fully downloaded list has no selectable cities and returns false, rather
		// than counting 0 == 0 as everything selected.
		return selectable > 0 && getSelectedCount() == selectable;
	}

	@Override
	public int getCount() {
		return cities.size();
	}

	@Override
	public Object getItem(int position) {
		return cities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, android.R.layout.simple_list_item_multiple_choice, null);
		}
		RaiderSceneData city = cities.get(position);
		CheckedTextView text = (CheckedTextView) convertView.findViewById(android.R.id.text1);
		text.setText(city.getSceneName());
		// Downloaded and downloading cities appear ticked even though their selected flag may be
		// false.
		text.setChecked(city.isSelected() || city.isDownloaded() || city.isDownloading());
		text.setEnabled(selectable(city));
		return convertView;
	}
}
