/*
 * Fills person rows from a list the caller owns: the avatar through ImageUtils, a badge for
 * isDaren, nickname, location, and note and album counts formatted through string resources.
 * setFansMode switches whether follow buttons may appear and redraws at once. Each bind copies the
 * current follow listener onto the button, so setFollowClickListener should be called before rows
 * are shown. The follow button appears only in fans mode, for Fans entries that are not the user's
 * own row.
 */
package com.baidu.travel.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.travel.R;
import com.baidu.travel.image.ImageUtils;
import com.baidu.travel.model.Fans;
import com.baidu.travel.model.People;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

/**
 * Rows of a list of people (a user's fans or followed people). In fans mode each fan's row has a
 * follow button whose tag is the fan; a tap goes to the follow click listener.
 */
public class PeopleAdapter extends BaseAdapter {

	private final Context context;
	private final List<People> people;
	private View.OnClickListener followClickListener;
	private boolean fansMode;

	/**
	 * These options are shared by every row. The default avatar shows while an image loads and
	 * when the URL is empty, and images are cached in memory and on disk.
	 */
	private final DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.default_avatar)
			.showImageForEmptyUri(R.drawable.default_avatar)
			.imageScaleType(ImageScaleType.EXACTLY)
			.cacheOnDisc(true).cacheInMemory(true).build();

	public PeopleAdapter(Context context, List<People> people) {
		this.context = context;
		this.people = people;
	}

	public void setFollowClickListener(View.OnClickListener listener) {
		followClickListener = listener;
	}

	public void setFansMode(boolean fansMode) {
		this.fansMode = fansMode;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return people == null ? 0 : people.size();
	}

	@Override
	public Object getItem(int position) {
		return people.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.fragment_travel_fans_follow_item, parent, false);
		}
		People person = people.get(position);
		ImageUtils.displayImage(person.avatarUrl, (ImageView) convertView.findViewById(R.id.user_avatar1), options, 2);
		// Visibility is set both ways because a recycled row may come from a person with the other
		// flag.
		convertView.findViewById(R.id.avatar_verified1).setVisibility(person.isDaren ? View.VISIBLE : View.GONE);
		((TextView) convertView.findViewById(R.id.notes_user_name1)).setText(person.nickname);
		((TextView) convertView.findViewById(R.id.notes_user_location)).setText(person.location);
		((TextView) convertView.findViewById(R.id.notes_amount)).setText(String.format(
				context.getString(R.string.notes_amount_text), String.valueOf(person.notesCount)));
		((TextView) convertView.findViewById(R.id.picture_travel_amount)).setText(String.format(
				context.getString(R.string.picture_travel_amount_text), String.valueOf(person.pictureAlbumCount)));
		Button followButton = (Button) convertView.findViewById(R.id.follow_btn);
		// All three checks are needed. A plain People entry has no relation value to show, and the
		// user's own row gets no button.
		if (fansMode && person instanceof Fans && !person.isSelf) {
			boolean followed = ((Fans) person).relation;
			followButton.setVisibility(View.VISIBLE);
			followButton.setTag(person);
			followButton.setOnClickListener(followClickListener);
			// A blue background marks a fan whose relation is true; a grey background marks one
			// whose relation is false.
			followButton.setBackgroundResource(followed ? R.drawable.button_blue_selector : R.drawable.button_grey_selector);
		} else {
			// INVISIBLE rather than GONE keeps the button's space, so rows with and without a
			// button keep the same layout.
			followButton.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}
}
