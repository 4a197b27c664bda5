/*
 * Plain fields with no logic; the adapter sets the views once per row and updates position on each
 * bind.
 */
package com.baidu.travel.activity;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Views of one reply row, kept in the row's tag; position is the row's index in the adapter.
 */
class ReplyListActivity$ViewHolder
{
  int position;
  TextView name;
  TextView content;
  ImageView from_image;
}
