/*
 * Centred dialog that lists the given strings as menu rows in a CornerListView and sends a tapped
 * row's position to the item click listener. One constructor takes an onMenuButtonClick and wraps
 * it so that it receives only that position; the other takes the AdapterView listener directly.
 * MyAdapter reads rows straight from the dialog's items list and reuses row views through
 * ViewHolder tags.
 */
package com.baidu.travel.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.travel.R;
import com.baidu.travel.widget.CornerListView;

import java.util.ArrayList;

public class SelectPictureDialog extends Dialog {

	private Activity activity;
	private AdapterView.OnItemClickListener itemClickListener;
	ArrayList<String> items;

	/** Positions of the picture menu's buttons: take a photo, pick from the gallery. */
	public static final int SELECT_PICTURE_CAMERA = 0;
	public static final int SELECT_PICTURE_GALLERY = 1;

	/** Gets the position of the button clicked. */
	public interface onMenuButtonClick {
		void onClick(int buttonIndex);
	}

	/**
	 * The wrapper forwards only the row position. That position matches SELECT_PICTURE_CAMERA and
	 * SELECT_PICTURE_GALLERY only when items lists those rows in that order.
	 */
	public SelectPictureDialog(Activity activity, final onMenuButtonClick menuClick, ArrayList<String> items) {
		this(activity, new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, android.view.View view, int position, long id) {
				menuClick.onClick(position);
			}
		}, items);
	}

	public SelectPictureDialog(Activity activity,
			AdapterView.OnItemClickListener itemClickListener, ArrayList<String> items) {
		super(activity, R.style.Subject_Page_Dialog_Theme);

		this.activity = activity;
		this.itemClickListener = itemClickListener;
		this.items = items;

		setupViews();

	}

	private void setupViews() {

		setContentView(R.layout.image_action_dialog);

		Display display = activity.getWindowManager().getDefaultDisplay();
		Window window = this.getWindow();

		WindowManager.LayoutParams wl = window.getAttributes();
		wl.gravity = Gravity.CENTER;
		wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// Seven eighths of the display width, in integer arithmetic: 1080 pixels give 7560 / 8 =
		// 945.
		wl.width = (int) (display.getWidth() * 1.0) * 7 / 8;
		window.setAttributes(wl);

		((CornerListView) findViewById(R.id.action_dialog_list)).setAdapter(new MyAdapter(
				this, activity));
		((CornerListView) findViewById(R.id.action_dialog_list))
				.setOnItemClickListener(itemClickListener);
	}

	public static final class ViewHolder {

		public TextView titleView;

		final SelectPictureDialog owner;

		public ViewHolder(SelectPictureDialog dialog) {
			super();
			owner = dialog;
		}
	}

	/*
	 * 选择图片
	 */
	static class MyAdapter extends BaseAdapter {

		final SelectPictureDialog owner;

		@Override
		public int getCount() {
			// The row count follows items as it stands whenever the list asks, because the adapter
			// reads the dialog's field rather than a copy.
			return owner.items.size();
		}

		@Override
		public Object getItem(int i) {
			// No item objects or ids are provided, so clicks are resolved by position alone.
			return null;
		}

		@Override
		public long getItemId(int i) {
			return 0L;
		}

		@Override
		public View getView(int i, View view, ViewGroup parent) {
			ViewHolder viewholder;
			// A recycled row already carries its ViewHolder as its tag, so only new rows are
			// inflated and searched for the text view.
			if (view == null) {
				viewholder = new ViewHolder(owner);
				view = inflater.inflate(R.layout.image_action_listitem, null);
				viewholder.titleView = (TextView) view
						.findViewById(R.id.action_item);

				view.setTag(viewholder);

			} else {
				viewholder = (ViewHolder) view.getTag();
			}
			viewholder.titleView.setText(owner.items.get(i).toString());
			return view;
		}

		private LayoutInflater inflater;

		public MyAdapter(SelectPictureDialog dialog, Context context)
		{
			super();
			owner = dialog;
			inflater = LayoutInflater.from(context);
		}
	}

}
