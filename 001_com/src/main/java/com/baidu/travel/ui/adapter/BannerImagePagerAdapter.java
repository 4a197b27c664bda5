/*
 * Supplies a ViewPager with a fixed list of ImageViews, one page per entry: instantiateItem
 * attaches the view at that position and returns it as the page key, destroyItem detaches it, and
 * isViewFromObject matches the two by identity.
 */
package com.baidu.travel.ui.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

public class BannerImagePagerAdapter extends PagerAdapter {

	private List<ImageView> viewList;//这个就看你需要显示的图片了，可以在这里传过来

	public BannerImagePagerAdapter(List<ImageView> viewList) {
		super();
		this.viewList = viewList;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(viewList.get(position));
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(viewList.get(position));
		return viewList.get(position);
	}

	@Override
	public int getCount() {
		return viewList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view==object;
	}

}
