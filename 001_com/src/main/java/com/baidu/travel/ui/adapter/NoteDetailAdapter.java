/*
 * Wraps a CellAdapter of post cells inside a HeaderViewListAdapter, so that header and footer
 * views made by newHeaderView and newFooterView surround the body. The activity fills the header
 * through setCoverImage, setCompanionInfo and bindHeaderView. It changes the body with setCells
 * followed by notifyDataChanged. List positions count the header rows, so every cell lookup
 * subtracts mHeaderCount first. The pinned header uses the same mapping to find a cell's chapter
 * by pid in the shared title map.
 */
package com.baidu.travel.ui.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ListView.FixedViewInfo;
import android.widget.TextView;

import com.baidu.travel.R;
import com.baidu.travel.image.ImageUtils;
import com.baidu.travel.model.CompanionInfo;
import com.baidu.travel.model.Note;
import com.baidu.travel.model.Note.Catalogue;
import com.baidu.travel.model.NotesPost.ImageCell;
import com.baidu.travel.model.NotesPost.PostCell;
import com.baidu.travel.model.NotesPost.TextCell;
import com.baidu.travel.ui.NoteDetailActivity;
import com.baidu.travel.ui.widget.PinnedHeaderListView;
import com.baidu.travel.util.TimeUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 游记正文列表：头部（封面、标题、作者信息、路线），正文的文字段和图片，尾部（更多/加载中/加载失败）。
 * 钉在顶部的标题显示当前正文所属的章节（按 pid 在目录中查找）。点图片交给
 * NoteDetailActivity.loadAlbum 打开大图。
 */
public class NoteDetailAdapter extends HeaderViewListAdapter implements PinnedHeaderListView.PinnedHeaderAdapter {

	private final CellAdapter mCells;
	private final int mHeaderCount;
	private String mCoverUrl;

	public NoteDetailAdapter(ListView listView, ArrayList<FixedViewInfo> headerViewInfos,
			ArrayList<FixedViewInfo> footerViewInfos, NoteDetailActivity activity, List<PostCell> cells,
			Map<String, Catalogue> titleDictionary) {
		super(headerViewInfos, footerViewInfos, new CellAdapter(activity, cells, titleDictionary));
		// The inner adapter is kept so that setCells, notifyDataChanged and getCell can reach its
		// list directly.
		mCells = (CellAdapter) getWrappedAdapter();
		// The number of header rows before cell 0. With one header, list position 1 is cell 0.
		mHeaderCount = headerViewInfos == null ? 0 : headerViewInfos.size();
	}

	public static FixedViewInfo newHeaderView(NoteDetailActivity activity, ListView listView) {
		// FixedViewInfo is an inner class of ListView, so it has to be created through a ListView
		// instance.
		FixedViewInfo info = listView.new FixedViewInfo();
		info.view = LayoutInflater.from(activity).inflate(R.layout.ui_gap_note_detail_header, listView, false);
		info.data = null;
		info.isSelectable = false;
		return info;
	}

	public static FixedViewInfo newFooterView(NoteDetailActivity activity, ListView listView) {
		FixedViewInfo info = listView.new FixedViewInfo();
		info.view = LayoutInflater.from(activity).inflate(R.layout.ui_gap_note_detail_footer, listView, false);
		info.data = null;
		info.isSelectable = false;
		return info;
	}

	private View getHeaderView() {
		// For position 0, HeaderViewListAdapter returns the stored header view without inflating
		// anything, so the header can be edited here at any time. Without headers there is nothing
		// to edit.
		return mHeaderCount > 0 ? getView(0, null, null) : null;
	}

	/**
	 * 列表页传来的封面图，游记本身没有封面时使用。
	 */
	public void setCoverImage(String url) {
		// The URL is saved even when there is no header, so bindHeaderView can fall back to it
		// later.
		mCoverUrl = url;
		View header = getHeaderView();
		if (header != null && !TextUtils.isEmpty(url)) {
			ImageUtils.displayImage(url, (ImageView) header.findViewById(R.id.cover),
					ImageUtils.getEmptyDisplayImageOptions());
		}
	}

	/**
	 * 同行人信息：需要展示时在头部显示目的地。
	 */
	public void setCompanionInfo(CompanionInfo info) {
		View header = getHeaderView();
		if (header == null) {
			return;
		}
		TextView companion = (TextView) header.findViewById(R.id.companion);
		// The destination shows only when is_companion_intro is 1 and a scene name exists;
		// otherwise the view is hidden.
		if (info != null && info.is_companion_intro == 1 && info.scene != null && !TextUtils.isEmpty(info.scene.sname)) {
			companion.setText(info.scene.sname);
			companion.setVisibility(View.VISIBLE);
		} else {
			companion.setVisibility(View.GONE);
		}
	}

	public void bindHeaderView(Note note) {
		View header = getHeaderView();
		if (header == null || note == null) {
			return;
		}
		// The cover is chosen in order: the note's own picture, then the URL from setCoverImage,
		// then backupCoverUrl. If all are empty, the cover is left as it was.
		String cover = !TextUtils.isEmpty(note.picUrl) ? note.picUrl
				: (!TextUtils.isEmpty(mCoverUrl) ? mCoverUrl : note.backupCoverUrl);
		if (!TextUtils.isEmpty(cover)) {
			ImageUtils.displayImage(cover, (ImageView) header.findViewById(R.id.cover),
					ImageUtils.getEmptyDisplayImageOptions());
		}
		((TextView) header.findViewById(R.id.title)).setText(note.title);
		StringBuilder info = new StringBuilder();
		// The nickname and the start date are joined by two spaces. Either may be missing, and
		// with neither the line is empty.
		if (note.people != null && !TextUtils.isEmpty(note.people.nickname)) {
			info.append(note.people.nickname);
		}
		if (note.startTime > 0) {
			if (info.length() > 0) {
				info.append("  ");
			}
			info.append(TimeUtils.formatTime(note.startTime, "yyyy-MM-dd"));
		}
		((TextView) header.findViewById(R.id.info)).setText(info);
		((TextView) header.findViewById(R.id.route)).setText(note.getRoute());
	}

	public void setCells(List<PostCell> cells) {
		// Replaces the list without redrawing; call notifyDataChanged afterwards.
		mCells.mCells = cells != null ? cells : new ArrayList<PostCell>();
	}

	public void notifyDataChanged() {
		// Notifying the inner adapter reaches the ListView because HeaderViewListAdapter registers
		// observers on the adapter it wraps.
		mCells.notifyDataSetChanged();
	}

	private PostCell getCell(int position) {
		// Header and footer positions fall outside the cell range and give null. With one header
		// and 10 cells, positions 0 and 11 give null and position 3 gives cell 2.
		int index = position - mHeaderCount;
		return index >= 0 && index < mCells.getCount() ? mCells.mCells.get(index) : null;
	}

	@Override
	public int getPinnedHeaderState(int position) {
		PostCell cell = getCell(position);
		// Header rows, footers and cells whose pid has no catalogue entry show no pinned title.
		if (cell == null || mCells.getTitle(cell) == null) {
			return PINNED_HEADER_GONE;
		}
		PostCell next = getCell(position + 1);
		// 下一段属于另一章时，本章标题被推上去
		if (next != null && !TextUtils.equals(next.pid, cell.pid)) {
			return PINNED_HEADER_PUSHED_UP;
		}
		return PINNED_HEADER_VISIBLE;
	}

	@Override
	public void configurePinnedHeader(View header, int position, int alpha) {
		PostCell cell = getCell(position);
		String title = cell == null ? null : mCells.getTitle(cell);
		// The first TextView found depth-first in the header receives the title. When the title is
		// null, the header keeps its previous text.
		TextView text = findTextView(header);
		if (text != null && title != null) {
			text.setText(title);
		}
	}

	private static TextView findTextView(View view) {
		if (view instanceof TextView) {
			return (TextView) view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				TextView found = findTextView(group.getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * 正文的各段：文字、图片和空白。
	 */
	static class CellAdapter extends BaseAdapter {
		private final NoteDetailActivity mActivity;
		private final Map<String, Catalogue> mTitles;
		List<PostCell> mCells;

		CellAdapter(NoteDetailActivity activity, List<PostCell> cells, Map<String, Catalogue> titles) {
			mActivity = activity;
			mCells = cells != null ? cells : new ArrayList<PostCell>();
			mTitles = titles;
		}

		String getTitle(PostCell cell) {
			// A null map or a null pid means the cell has no chapter title.
			Catalogue catalogue = mTitles == null || cell.pid == null ? null : mTitles.get(cell.pid);
			return catalogue == null ? null : catalogue.title;
		}

		@Override
		public int getCount() {
			return mCells.size();
		}

		@Override
		public Object getItem(int position) {
			return mCells.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			// Three kinds: image, text and empty. The PostCell type constants returned below must
			// be distinct values from 0 to 2 for ListView's recycling to work.
			return 3;
		}

		@Override
		public int getItemViewType(int position) {
			PostCell cell = mCells.get(position);
			if (cell instanceof ImageCell) {
				return PostCell.TYPE_IMAGE;
			}
			if (cell instanceof TextCell) {
				return PostCell.TYPE_TEXT;
			}
			return PostCell.TYPE_EMPTY;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			PostCell cell = mCells.get(position);
			// 12 dp converted to pixels. At density 2.0 this is 24, giving 24 px at the sides and
			// 12 px at top and bottom, and a 24 px tall empty spacer.
			int padding = (int) (12 * mActivity.getResources().getDisplayMetrics().density);
			switch (getItemViewType(position)) {
			case PostCell.TYPE_TEXT: {
				TextView text = convertView instanceof TextView ? (TextView) convertView : new TextView(mActivity);
				text.setPadding(padding, padding / 2, padding, padding / 2);
				text.setLineSpacing(0f, 1.3f);
				text.setText(((TextCell) cell).content);
				return text;
			}
			case PostCell.TYPE_IMAGE: {
				final ImageView image = convertView instanceof ImageView ? (ImageView) convertView
						: new ImageView(mActivity);
				image.setPadding(padding, padding / 2, padding, padding / 2);
				image.setAdjustViewBounds(true);
				image.setScaleType(ImageView.ScaleType.FIT_CENTER);
				image.setLayoutParams(new ListView.LayoutParams(ListView.LayoutParams.MATCH_PARENT,
						ListView.LayoutParams.WRAP_CONTENT));
				final ImageCell imageCell = (ImageCell) cell;
				// Cleared before loading so a recycled view does not show the previous image while
				// the new one loads.
				image.setImageDrawable(null);
				ImageUtils.displayImage(imageCell.picUrl, image, ImageUtils.getEmptyDisplayImageOptions());
				// A new listener on each bind captures this cell, so a recycled view opens the
				// right picture. All image URLs go along for paging through the album.
				image.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mActivity.loadAlbum(imageCell.picId, imageCell.picTitle, imageCell.picLocation,
								imageCell.picUrl, getImageUrls(), image);
					}
				});
				return image;
			}
			default: {
				// Any other cell becomes a blank spacer whose height is the padding value.
				View empty = convertView != null ? convertView : new View(mActivity);
				empty.setLayoutParams(new ListView.LayoutParams(ListView.LayoutParams.MATCH_PARENT, padding));
				return empty;
			}
			}
		}

		/**
		 * 所有图片段的地址，离线游记按它打开大图。
		 */
		ArrayList<String> getImageUrls() {
			// Built fresh at each click, in body order, so it matches the current cells.
			ArrayList<String> urls = new ArrayList<String>();
			for (PostCell cell : mCells) {
				if (cell instanceof ImageCell) {
					urls.add(((ImageCell) cell).picUrl);
				}
			}
			return urls;
		}
	}
}
