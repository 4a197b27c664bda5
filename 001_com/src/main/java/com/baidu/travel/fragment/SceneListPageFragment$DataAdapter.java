package com.baidu.travel.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;
import com.baidu.travel.activity.SceneOverviewActivity;
import com.baidu.travel.image.ImageUtils;
import com.baidu.travel.model.TopSceneList;
import com.baidu.travel.statistics.StatisticsHelper;
import com.baidu.travel.util.StringUtils;
import com.baidu.travel.widget.ShowLevelImage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions.Builder;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class SceneListPageFragment$DataAdapter extends RecyclerView.Adapter<SceneListPageFragment$DataAdapter$BaseViewHolder>
{
  private Context mContext;
  List<TopSceneList.SceneItem> mSceneItems = new ArrayList();
  private Map<String, String> mItemSids;
  SceneListPageFragment mFragment;
  private View mLoadMore;
  private View.OnClickListener mOnClickListener = new SceneListPageFragment$DataAdapter$1(this);
  private ImageLoadingListener mImgLoadLinstener = new SceneListPageFragment$DataAdapter$2(this);

  public SceneListPageFragment$DataAdapter(Context context, SceneListPageFragment fragment, List<TopSceneList.SceneItem> list, View loadMore)
  {
    // Only an Activity is kept, so directToDetailPage does nothing for any other context.
    if ((context != null) && ((context instanceof Activity)))
      this.mContext = context;
    // Items passed to this constructor are not recorded in mItemSids, so later non-reset updates
    // do not check against them.
    this.mItemSids = new HashMap();
    this.mFragment = fragment;
    if ((list != null) && (list.size() > 0))
    {
      this.mSceneItems.clear();
      this.mSceneItems.addAll(list);
    }
    this.mLoadMore = loadMore;
  }

  /**
   * This is only reached for type 1 rows, whose holders are SceneViewHolder, so the casts below
   * hold. Every field is set on both branches because recycled holders keep the previous item's
   * state.
   */
  private void bindHolderData(SceneListPageFragment$DataAdapter$BaseViewHolder holder, int pos)
  {
    TopSceneList.SceneItem item = this.mSceneItems.get(pos);
    if (item != null)
    {
      SceneListPageFragment$DataAdapter$ViewTag viewTag = new SceneListPageFragment$DataAdapter$ViewTag();
      viewTag.pos = pos;
      viewTag.type = SceneListPageFragment$DataAdapter$ViewTag$ViewType.NORMAL;
      holder.itemView.setTag(viewTag);
      String name = !StringUtils.isEmpty(item.sname) ? item.sname : "";
      holder.mName.setText(name);
      // The picture starts hidden and is only shown through the image load call. An item without a
      // URL gets the fallback background instead.
      holder.mPicture.setVisibility(8);
      if (!StringUtils.isEmpty(item.pic_url))
      {
        DisplayImageOptions options = new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.EXACTLY).cacheOnDisc(true).cacheInMemory(true).build();
        ImageUtils.displayImage(item.pic_url, holder.mPicture, options, 0, 8, this.mImgLoadLinstener);
      }
      else
      {
        holder.mPicture.setBackgroundResource(2130838642);
      }
      Double score = item.avg_remark_score;
      if (score > 0.0D)
      {
        ((SceneListPageFragment$DataAdapter$SceneViewHolder)holder).mCommentsLevel.setVisibility(0);
        ((SceneListPageFragment$DataAdapter$SceneViewHolder)holder).mCommentsLevel.setImageLevel(score.doubleValue());
      }
      else
      {
        ((SceneListPageFragment$DataAdapter$SceneViewHolder)holder).mCommentsLevel.setVisibility(8);
      }
      if (item.remark_count > 0)
        ((SceneListPageFragment$DataAdapter$SceneViewHolder)holder).mRemarkCounts.setText(item.remark_count + "\u4eba\u8bc4\u8bba");
      else
        ((SceneListPageFragment$DataAdapter$SceneViewHolder)holder).mRemarkCounts.setText("");
      List tagDetail;
      if ((item.tag_detail != null) && (item.tag_detail.size() > 0))
        tagDetail = item.tag_detail;
      else
        tagDetail = null;
      if (tagDetail != null)
      {
        String tag1 = "";
        if (!StringUtils.isEmpty((String)tagDetail.get(0)))
        {
          tag1 = (String)tagDetail.get(0);
          ((SceneListPageFragment$DataAdapter$SceneViewHolder)holder).mExtraInfo1.setBackgroundResource(2130837573);
        }
        else
        {
          ((SceneListPageFragment$DataAdapter$SceneViewHolder)holder).mExtraInfo1.setBackgroundResource(0);
        }
        ((SceneListPageFragment$DataAdapter$SceneViewHolder)holder).mExtraInfo1.setText(tag1);
        // The second tag is shown only when the list has at least two entries. Otherwise the slot
        // is cleared.
        if (tagDetail.size() >= 2)
        {
          String tag2 = "";
          if (!StringUtils.isEmpty((String)tagDetail.get(1)))
          {
            tag2 = (String)tagDetail.get(1);
            ((SceneListPageFragment$DataAdapter$SceneViewHolder)holder).mExtraInfo2.setBackgroundResource(2130837573);
          }
          else
          {
            ((SceneListPageFragment$DataAdapter$SceneViewHolder)holder).mExtraInfo2.setBackgroundResource(0);
          }
          ((SceneListPageFragment$DataAdapter$SceneViewHolder)holder).mExtraInfo2.setText(tag2);
        }
        else
        {
          ((SceneListPageFragment$DataAdapter$SceneViewHolder)holder).mExtraInfo2.setBackgroundResource(0);
          ((SceneListPageFragment$DataAdapter$SceneViewHolder)holder).mExtraInfo2.setText("");
        }
      }
      else
      {
        ((SceneListPageFragment$DataAdapter$SceneViewHolder)holder).mExtraInfo1.setBackgroundResource(0);
        ((SceneListPageFragment$DataAdapter$SceneViewHolder)holder).mExtraInfo2.setBackgroundResource(0);
        ((SceneListPageFragment$DataAdapter$SceneViewHolder)holder).mExtraInfo1.setText("");
        ((SceneListPageFragment$DataAdapter$SceneViewHolder)holder).mExtraInfo2.setText("");
      }
      // padding of 3dp horizontally and 1.5dp vertically
      float horizontal = 3 * this.mContext.getResources().getDisplayMetrics().density;
      float vertical = 1.5F * this.mContext.getResources().getDisplayMetrics().density;
      // Truncation applies here: at density 1.5, 4.5 and 2.25 pixels become 4 and 2.
      int paddingH = (int)horizontal;
      int paddingV = (int)vertical;
      ((SceneListPageFragment$DataAdapter$SceneViewHolder)holder).mExtraInfo1.setPadding(paddingH, paddingV, paddingH, paddingV);
      ((SceneListPageFragment$DataAdapter$SceneViewHolder)holder).mExtraInfo2.setPadding(paddingH, paddingV, paddingH, paddingV);
      if (item.price > 0)
      {
        ((SceneListPageFragment$DataAdapter$SceneViewHolder)holder).mPriceIcon.setVisibility(0);
        ((SceneListPageFragment$DataAdapter$SceneViewHolder)holder).mPrice.setText("" + item.price);
      }
      else
      {
        ((SceneListPageFragment$DataAdapter$SceneViewHolder)holder).mPriceIcon.setVisibility(8);
        ((SceneListPageFragment$DataAdapter$SceneViewHolder)holder).mPrice.setText("");
      }
      // The free label shows only for a price of exactly 0. A negative price hides both the price
      // and the free label.
      int freeVisibility = item.price == 0 ? 0 : 8;
      ((SceneListPageFragment$DataAdapter$SceneViewHolder)holder).mFreePrice.setVisibility(freeVisibility);
      if (item.origin_price > 0)
      {
        ((SceneListPageFragment$DataAdapter$SceneViewHolder)holder).mOriginalPriceIcon.setVisibility(0);
        ((SceneListPageFragment$DataAdapter$SceneViewHolder)holder).mOriginalPrice.setText("" + item.origin_price);
        // strike through the original price when it is above the current one
        if (item.origin_price > item.price)
          ((SceneListPageFragment$DataAdapter$SceneViewHolder)holder).mOriginalPrice.getPaint().setFlags(16);
        else
          ((SceneListPageFragment$DataAdapter$SceneViewHolder)holder).mOriginalPrice.getPaint().setFlags(0);
      }
      else
      {
        ((SceneListPageFragment$DataAdapter$SceneViewHolder)holder).mOriginalPriceIcon.setVisibility(8);
        ((SceneListPageFragment$DataAdapter$SceneViewHolder)holder).mOriginalPrice.setText("");
      }
      String distance = "";
      try
      {
        distance = StringUtils.getDistanceWithSuffix(item.distance);
      }
      catch (NumberFormatException e)
      {
        // unparsable distance is shown as empty text
      }
      holder.mDistance.setText(distance);
    }
  }

  private boolean showLoadMore()
  {
    // With no fragment the total stays 0, so the load-more row is never shown.
    int total = 0;
    if (this.mFragment != null)
      total = this.mFragment.mTotal;
    // The load-more row shows only while some items are loaded and fewer than the fragment's
    // reported total.
    return (checkDataValid()) && (this.mSceneItems.size() < total);
  }

  /**
   * This does not notify the adapter. The caller has to refresh the view.
   */
  public void clearAll()
  {
    if (this.mSceneItems != null)
      this.mSceneItems.clear();
    if (this.mItemSids != null)
      this.mItemSids.clear();
  }

  final boolean checkPosIsValid(int pos)
  {
    return (pos >= 0) && (pos < this.mSceneItems.size());
  }

  public boolean checkDataValid()
  {
    return (this.mSceneItems != null) && (this.mSceneItems.size() > 0);
  }

  public int getDataSize()
  {
    return checkDataValid() ? this.mSceneItems.size() : 0;
  }

  final void directToDetailPage(TopSceneList.SceneItem item)
  {
    if ((this.mContext != null) && ((this.mContext instanceof Activity)) && (item != null))
    {
      // The event is logged before the activity starts, and only when navigation actually happens.
      StatisticsHelper.onEvent("NearBy7.0", "\u5217\u8868\u5361\u7247\u70b9\u51fb");
      SceneOverviewActivity.toNewActivity((Activity)this.mContext, item.sid, item.parent_sid, item.sname, 32);
    }
  }

  @Override
  public int getItemCount()
  {
    // Rows are the scene items, then the load-more row when showLoadMore() holds, then one footer.
    // For example, 10 items with a total of 25 give 12 rows, and 10 items with a total of 10 give
    // 11.
    return showLoadMore() ? getDataSize() + 2 : getDataSize() + 1;
  }

  // 1: scene item, 2: load more, 4: footer
  @Override
  public int getItemViewType(int pos)
  {
    // Position getDataSize() is the load-more row when it is shown and the footer otherwise.
    // Position getDataSize() + 1 is always the footer. With an empty list, position 0 is the
    // footer, because showLoadMore() is false then.
    int type = 4;
    boolean loadMore = showLoadMore();
    if (pos == getDataSize())
    {
      if (loadMore)
        type = 2;
    }
    else if (pos != getDataSize() + 1)
    {
      type = 1;
    }
    return type;
  }

  @Override
  public void onBindViewHolder(SceneListPageFragment$DataAdapter$BaseViewHolder holder, int pos)
  {
    // When the list is empty nothing is bound, including the footer. The footer row never gets a
    // tag.
    if ((holder != null) && (checkDataValid()))
    {
      switch (getItemViewType(pos))
      {
      case 1:
        // The position is checked again so that bindHolderData never indexes past the list.
        if (checkPosIsValid(pos))
          bindHolderData(holder, pos);
        break;
      case 2:
        if (holder.itemView != null)
        {
          SceneListPageFragment$DataAdapter$ViewTag viewTag = new SceneListPageFragment$DataAdapter$ViewTag();
          viewTag.pos = pos;
          viewTag.type = SceneListPageFragment$DataAdapter$ViewTag$ViewType.LOAD_MORE;
          holder.itemView.setTag(viewTag);
        }
        break;
      default:
        break;
      }
    }
  }

  @Override
  public SceneListPageFragment$DataAdapter$BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
  {
    SceneListPageFragment$DataAdapter$BaseViewHolder holder;
    if (1 == viewType)
    {
      View itemView = LayoutInflater.from(parent.getContext()).inflate(2130969145, parent, false);
      itemView.setOnClickListener(this.mOnClickListener);
      SceneListPageFragment$DataAdapter$SceneViewHolder sceneHolder = new SceneListPageFragment$DataAdapter$SceneViewHolder(itemView);
      sceneHolder.mPicture = ((ImageView)itemView.findViewById(2131626176));
      sceneHolder.mName = ((TextView)itemView.findViewById(2131626180));
      sceneHolder.mCommentsLevel = ((ShowLevelImage)itemView.findViewById(2131626182));
      sceneHolder.mRemarkCounts = ((TextView)itemView.findViewById(2131626183));
      sceneHolder.mExtraInfo1 = ((TextView)itemView.findViewById(2131626184));
      sceneHolder.mExtraInfo2 = ((TextView)itemView.findViewById(2131626185));
      sceneHolder.mPrice = ((TextView)itemView.findViewById(2131624564));
      sceneHolder.mPriceIcon = ((TextView)itemView.findViewById(2131626187));
      sceneHolder.mFreePrice = ((TextView)itemView.findViewById(2131626193));
      sceneHolder.mOriginalPrice = ((TextView)itemView.findViewById(2131626189));
      sceneHolder.mOriginalPriceIcon = ((TextView)itemView.findViewById(2131626188));
      sceneHolder.mDistance = ((TextView)itemView.findViewById(2131626190));
      holder = sceneHolder;
    }
    else if (2 == viewType)
    {
      // Type 2 holders wrap the load-more view passed to the constructor rather than inflating a
      // new one.
      View loadMoreView = this.mLoadMore;
      loadMoreView.setOnClickListener(this.mOnClickListener);
      holder = new SceneListPageFragment$DataAdapter$BaseViewHolder(loadMoreView);
    }
    else
    {
      View footerView = LayoutInflater.from(parent.getContext()).inflate(2130969209, parent, false);
      holder = new SceneListPageFragment$DataAdapter$BaseViewHolder(footerView);
    }
    return holder;
  }

  public void updateDataSet(List<TopSceneList.SceneItem> list, boolean reset)
  {
    // A null or empty list leaves the data unchanged, even when reset is true.
    if ((list != null) && (list.size() > 0))
    {
      if (reset)
      {
        this.mSceneItems.clear();
        this.mItemSids.clear();
      }
      // skip items whose sid is already listed
      for (TopSceneList.SceneItem item : list)
      {
        // The sid map carries over between calls, so appended pages never repeat a sid. Within one
        // list the first occurrence wins.
        if ((item != null) && (!this.mItemSids.containsKey(item.sid)))
        {
          this.mItemSids.put(item.sid, item.sid);
          this.mSceneItems.add(item);
        }
      }
    }
    // The list is changed on any thread, but the adapter is notified only on the main thread.
    // Callers on other threads must trigger the refresh themselves.
    if (Looper.myLooper() == Looper.getMainLooper())
      notifyDataSetChanged();
  }
}
