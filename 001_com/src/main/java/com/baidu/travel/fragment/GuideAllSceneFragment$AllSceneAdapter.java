package com.baidu.travel.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.travel.BaiduTravelApp;
import com.baidu.travel.image.ImageUtils;
import com.baidu.travel.model.TopSceneList;
import com.baidu.travel.ui.widget.TwoLineTextView;
import com.baidu.travel.widget.ShowLevelImage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions.Builder;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

class GuideAllSceneFragment$AllSceneAdapter
  extends BaseAdapter
{
  /**
   * Images are scaled exactly to the target view and cached both in memory and on disc, so rows
   * scrolled back into view reload from cache.
   */
  protected DisplayImageOptions mOptions = new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.EXACTLY).cacheOnDisc(true).cacheInMemory(true).build();
  private LayoutInflater mInflater;
  private ImageLoadingListener mImgLoadLinstener = new GuideAllSceneFragment$AllSceneAdapter$1(this);
  /**
   * Holds the sid of every item in mData, so addAll can skip an sid it has already taken.
   */
  private Map<String, String> mKeys = new HashMap();
  private List<TopSceneList.SceneItem> mData = new ArrayList();

  public GuideAllSceneFragment$AllSceneAdapter()
  {
    this.mInflater = ((LayoutInflater)BaiduTravelApp.getContext().getSystemService("layout_inflater"));
  }

  /**
   * Only values above 1000 switch to km with one decimal, e.g. 1500 gives "1.5km", while exactly
   * 1000 gives "1000m".
   */
  private String convertDistance(int meters)
  {
    if (meters > 1000)
      return String.format("%.1fkm", new Object[] { Double.valueOf(meters / 1000.0F) });
    return meters + "m";
  }

  /**
   * Every field is reset before its conditional set because rows are recycled, otherwise a row
   * would keep text or visibility left by an earlier item.
   */
  private void setupView(int position, GuideAllSceneFragment$ViewHolder holder)
  {
    TopSceneList.SceneItem item = (TopSceneList.SceneItem)getItem(position);
    if (item != null)
    {
      holder.mName.setText(item.sname);
      holder.mCover.setVisibility(8);
      ImageUtils.displayImage(item.pic_url, holder.mCover, this.mOptions, 0, 5, this.mImgLoadLinstener);
      holder.mStar.setImageLevel(item.avg_remark_score);
      holder.mCount.setText("");
      if (item.remark_count > 0)
        holder.mCount.setText("(" + item.remark_count + ")");
      holder.mDesc.setText("");
      holder.mDescEx.setText("");
      holder.mDesc.setSecondLine(null);
      if ((item.abs != null) && (item.abs.length() > 0))
      {
        holder.mDesc.setSecondLine(holder.mDescEx);
        holder.mDesc.setText(item.abs);
      }
      else
      {
        holder.mDesc.setSecondLine(holder.mDescEx);
        holder.mDesc.setText(item.desc);
      }
      int distance = item.distance;
      if (distance > 0)
      {
        holder.mDistance.setVisibility(0);
        holder.mDistance.setText(convertDistance(distance));
      }
      else
      {
        holder.mDistance.setVisibility(8);
      }
      holder.mOrder.setVisibility(8);
      if (item.ota == 1)
        holder.mOrder.setVisibility(0);
      holder.mRank.setVisibility(8);
      // Only the first three positions show a rank badge, numbered 1 to 3.
      if (position < 3)
      {
        holder.mRank.setVisibility(0);
        holder.mRank.setText(String.valueOf(position + 1));
      }
      holder.mPrice.setText("");
      if (item.price > 0)
        holder.mPrice.setText("￥" + item.price);
      holder.mOriginPrice.setText("");
      // Flag 16 is Paint.STRIKE_THRU_TEXT_FLAG, so the higher original price appears struck
      // through.
      if (item.origin_price > item.price)
      {
        holder.mOriginPrice.getPaint().setFlags(16);
        holder.mOriginPrice.setText("￥" + item.origin_price);
      }
    }
  }

  /**
   * Clearing mKeys together with mData lets previously seen sids be added again.
   */
  final void clear()
  {
    if (this.mData != null)
      this.mData.clear();
    if (this.mKeys != null)
      this.mKeys.clear();
  }

  /**
   * A null list is ignored, and items whose sid was already added, including repeats within the
   * same list, are dropped.
   */
  public void addAll(List<TopSceneList.SceneItem> list)
  {
    if (list != null)
    {
      Iterator iterator = list.iterator();
      while (iterator.hasNext())
      {
        TopSceneList.SceneItem item = (TopSceneList.SceneItem)iterator.next();
        if (!this.mKeys.containsKey(item.sid))
        {
          this.mKeys.put(item.sid, item.sid);
          this.mData.add(item);
        }
      }
    }
  }

  public int getCount()
  {
    return this.mData.size();
  }

  public List<TopSceneList.SceneItem> getData()
  {
    return this.mData;
  }

  public Object getItem(int position)
  {
    // Out-of-range positions yield null, which setupView skips.
    if ((position >= 0) && (position < this.mData.size()))
      return this.mData.get(position);
    return null;
  }

  public long getItemId(int position)
  {
    return position;
  }

  public View getView(int position, View convertView, ViewGroup parent)
  {
    // The holder is built once per inflated row and kept in the view tag, so recycled rows skip
    // findViewById.
    if (convertView == null)
    {
      convertView = this.mInflater.inflate(2130968864, parent, false);
      GuideAllSceneFragment$ViewHolder holder = new GuideAllSceneFragment$ViewHolder();
      holder.mName = ((TextView)convertView.findViewById(2131624094));
      holder.mCover = ((ImageView)convertView.findViewById(2131624387));
      holder.mStar = ((ShowLevelImage)convertView.findViewById(2131624616));
      holder.mCount = ((TextView)convertView.findViewById(2131624617));
      holder.mDesc = ((TwoLineTextView)convertView.findViewById(2131624182));
      holder.mDescEx = ((TextView)convertView.findViewById(2131624618));
      holder.mDistance = ((TextView)convertView.findViewById(2131624619));
      holder.mOrder = convertView.findViewById(2131624615);
      holder.mRank = ((TextView)convertView.findViewById(2131624653));
      holder.mPrice = ((TextView)convertView.findViewById(2131624213));
      holder.mOriginPrice = ((TextView)convertView.findViewById(2131625220));
      convertView.setTag(holder);
    }
    setupView(position, (GuideAllSceneFragment$ViewHolder)convertView.getTag());
    return convertView;
  }

  public void setData(List<TopSceneList.SceneItem> list)
  {
    this.mData = list;
    this.mKeys.clear();
    if (list != null)
      for (TopSceneList.SceneItem item : list)
        this.mKeys.put(item.sid, item.sid);
  }
}
