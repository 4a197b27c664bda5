/*
 * Wraps a scene list for a PinnedHeaderListView and serves as its row adapter, its header adapter
 * and its scroll listener. On each scroll the first visible position is passed to the list view.
 * The list view then asks getPinnedHeaderState how to draw the header and configurePinnedHeader
 * which city to show in it. The scene list must not be null.
 */
package com.baidu.travel.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.travel.R;
import com.baidu.travel.model.SceneMaybeGone;
import com.baidu.travel.ui.MaybeGoneListView;
import com.baidu.travel.ui.widget.PinnedHeaderListView;

import java.util.List;

/**
 * Rows of the "places you may have been" list. The pinned header shows the city (title) of the
 * first visible scene and is pushed up where the next scene is in another city.
 */
public class MaybeGoneAdapter extends BaseAdapter implements PinnedHeaderListView.PinnedHeaderAdapter,
		AbsListView.OnScrollListener {

	private final Context context;
	private final List<SceneMaybeGone> scenes;

	public MaybeGoneAdapter(Context context, List<SceneMaybeGone> scenes) {
		this.context = context;
		this.scenes = scenes;
	}

	@Override
	public int getCount() {
		return scenes.size();
	}

	@Override
	public Object getItem(int position) {
		return scenes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MaybeGoneListView view = convertView instanceof MaybeGoneListView ? (MaybeGoneListView) convertView
				: new MaybeGoneListView(context);
		view.setScene(scenes.get(position));
		return view;
	}

	@Override
	public int getPinnedHeaderState(int position) {
		// Positions outside the list, such as position 0 of an empty list, hide the header.
		if (position < 0 || position >= scenes.size()) {
			return PINNED_HEADER_GONE;
		}
		// If scenes 4 and 5 have different titles, position 4 reports pushed up so the next city's
		// header can replace it. The last row is always visible.
		if (position + 1 < scenes.size() && !sameCity(position, position + 1)) {
			return PINNED_HEADER_PUSHED_UP;
		}
		return PINNED_HEADER_VISIBLE;
	}

	private boolean sameCity(int a, int b) {
		String city = scenes.get(a).getTitle();
		// Titles are compared null-safely, so two null titles count as the same city.
		return city == null ? scenes.get(b).getTitle() == null : city.equals(scenes.get(b).getTitle());
	}

	@Override
	public void configurePinnedHeader(View header, int position, int alpha) {
		// The alpha argument is not used. Only the title text is set, and only when the header has
		// an R.id.title view.
		TextView title = (TextView) header.findViewById(R.id.title);
		if (title != null) {
			title.setText(scenes.get(position).getTitle());
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (view instanceof PinnedHeaderListView) {
			((PinnedHeaderListView) view).configureHeaderView(firstVisibleItem);
		}
	}
}
