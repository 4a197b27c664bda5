/*
 * Loads and shows the profile of one user, identified by the uid extra: a header, a story, a row
 * of hotel entries, a list of contributions and contact details. onCreate binds the views, asks
 * DarenRequestData for the profile and shows a loading tip. The answer comes back through
 * DataStatusChanged, which either fills the page or shows a failure tip. Each optional section
 * sits in a ViewStub that onGetDataSuccess inflates only when its data is present. Listeners kept
 * in fields send taps on contributions, hotels and contact values to other screens or to the
 * clipboard.
 */
package com.baidu.travel.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.travel.R;
import com.baidu.travel.data.DarenRequestData;
import com.baidu.travel.data.LvyouData;
import com.baidu.travel.data.LvyouData.DataChangedListener;
import com.baidu.travel.data.LvyouData.RequestTask;
import com.baidu.travel.image.ImageUtils;
import com.baidu.travel.model.Daren;
import com.baidu.travel.model.Daren.Contact;
import com.baidu.travel.model.Daren.ContributeItem;
import com.baidu.travel.model.Daren.DarenHotel;
import com.baidu.travel.model.Daren.Hotels;
import com.baidu.travel.statistics.StatisticsHelper;
import com.baidu.travel.ui.widget.ExtendibleTextView;
import com.baidu.travel.ui.widget.FriendlyTipsLayout;
import com.baidu.travel.ui.widget.FriendlyTipsLayout.TIP;
import com.baidu.travel.util.DeviceInfo;
import com.baidu.travel.util.DialogUtils;
import com.baidu.travel.util.LogUtil;
import com.baidu.travel.util.SafeUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class DarenActivity extends BaseActivity implements OnClickListener, DataChangedListener {

    private static final String TAG = DarenActivity.class.getName();

    private FriendlyTipsLayout mFriendlyTipsLayout;
    private View mContent;
    private DarenRequestData mRequestData;

    private String mDarenId;
    private ImageView mAvatar;
    private TextView mName;
    private TextView mPlace;
    private TextView mDarenType;
    private ViewStub mVSDesc;
    private ViewStub mVSContribution;
    private ViewStub mVSContact;
    private ViewStub mVSPoi;

    private static final String KEY_UID = "uid";

    /**
     * Returns without starting anything for a null context or an empty id. Each extra flag is
     * added to the intent, so a caller can pass, for example, Intent.FLAG_ACTIVITY_NEW_TASK from a
     * non-activity context.
     */
    public static void start(final Context context, final String darenId, final int... extraFlags) {
        if (context == null || SafeUtils.safeStringEmpty(darenId)) {
            return;
        }

        final Intent intent = new Intent();
        intent.putExtra(KEY_UID, darenId);
        if (extraFlags != null && extraFlags.length > 0) {
            for (int extraFlag : extraFlags) {
                intent.addFlags(extraFlag);
            }
        }

        intent.setClass(context, DarenActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When setupContentView reports false, the rest of the setup is skipped, so no views are
        // bound and no request is made.
        if (!setupContentView(R.layout.activity_daren)) {
            return;
        }

        final Intent intent = getIntent();
        if (intent != null) {
            mDarenId = intent.getStringExtra(KEY_UID);
        }

        // Views are bound before the request starts, because DataStatusChanged uses
        // mFriendlyTipsLayout and mContent.
        initializeView();

        mRequestData = new DarenRequestData(this, mDarenId);
        mRequestData.registerDataChangedListener(this);
        mRequestData.requestData();
        mFriendlyTipsLayout.showTip(TIP.TIP_LOADING);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatisticsHelper.onEvent("v4_local", "达人PV");
    }

    @Override
    protected void onDestroy() {
        if (mRequestData != null) {
            // Cancelling and unregistering here stops a late result from calling back into a
            // destroyed activity.
            mRequestData.cancelCurrentTask();
            mRequestData.unregisterDataChangedListener(this);
        }

        super.onDestroy();
    }

    @Override
    public void DataStatusChanged(RequestTask task, int currentStatus, int errorCode) {
        // A result that arrives while the activity is finishing is dropped rather than allowed to
        // touch its views.
        if (isFinishing()) {
            return;
        }

        mFriendlyTipsLayout.hideTip();

        // Any status other than DATA_SUCCESS, whatever errorCode says, shows the failure tip and
        // hides the content.
        if (currentStatus == LvyouData.DATA_SUCCESS) {
            LogUtil.d(TAG, " get data success");
            onGetDataSuccess();
        } else {
            onGetDataFail();
        }
    }

    private void onGetDataFail() {
        mFriendlyTipsLayout.showTip(TIP.TIP_LOAD_DATA_FAILED);
        mContent.setVisibility(View.GONE);
    }

    private void onGetDataSuccess() {
        // A ViewStub can be inflated only once, so this method and the set methods it calls must
        // run at most once per activity. A second successful result would throw from
        // ViewStub.inflate. Null data leaves the screen unchanged.
        final Daren data = mRequestData.getData();
        if (data != null) {
            mContent.setVisibility(View.VISIBLE);

            // set headerview
            setUserView(data);
            if (!SafeUtils.safeStringEmpty(data.story)) {
                setDesc(data);
            }
            // The hotel section is skipped only when there are no hotels and no description. For
            // example, total 0 with a non-empty desc still shows the section: the description
            // appears and the list container is hidden.
            if (data.hotels != null && (!(data.hotels.total == 0 && SafeUtils.safeStringEmpty(data.hotels.desc)))) {
                setPoiView(data.hotels);
            }
            if (data.contribute != null) {
                // 只显示前20条
                if (data.contribute.list != null && data.contribute.list.size() > 0) {
                    if (data.contribute.list.size() > 20) {
                        // subList is only a view of the original list, so its items are copied
                        // into a fresh ArrayList. The field stays an ArrayList for
                        // setContribution, and everything after the twentieth item is dropped: a
                        // 25-item list ends up with 20.
                        final List<ContributeItem> subList = data.contribute.list.subList(0, 20);
                        data.contribute.list = new ArrayList<>();
                        data.contribute.list.addAll(subList);
                    }
                    setContribution(data.contribute.list);
                }
            }
            // The contact section is inflated even for a null contact, because it also holds the
            // tv_contact_copy_hint link.
            setContact(data.contact);
        }
    }

    private void setContact(Contact contact) {
        final View contactView = mVSContact.inflate();
        contactView.findViewById(R.id.tv_contact_copy_hint).setOnClickListener(this);
        // Labels go in the left column and their values in the right column, in the same order, so
        // row n of one column pairs with row n of the other. Only the value views get the copy
        // listener.
        final LinearLayout leftContainer = (LinearLayout) contactView.findViewById(R.id.ll_item_container_left);
        final LinearLayout rightContainer = (LinearLayout) contactView.findViewById(R.id.ll_item_container_right);

        if (contact != null) {
            if (!SafeUtils.safeStringEmpty(contact.qq)) {
                leftContainer.addView(getContactItem(getString(R.string.qq), leftContainer));
                final View itemView = getContactItem(contact.qq, rightContainer);
                itemView.setOnClickListener(mCopyTextListener);
                rightContainer.addView(itemView);
            }
            if (!SafeUtils.safeStringEmpty(contact.weibo)) {
                leftContainer.addView(getContactItem(getString(R.string.sina_weibo), leftContainer));
                final View itemView = getContactItem(contact.weibo, rightContainer);
                itemView.setOnClickListener(mCopyTextListener);
                rightContainer.addView(itemView);
            }
            if (!SafeUtils.safeStringEmpty(contact.weixin)) {
                leftContainer.addView(getContactItem(getString(R.string.weixin), leftContainer));
                final View itemView = getContactItem(contact.weixin, rightContainer);
                itemView.setOnClickListener(mCopyTextListener);
                rightContainer.addView(itemView);
            }
            if (!SafeUtils.safeStringEmpty(contact.mail)) {
                leftContainer.addView(getContactItem(getString(R.string.email), leftContainer));
                final View itemView = getContactItem(contact.mail, rightContainer);
                itemView.setOnClickListener(mCopyTextListener);
                rightContainer.addView(itemView);
            }
        }
        // When no contact field is non-empty, no labels were added, so both columns are hidden and
        // only the rest of the section remains.
        if (leftContainer.getChildCount() == 0) {
            leftContainer.setVisibility(View.GONE);
            rightContainer.setVisibility(View.GONE);
        }
    }

    private View getContactItem(String text, LinearLayout parent) {
        final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating against the parent with attachToRoot false gives the view the parent's layout
        // params but leaves adding it to the caller.
        final TextView textView = (TextView) inflater.inflate(R.layout.item_text_contact, parent, false);
        textView.setText(text);
        return textView;
    }

    private void setContribution(ArrayList<ContributeItem> list) {
        final View contriView = mVSContribution.inflate();
        final LinearLayout listView = (LinearLayout) contriView.findViewById(R.id.ll_contribute);
        for (ContributeItem item : list) {
            final View contriItem = getContriItem(item, listView);
            if (contriItem != null) {
                listView.addView(contriItem);
            }
        }
    }

    private OnClickListener mContributionListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // The view's tag carries the ContributeItem set in getContriItem, and its sid selects
            // what LocalPlayActivity opens.
            if (v != null && v.getTag() != null && v.getTag() instanceof ContributeItem) {
                final ContributeItem item = (ContributeItem) v.getTag();
                LocalPlayActivity.gotoPlayActivity(DarenActivity.this, item.sid, 1, 2);
            }
        }
    };

    private OnClickListener mCopyTextListener = new OnClickListener() {

        @SuppressLint("NewApi")
        @SuppressWarnings("deprecation")
        @Override
        public void onClick(View v) {
            if (v != null && v instanceof TextView) {
                String text = ((TextView) v).getText().toString();
                // Below Honeycomb only the older android.text.ClipboardManager is available. Both
                // branches copy the tapped text view's plain text, then confirm with a toast.
                if (DeviceInfo.getSDKVersionNumber() < Build.VERSION_CODES.HONEYCOMB) {
                    android.text.ClipboardManager cm = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    cm.setText(text);
                } else {
                    android.content.ClipboardManager cm = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    cm.setText(text);
                }

                DialogUtils.showToast(R.string.copied);
            }
        }
    };

    private View getContriItem(ContributeItem contriItem, LinearLayout listView) {
        TextView textView = null;
        // A null item gives null, which setContribution skips. Otherwise the text is the
        // daren_comment format string with the item's sname filled in.
        if (contriItem != null) {
            final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            textView = (TextView) inflater.inflate(R.layout.item_recommend_contribution, listView, false);
            textView.setTag(contriItem);
            textView.setOnClickListener(mContributionListener);
            String text = String.format(getString(R.string.daren_comment), contriItem.sname);
            textView.setText(text);
        }
        return textView;
    }

    private void setPoiView(Hotels hotels) {
        final View poiView = mVSPoi.inflate();
        // 无收入的ui控制
        final TextView textView = (TextView) poiView.findViewById(R.id.tv_no_income);
        // An empty description hides its view, while the hotel list below can still show.
        if (!SafeUtils.safeStringEmpty(hotels.desc)) {
            textView.setText(hotels.desc);
        } else {
            textView.setVisibility(View.GONE);
        }
        final View poiListContainer = poiView.findViewById(R.id.fl_poi);
        final LinearLayout poiList = (LinearLayout) poiView.findViewById(R.id.ll_daren_poi);
        // poi列表ui控制
        if (hotels.list != null && hotels.list.size() > 0) {
            for (int i = 0; i < hotels.list.size(); i++) {
                final DarenHotel item = hotels.list.get(i);
                final View itemView = getPoiItem(item, poiList);
                // Each entry after the first gets a left margin of the margins_15 dimension,
                // converted to pixels and truncated to int, which spaces the entries apart. These
                // params replace the ones set at inflation, and the first entry sits flush.
                if (i != 0) {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.setMargins((int) getResources().getDimension(R.dimen.margins_15), 0, 0, 0);
                    itemView.setLayoutParams(params);
                }
                poiList.addView(itemView);
            }
        } else {
            // An empty or missing list hides only the list container. The description view above
            // is not affected.
            poiListContainer.setVisibility(View.GONE);
        }
    }

    private View getPoiItem(DarenHotel item, LinearLayout poiList) {
        final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View darenPoiView = inflater.inflate(R.layout.item_daren_poi, poiList, false);
        darenPoiView.setTag(item);
        darenPoiView.setOnClickListener(mPoiClickListener);

        final ImageView poiPic = (ImageView) darenPoiView.findViewById(R.id.iv_poi_pic);
        // Without a picture url, the placeholder drawable is set directly instead of going through
        // the image loader.
        if (!SafeUtils.safeStringEmpty(item.pic_url)) {
            ImageUtils.displayImage(item.pic_url, poiPic, mPoiOption, 5);
        } else {
            poiPic.setImageDrawable(getResources().getDrawable(R.drawable.pic_loading_search));
        }
        final TextView name = (TextView) darenPoiView.findViewById(R.id.tv_name);
        name.setText(item.shop_name);
        return darenPoiView;
    }

    private View.OnClickListener mPoiClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v == null) {
                return;
            }

            final Object poi = v.getTag();
            // Only views tagged with a DarenHotel, as set in getPoiItem, open the detail screen,
            // which is keyed by the hotel's place_uid.
            if (poi == null || !(poi instanceof DarenHotel)) {
                return;
            }

            final DarenHotel hotelItem = (DarenHotel) poi;
            PoiDetailActivity.startPoiActivity(DarenActivity.this, hotelItem.place_uid, null, null, true);
        }
    };

    private void setDesc(Daren data) {
        final View viewDescContainer = mVSDesc.inflate();
        final TextView viewDesc = (TextView) viewDescContainer.findViewById(R.id.tv_daren_desc);
        final ExtendibleTextView viewDescExtend = (ExtendibleTextView) viewDescContainer.findViewById(R.id.tv_daren_desc_extentend);
        // Runs only when story is non-empty. The declaration, which may still be empty, goes in
        // the plain view and the story goes in the expandable one.
        viewDesc.setText(data.declaration);
        viewDescExtend.setText(data.story);
    }

    private void setUserView(Daren data) {
        mName.setText(data.user_nickname);
        if (SafeUtils.safeStringEmpty(data.local_sname)) {
            mPlace.setVisibility(View.GONE);
        } else {
            mPlace.setText(data.local_sname);
        }
        // Each role is followed by a space, so ["a", "b"] becomes "a b " with a trailing space. A
        // null or empty role list hides the type label.
        if (data.role != null && data.role.size() > 0) {
            String darenType = "";
            for (String roles : data.role) {
                darenType += roles + " ";
            }
            mDarenType.setText(darenType);
        } else {
            mDarenType.setVisibility(View.GONE);
        }
        if (!SafeUtils.safeStringEmpty(data.user_avatar_pic)) {
            ImageUtils.displayImage(data.user_avatar_pic, mAvatar, mOptions, 2);
        } else {
            mAvatar.setImageResource(R.drawable.daren_round);
        }
    }

    private void initializeView() {
        findViewById(R.id.btn_back).setOnClickListener(this);
        mFriendlyTipsLayout = (FriendlyTipsLayout) findViewById(R.id.friendly_tips);
        mContent = findViewById(R.id.sv_content);
        mAvatar = (ImageView) findViewById(R.id.cir_daren);
        mName = (TextView) findViewById(R.id.tv_daren_name);
        mPlace = (TextView) findViewById(R.id.tv_daren_place);
        mDarenType = (TextView) findViewById(R.id.tv_daren_type);

        mVSDesc = (ViewStub) findViewById(R.id.stub_daren_desc);
        mVSPoi = (ViewStub) findViewById(R.id.stub_daren_poi);
        mVSContact = (ViewStub) findViewById(R.id.stub_daren_contact);
        mVSContribution = (ViewStub) findViewById(R.id.stub_daren_contribute);
    }

    /**
     * Built when the activity object is constructed, before onCreate runs. The stub image shows
     * while loading, images are scaled exactly and kept in both the memory and disc caches.
     */
    private DisplayImageOptions mPoiOption = new DisplayImageOptions.Builder().showStubImage(R.drawable.pic_loading_search)
            .imageScaleType(ImageScaleType.EXACTLY).cacheOnDisc(true).cacheInMemory(true).build();
    /**
     * Same settings as the hotel pictures, but with the round avatar placeholder, for the header
     * avatar.
     */
    DisplayImageOptions mOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.daren_round)
            .imageScaleType(ImageScaleType.EXACTLY).cacheOnDisc(true).cacheInMemory(true).build();

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            // The contact hint opens TravelMainActivity with this user's id; it does not copy
            // anything.
            case R.id.tv_contact_copy_hint:
                TravelMainActivity.startTravelMainActivity(this, mDarenId);
                break;
            default:
                break;
        }
    }

}
