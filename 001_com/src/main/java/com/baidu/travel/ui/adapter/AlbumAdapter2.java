/*
 * Adapts a list of PictureAlbumAbstract to rows built in code rather than from a layout: a
 * vertical LinearLayout holding an ImageView and two TextViews. Rows are reused through
 * convertView, and the list passed in is kept by reference, so later changes to it show after a
 * notify.
 */
package com.baidu.travel.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.travel.image.ImageUtils;
import com.baidu.travel.model.PictureAlbumAbstract;

import java.util.List;

/**
 * Rows of a scene's photo albums: the cover, the title and the author's nickname.
 */
public class AlbumAdapter2 extends BaseAdapter {

	private final Context context;
	private final List<PictureAlbumAbstract> albums;

	public AlbumAdapter2(Context context, List<PictureAlbumAbstract> albums) {
		this.context = context;
		this.albums = albums;
	}

	@Override
	public int getCount() {
		return albums.size();
	}

	@Override
	public Object getItem(int position) {
		// The position must lie in 0..getCount()-1, or List.get throws.
		return albums.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled views are cast to LinearLayout, so the list should only hand back rows that
		// this adapter built.
		LinearLayout row = (LinearLayout) convertView;
		if (row == null) {
			row = new LinearLayout(context);
			row.setOrientation(LinearLayout.VERTICAL);
			row.addView(new ImageView(context));
			row.addView(new TextView(context));
			row.addView(new TextView(context));
		}
		PictureAlbumAbstract album = albums.get(position);
		// Children are read by index in the order they were added: 0 is the cover, 1 the title, 2
		// the nickname.
		ImageUtils.displayImage(album.cover_url, (ImageView) row.getChildAt(0), ImageUtils.getEmptyDisplayImageOptions());
		((TextView) row.getChildAt(1)).setText(album.title);
		((TextView) row.getChildAt(2)).setText(album.user_nickname);
		return row;
	}
}
