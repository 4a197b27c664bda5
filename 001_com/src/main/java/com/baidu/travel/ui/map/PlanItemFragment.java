/*
 * A pager page fragment that shows one BubbleItem: its cover image, name, rating, comment count,
 * price and description. newInstance packs the item, the POI type and the data index into the
 * arguments bundle, and onCreate unpacks them. onViewCreated then finds the views, forwards taps
 * on the root layout to mOnPageClickListener and calls fillData. fillData reads bubbleItem's
 * fields without a null check, so the fragment needs arguments holding an item, as newInstance
 * provides. The listener is checked only when a tap happens, so it may be set at any time before
 * that.
 */
package com.baidu.travel.ui.map;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.travel.R;
import com.baidu.travel.image.ImageUtils;
import com.baidu.travel.util.SafeUtils;
import com.baidu.travel.widget.ShowLevelImage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class PlanItemFragment extends Fragment {
    /**
     * Keys for the arguments bundle written by newInstance and read back in onCreate.
     */
    public static final String BUNDLE_DATA = "bundle_data";
    public static final String INTENT_POI_TYPE = "intent_poi_type";
    public static final String INTENT_DATA_INDEX = "intent_data_index";

    BubbleItem bubbleItem;     // 传过来的气泡数据
    private RelativeLayout mRootLayout;
    private ImageView mCoverIv;
    private TextView mNameTv;
    private TextView mCommentCount;
    private ShowLevelImage mPoiRateIv; 
    private TextView mPriceTv;
    private TextView mDescTv;  
    private int mPoiType;
    private int mDataIndex;
    /**
     * Shows a stub drawable while loading, scales the image exactly, and caches it in memory and
     * on disk.
     */
    private DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
    .showStubImage(R.drawable.poi_default_bg)
    .imageScaleType(ImageScaleType.EXACTLY)
    .cacheOnDisc(true)
    .cacheInMemory(true)
    .build();

    

    /**
     * The values are kept in the arguments bundle, not in fields, so onCreate can restore them
     * when the fragment is recreated.
     */
    public static PlanItemFragment newInstance(BubbleItem item, int type, int dataIndex) {
        PlanItemFragment pf = new PlanItemFragment();
        Bundle args = new Bundle();
        args.putSerializable(BUNDLE_DATA, item);
        args.putInt(INTENT_POI_TYPE, type); //景点类型
        args.putInt(INTENT_DATA_INDEX, dataIndex);
        pf.setArguments(args);
        return pf;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // With no arguments, bubbleItem stays null and mPoiType and mDataIndex stay 0.
        Bundle mArgs = getArguments();     
        if (mArgs != null) {
            bubbleItem = (BubbleItem) mArgs.getSerializable(BUNDLE_DATA); 
            mPoiType = mArgs.getInt(INTENT_POI_TYPE);
            mDataIndex = mArgs.getInt(INTENT_DATA_INDEX);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.plan_session_item, container, false);        
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mNameTv = (TextView) view.findViewById(R.id.title);
        mPoiRateIv = (ShowLevelImage) view.findViewById(R.id.poiRating);
        mPriceTv = (TextView) view.findViewById(R.id.price);
        mDescTv = (TextView) view.findViewById(R.id.comment_detail);
        mCommentCount = (TextView) view.findViewById(R.id.comment_count);
        mRootLayout = (RelativeLayout) view.findViewById(R.id.item);
        mCoverIv = (ImageView) view.findViewById(R.id.image);
        
        // The whole item area is clickable; the current listener is looked up at click time.
        mRootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnPageClickListener != null){
                    mOnPageClickListener.OnPageClick(bubbleItem);
                }
            }
        });

        fillData(bubbleItem);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    

    private void fillData(BubbleItem item) {       
        if(!SafeUtils.safeStringEmpty(item.name)){
            mNameTv.setVisibility(View.VISIBLE);
            // The index is shown 1-based: the int addition happens before string concatenation, so
            // index 0 and name "Louvre" give "1.Louvre".
            mNameTv.setText(mDataIndex + 1 + "." + item.name);
        }else{
            mNameTv.setVisibility(View.INVISIBLE);
        }     
        
        // A zero or negative count leaves the text view as the layout defined it.
        if(item.commentCount > 0){
            mCommentCount.setText("(" + String.valueOf(item.commentCount) + ")");
        }
               
        mPoiRateIv.setImageLevel(item.overall_rating);
        
        if(!SafeUtils.safeStringEmpty(item.price)){
            // The price is stored as a string; only a positive parsed value is shown, otherwise
            // the price view keeps its layout text.
            int pr = SafeUtils.safeString2int(item.price);
            if(pr > 0){
                mPriceTv.setText(setPriceStyle(pr));
            }        
        }
              
        // The description falls back to the address, and the view is hidden only when both are
        // empty.
        if(!SafeUtils.safeStringEmpty(item.desc)){
            mDescTv.setVisibility(View.VISIBLE);
            mDescTv.setText(item.desc);
        }else{
            if(!SafeUtils.safeStringEmpty(item.address)){
                mDescTv.setText(item.address);
            }else{
                mDescTv.setVisibility(View.INVISIBLE);
            }
        }
      
        if(!TextUtils.isEmpty(item.pic_url))
            ImageUtils.displayImage(item.pic_url, mCoverIv, mOptions, 5);
    }
    
    /**
     * The suffix depends on the POI type: type 4 gets " /人", every other type " 起". The suffix,
     * starting at the first space, is drawn grey at 10dp, and the currency sign alone at 12dp. For
     * price 80 with type 4 the content is "￥80 /人", so the grey 10dp span covers characters 3 to
     * 5.
     */
    private SpannableString setPriceStyle(int price) {
        String content = "";
        if(mPoiType == 4){
            content = "￥" + price + " /人";
        }else{
            content = "￥" + price + " 起";
        }
                
        SpannableString priceStyle= new SpannableString(content);  

        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(0xff8a9399);  
        priceStyle.setSpan(foregroundColorSpan, content.indexOf(" "), priceStyle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);  
        AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(10, true);
        priceStyle.setSpan(absoluteSizeSpan, content.indexOf(" "), priceStyle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); 
        AbsoluteSizeSpan absoluteSizeSpan1 = new AbsoluteSizeSpan(12, true);
        priceStyle.setSpan(absoluteSizeSpan1, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); 
        return priceStyle;
    }
    
    
    /**
     * Package-visible so the anonymous click listener in onViewCreated can read it; set through
     * setOnPageClickListener.
     */
    OnPageClickListener mOnPageClickListener;

    public OnPageClickListener getOnPageClickListener() {
        return mOnPageClickListener;
    }

    public void setOnPageClickListener(OnPageClickListener onPageClickListener) {
        this.mOnPageClickListener = onPageClickListener;
    }
  
    
}
