package com.baidu.travel.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.travel.R;

/*
 * 选择图片
 */
class SelectPictureDialog$MyAdapter extends BaseAdapter {

	final SelectPictureDialog owner;

	@Override
	public int getCount() {
		// Row count follows the dialog's items list directly.
		return owner.items.size();
	}

	@Override
	public Object getItem(int i) {
		// No item object or id is offered here, so click handlers must work from the position
		// alone.
		return null;
	}

	@Override
	public long getItemId(int i) {
		return 0L;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewgroup) {
		SelectPictureDialog$ViewHolder viewholder;
		// Recycled rows reuse the holder stored in their tag, so only new rows inflate a layout
		// and look up the text view.
		if (view == null) {
			viewholder = new SelectPictureDialog$ViewHolder(owner);
			view = inflater.inflate(R.layout.image_action_listitem, null);
			viewholder.titleView = (TextView) view
					.findViewById(R.id.action_item);

			view.setTag(viewholder);

		} else {
			viewholder = (SelectPictureDialog$ViewHolder) view.getTag();
		}
		viewholder.titleView.setText(owner.items.get(i).toString());
		return view;
	}

	private LayoutInflater inflater;

	public SelectPictureDialog$MyAdapter(SelectPictureDialog selectpicturedialog, Context context)
	{
		super();
		owner = selectpicturedialog;
		inflater = LayoutInflater.from(context);
	}
}
