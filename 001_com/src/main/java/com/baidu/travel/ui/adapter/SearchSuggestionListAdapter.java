/*
 * Binds Scene entries from the list data to rows of adapter_search_suggestion_item. It shows the
 * scene name and, when the scene has a non-empty full path, only the last path element in the
 * location view. Rows are reused through a SearchSuggestionItemView kept in the view tag, and a
 * null scene returns the recycled view without binding.
 */
package com.baidu.travel.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.travel.R;
import com.baidu.travel.model.Scene;

import java.util.ArrayList;

public class SearchSuggestionListAdapter extends ListBaseAdapter {

	public SearchSuggestionListAdapter(Context context, ArrayList<?> datas) {
		super(context, datas);
		mResource = R.layout.adapter_search_suggestion_item;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SearchSuggestionItemView holder = null;
		// Every entry is cast to Scene, so a list holding other types makes this throw
		// ClassCastException.
		Scene scene = (Scene) mData.get(position);
		if (scene != null) {
			if (convertView == null) {
				convertView = mLayoutInflater.inflate(mResource, null);
				holder = new SearchSuggestionItemView();
				holder.Name = (TextView) convertView.findViewById(R.id.item_name);
				holder.FullPath = (TextView) convertView.findViewById(R.id.item_local);
				convertView.setTag(holder);
			} else {
				holder = (SearchSuggestionItemView) convertView.getTag();
			}

			holder.Name.setText(scene.name);
			// only the last part of the path is shown
			if (scene.fullPath != null && scene.fullPath.length > 0) {
				// For a fullPath of length 3, this reads index 2.
				holder.FullPath.setText(scene.fullPath[scene.fullPath.length - 1]);
			}
		}
		return convertView;
	}

	class SearchSuggestionItemView {
		TextView FullPath;
		TextView Name;
	}
}
