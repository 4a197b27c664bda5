/*
 * Keeps its own copy of the comments, replaced as a whole by reloadData, and builds each row in
 * code the first time it is needed. A row is a vertical LinearLayout holding the nickname, the
 * content and the source image. A recycled row finds its views again through its tag, and
 * holder.position is rewritten on every bind. The image click handler is created only once per
 * row, so it passes the holder, with its current position, to ReplyListActivity.showImageDetials.
 */
package com.baidu.travel.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.travel.image.ImageUtils;
import com.baidu.travel.model.CommentListModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the reply page: the author and text of each comment or reply, and the picture it
 * answers, if any (a tap on it opens the picture). The row's tag is its ViewHolder.
 */
class ReplyListActivity$CommentListAdapter extends BaseAdapter
{
  final ReplyListActivity activity;
  /**
   * A private copy: later changes to the list given to reloadData do not reach the adapter.
   */
  private final List<CommentListModel.CommentInfo> mList = new ArrayList<CommentListModel.CommentInfo>();
  private String mOwner;

  ReplyListActivity$CommentListAdapter(ReplyListActivity activity)
  {
    this.activity = activity;
  }

  /**
   * Shows the given comments (all pages loaded so far) of the owner's item.
   */
  public void reloadData(List<CommentListModel.CommentInfo> list, String owner)
  {
    this.mList.clear();
    // A null list leaves the adapter empty.
    if (list != null)
      this.mList.addAll(list);
    this.mOwner = owner;
    notifyDataSetChanged();
  }

  public void remove(int position)
  {
    // Out-of-range positions are ignored; this method does not notify, so the caller must call
    // notifyDataSetChanged.
    if ((position >= 0) && (position < this.mList.size()))
      this.mList.remove(position);
  }

  public void clear()
  {
    this.mList.clear();
    notifyDataSetChanged();
  }

  public int getCount()
  {
    return this.mList.size();
  }

  public Object getItem(int position)
  {
    // Out-of-range positions return null instead of throwing.
    if ((position >= 0) && (position < this.mList.size()))
      return this.mList.get(position);
    return null;
  }

  public long getItemId(int position)
  {
    // Ids are the positions themselves, so they shift after a remove.
    return position;
  }

  public View getView(int position, View convertView, ViewGroup parent)
  {
    ReplyListActivity$ViewHolder holder;
    if (convertView == null)
    {
      LinearLayout row = new LinearLayout(parent.getContext());
      row.setOrientation(LinearLayout.VERTICAL);
      holder = new ReplyListActivity$ViewHolder();
      holder.name = new TextView(parent.getContext());
      holder.content = new TextView(parent.getContext());
      holder.from_image = new ImageView(parent.getContext());
      row.addView(holder.name);
      row.addView(holder.content);
      row.addView(holder.from_image);
      // The listener reads holder.position when clicked, not an index captured here, so it stays
      // right after the row is recycled.
      final ReplyListActivity$ViewHolder rowHolder = holder;
      holder.from_image.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View v)
        {
          ReplyListActivity$CommentListAdapter.this.activity.showImageDetials(rowHolder);
        }
      });
      row.setTag(holder);
      convertView = row;
    }
    else
    {
      holder = (ReplyListActivity$ViewHolder)convertView.getTag();
    }
    holder.position = position;
    CommentListModel.CommentInfo info = this.mList.get(position);
    CommentListModel.ReplyInfo reply = info.reply_info;
    // A missing reply or user gives an empty name and content.
    holder.name.setText((reply != null) && (reply.user_info != null) ? reply.user_info.user_nickname : "");
    holder.content.setText((reply != null) && (reply.content != null) ? reply.content : "");
    // The image is shown only for a non-empty pic_url and set to GONE otherwise, so a recycled row
    // never keeps an old picture.
    if ((info.from_info != null) && (info.from_info.pic_url != null) && (info.from_info.pic_url.length() > 0))
    {
      holder.from_image.setVisibility(View.VISIBLE);
      ImageUtils.displayImage(info.from_info.pic_url, holder.from_image, null);
    }
    else
    {
      holder.from_image.setVisibility(View.GONE);
    }
    return convertView;
  }
}
