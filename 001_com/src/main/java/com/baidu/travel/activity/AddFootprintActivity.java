/*
 * Shows two grids of cities for the province or country passed in the launching Intent: cities
 * already recorded, and cities fetched through GuideDestinationListData that are not yet recorded.
 * Tapping a recorded tile queues it in mCancelSet after a confirm dialog, and tapping a new tile
 * toggles it in mDoSet. Save posts both id sets through FootprintSaveAndCancelData. On success the
 * passed ProvinceOrCountry is edited in place to match and returned as the activity result. In
 * other mode nothing is fetched, tiles get no listeners, and only the recorded grid can appear.
 */
package com.baidu.travel.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.travel.R;
import com.baidu.travel.data.FootprintSaveAndCancelData;
import com.baidu.travel.data.GuideDestinationListData;
import com.baidu.travel.data.LvyouData;
import com.baidu.travel.data.LvyouData.DataChangedListener;
import com.baidu.travel.data.LvyouData.RequestTask;
import com.baidu.travel.dialog.CommonHintDialog;
import com.baidu.travel.image.ImageUtils;
import com.baidu.travel.model.GuideDestinationList;
import com.baidu.travel.model.GuideDestinationListItem;
import com.baidu.travel.model.UserFootprint.City;
import com.baidu.travel.model.UserFootprint.ProvinceOrCountry;
import com.baidu.travel.statistics.StatisticsV5Helper;
import com.baidu.travel.ui.widget.FriendlyTipsLayout;
import com.baidu.travel.ui.widget.FriendlyTipsLayout.ReLoadListener;
import com.baidu.travel.ui.widget.FriendlyTipsLayout.TIP;
import com.baidu.travel.util.DialogUtils;
import com.baidu.travel.util.NetworkUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * 添加新足迹页面
 */
public class AddFootprintActivity extends AnimTranslateActivity implements OnClickListener,
		DataChangedListener, ReLoadListener {

	private LinearLayout firstLayout;
	private TextView hasAddTitle;
	private LinearLayout secondLayout;
	private TextView wantToAddTitle;

	private TextView text_toolbar;
	private ImageButton image_btn_back;
	private Button btn_save;
	private FriendlyTipsLayout friendlyTipsLayout;
	private LinearLayout hasAddContainer;
	private LinearLayout wantToAddContainer;
	private ArrayList<GuideDestinationListItem> destinationList;
	private GuideDestinationListData mData;
	/**
	 * Destinations picked in the bottom grid; it is changed only by tile clicks and read by
	 * saveFootprintData and processReturnProvince.
	 */
	private HashSet<GuideDestinationListItem> mDoSet = new HashSet<GuideDestinationListItem>();
	/**
	 * Recorded cities confirmed for deletion; tapping the same tile again takes the city back out
	 * before saving.
	 */
	HashSet<City> mCancelSet = new HashSet<City>();
	private String mSname;
	ProvinceOrCountry mProvinceOrCountry;
	private FootprintSaveAndCancelData addFootprintData;

	/**
	 * Sids of the cities already in city_list, used by processListData to keep them out of the
	 * bottom grid.
	 */
	private HashSet<String> mSet;

	public static final String PRO_OR_COUNTRY = "province_or_country";
	// 别人的足迹重用添加足迹页面，不可以再编辑
	private boolean otherMode;
	private final static int TOP = 1; // 已添加分组
	private final static int BOTTOM = 2; // 想添加的地方分组

	/**
	 * One placeholder image covers loading, failure and empty URL, and loaded images are cached
	 * both in memory and on disk.
	 */
	private DisplayImageOptions mOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.default_place_pic_square)
			.showImageOnFail(R.drawable.default_place_pic_square).showImageForEmptyUri(R.drawable.default_place_pic_square)
			.imageScaleType(ImageScaleType.EXACTLY).cacheOnDisc(true).cacheInMemory(true).build();

	/**
	 * Only picks which statistics labels are sent in onResume and on save; it has no effect on the
	 * data shown.
	 */
	private boolean inChina;

	/**
	 * Filled by initMunicipalities with six fixed destination ids and read only by
	 * handleMunicipality.
	 */
	private HashSet<String> mMunicipalities;


	/**
	 * Opens the page read-only without asking for a result; in_china is not passed, so inChina
	 * stays false.
	 */
	public static void start4OtherPerson( Context ctx, ProvinceOrCountry data ) {
		Intent intent = new Intent( ctx, AddFootprintActivity.class );
		intent.putExtra( PRO_OR_COUNTRY, data );
		intent.putExtra( "other_mode", true );
		ctx.startActivity( intent );
	}
	/**
	 * @param inChina 是否添加中国足迹
	 */
	public static void start4Result( Context context, ProvinceOrCountry data, int requestCode, boolean inChina ) {
		// The cast below requires an Activity context; the result arrives through
		// saveChangedListener with PRO_OR_COUNTRY holding the updated object.
		Intent intent = new Intent( context, AddFootprintActivity.class );
		intent.putExtra( PRO_OR_COUNTRY, data );
		intent.putExtra("in_china",inChina);
		( (Activity) context ).startActivityForResult( intent, requestCode );
	}


	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		// Everything below runs only when setupContentView returns true; otherwise the page is
		// left unfilled and the toolbar has no title.
		if ( setupContentView( R.layout.activity_add_footprint ) ) {
			initializeView();
			// Must come before any DATA_SUCCESS callback, because handleMunicipality reads
			// mMunicipalities.
			initMunicipalities();
			Intent intent = getIntent();
			if ( intent != null ) {
				otherMode = intent.getBooleanExtra( "other_mode", false );
				mProvinceOrCountry = (ProvinceOrCountry) intent.getSerializableExtra( PRO_OR_COUNTRY );
				inChina = intent.getBooleanExtra("in_china",false);

			}
			if ( mProvinceOrCountry != null ) {
				this.mSname = mProvinceOrCountry.sname;
				// Registering this activity routes the fetch result to DataStatusChanged.
				this.mData = new GuideDestinationListData( this, mProvinceOrCountry.sid, false, 0, 0 );
				mData.setCityOnly( 1 );// 去掉景点。
				mData.registerDataChangedListener( this );
				mSet = new HashSet<String>();
				// The null check sits in the loop condition, so a null city_list leaves mSet empty
				// and filters nothing.
				for ( int i = 0; mProvinceOrCountry.city_list != null && i < mProvinceOrCountry.city_list.size(); i++ ) {
					mSet.add( mProvinceOrCountry.city_list.get( i ).sid );
				}
				// In other mode destinationList stays null, so processSecondLayout hides the
				// bottom group.
				if ( !otherMode ) {
					requestData();
				} else {
					btn_save.setVisibility( View.GONE );
					processFirstLayout();
					processSecondLayout();
				}

			}

			// Without the extra, mSname is still null here.
			text_toolbar.setText( mSname );

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(inChina){
			StatisticsV5Helper.onEvent("travel_add_footprint_page","添加足迹-中国省内城市页展现量");

		}else{

			StatisticsV5Helper.onEvent("travel_add_footprint_page","添加足迹-国外城市页展现量");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both data objects are released here so their callbacks stop once the page is gone.
		if ( mData != null ) {
			mData.unregisterDataChangedListener( this );
			mData.cancelCurrentTask();
		}
		if ( addFootprintData != null ) {
			addFootprintData.cancelCurrentTask();
			addFootprintData.unregisterDataChangedListener( this );
		}
	}

	private void initializeView() {
		image_btn_back = (ImageButton) findViewById( R.id.image_btn_back );
		text_toolbar = (TextView) findViewById( R.id.text_toolbar );
		btn_save = (Button) findViewById( R.id.btn_save );
		firstLayout = (LinearLayout) findViewById( R.id.layout_has_added );
		secondLayout = (LinearLayout) findViewById( R.id.layout_want_to_add );
		hasAddContainer = (LinearLayout) findViewById( R.id.has_add_container );
		hasAddTitle = (TextView) findViewById( R.id.has_add_title );
		wantToAddContainer = (LinearLayout) findViewById( R.id.want_to_add_container );
		wantToAddTitle = (TextView) findViewById( R.id.want_to_add_title );

		friendlyTipsLayout = (FriendlyTipsLayout) findViewById( R.id.tips );
		image_btn_back.setOnClickListener( this );
		btn_save.setOnClickListener( this );
	}

	private void requestData() {
		showLoading( true );
		mData.requestData();
	}

	private void showLoading( boolean show ) {
		if ( show ) {
			friendlyTipsLayout.showTip( TIP.TIP_LOADING );
		} else {
			friendlyTipsLayout.hideTip();
		}
	}

	/**
	 * Loading state shown while the save request runs, as opposed to showLoading, which is used
	 * for the page fetch.
	 */
	final void showDialogLoading( boolean show ) {
		if ( show ) {
			friendlyTipsLayout.showLoading( show, true );
		} else {
			friendlyTipsLayout.hideTip();
		}
	}

	private void showDataEmptyView() {
		if ( friendlyTipsLayout != null ) {
			friendlyTipsLayout.showTip( TIP.TIP_EMPTY_PAGE );
			friendlyTipsLayout.setText( "暂无数据" );
		}
	}

	private void showFailedView() {
		if ( friendlyTipsLayout != null ) {
			// Picks the tip from current connectivity, so a missing connection is reported apart
			// from a failed load.
			if ( !NetworkUtils.isNetworkConnected( this ) ) {
				friendlyTipsLayout.showTip( TIP.TIP_NETWORK_NOT_AVAILABLE, true );
			} else {
				friendlyTipsLayout.showTip( TIP.TIP_LOAD_DATA_FAILED, true );
			}
		}
	}

	@Override
	public void onClick( final View v ) {
		switch ( v.getId() ) {
			case R.id.image_btn_back:
				finish();
				break;
			// Every row of both grids reuses these four control ids; the id_tag_type tag (1
			// recorded, 2 new) tells the grids apart, and tiles without tags, as in other mode,
			// are ignored.
			case R.id.city_1:
			case R.id.city_2:
			case R.id.city_3:
			case R.id.city_4:
				if ( v.getTag() != null && v.getTag( R.id.id_tag_type ) != null ) {
					int type = 0;
					// A tag that is not a number leaves type at 0, which falls into the new-city
					// branch below.
					try {
						type = Integer.parseInt( v.getTag( R.id.id_tag_type ).toString() );
					} catch ( NumberFormatException e ) {

					}
					if ( type == 1 ) {
						final City tag = (City) v.getTag();
						// Deselecting a recorded city needs confirmation, and if the dialog is
						// dismissed any other way the tile stays selected. Reselecting it cancels
						// the pending delete.
						if ( v.isSelected() ) {
							// 确认删除？
							final CommonHintDialog dialog = new CommonHintDialog(AddFootprintActivity.this);
							dialog.setTitleText(getString( R.string.delete ));
							dialog.setConfirmText("删除");
							dialog.setMessageText(getString( R.string.delete_city_warning ));
							dialog.setConfirmListener(new OnClickListener() {

								@Override
								public void onClick(View button) {
									// Tag and v are final so the dialog callback can use them
									// after onClick has returned.
									mCancelSet.add( tag );
									dialog.dismiss();
									v.setSelected( false );

								}
							});
							dialog.show();
						} else {
							mCancelSet.remove( tag );
							v.setSelected( true );
						}
					} else {
						GuideDestinationListItem tag = (GuideDestinationListItem) v.getTag();
						// Set membership and selection change together, so mDoSet always matches
						// the highlighted bottom tiles.
						if ( v.isSelected() ) {
							mDoSet.remove( tag );
						} else {
							mDoSet.add( tag );
						}
						v.setSelected( !v.isSelected() );
					}
				}
				break;
			case R.id.btn_save:
				if(inChina){
					StatisticsV5Helper.onEvent("travel_add_footprint_page","添加足迹-中国省内城市页保存点击量");

				}else{

					StatisticsV5Helper.onEvent("travel_add_footprint_page","添加足迹-国外城市页保存点击量");
				}
				// With no changes the page closes without a request and without setting a result.
				if ( mCancelSet.isEmpty() && mDoSet.isEmpty() ) {
					finish();
					return;
				}
				// When this check fails nothing is sent and the page stays open with its
				// selections kept.
				if ( NetworkUtils.isNetworkConnected( this, true ) ) {
					saveFootprintData();
				}
				break;

			default:
				break;
		}

	}

	@Override
	public void reLoad() {
		if ( friendlyTipsLayout != null ) {
			if ( !NetworkUtils.isNetworkConnected( this, true ) ) {
				friendlyTipsLayout.showTip( TIP.TIP_NETWORK_NOT_AVAILABLE, true );
			} else {
				if ( mData != null ) {
					requestData();
				}
			}
		}

	}

	@Override
	public void DataStatusChanged( RequestTask task, int id, int status ) {
		// The tip is hidden for every status, so a status other than the two handled below leaves
		// the page without a tip.
		showLoading( false );
		switch ( id ) {
			case LvyouData.DATA_SUCCESS:
				GuideDestinationList desList = mData.getData();
				if ( desList != null ) {
					// Runs before the list is taken, so any appended item passes through
					// processListData and the bottom grid like the rest.
					handleMunicipality( desList );
					this.destinationList = desList.list;
				}
				processFirstLayout(); // 显示已经添加分组
				// Must come before processSecondLayout so cities already recorded do not also show
				// as addable.
				processListData();
				processSecondLayout(); // 显示想添加分组
				// When both groups are hidden the page shows the empty-data tip instead of a blank
				// screen.
				if ( firstLayout.getVisibility() == View.GONE && secondLayout.getVisibility() == View.GONE ) {
					showDataEmptyView();
				}
				break;

			case LvyouData.DATA_NET_ERROR:
				showFailedView();
				break;
		}

	}
	/**
	 * 初始化直辖市ID
	 */
	private void initMunicipalities(){
		mMunicipalities = new HashSet<String>();
		mMunicipalities.add("795ac511463263cf7ae3def3");
		mMunicipalities.add("cc11463263cf7ae3b9d4dff3");
		mMunicipalities.add("289d2b074d001b3184b27ef7");
		mMunicipalities.add("1fdbf740851f3e07d8d23ff7");
		mMunicipalities.add("79c0adc41efa15d8330ab4f5");
		mMunicipalities.add("c19909736a7351eeeb69a4f5");

	}
	/**
	 * When the fetched list's own id is one of the fixed ids, it appends an item built from the
	 * list's id, name and picUrl, so the destination itself can be picked. Example: list id in the
	 * set with no items gives a one-item list; an id outside the set changes nothing.
	 */
	private void handleMunicipality(GuideDestinationList desList){
		if(desList.id == null ){
			return;
		}
		if(mMunicipalities.contains(desList.id)){
			if(desList.list == null ){
				desList.list = new ArrayList<GuideDestinationListItem>();
			}
			GuideDestinationListItem des = new GuideDestinationListItem();
			des.id = desList.id;
			des.name = desList.name;
			des.coverPic  = desList.picUrl;
			desList.list.add(des);
		}
	}

	/**
	 * Removal is done after the scan, because removing while iterating destinationList with
	 * for-each would throw ConcurrentModificationException. Example: fetched A, B, C with B
	 * recorded leaves A, C.
	 */
	private void processListData() {
		if ( destinationList != null && mSet != null ) {
			HashSet<GuideDestinationListItem> mRemoveSet = new HashSet<GuideDestinationListItem>();
			for ( GuideDestinationListItem item : destinationList ) {
				if ( mSet.contains( item.id ) ) {
					mRemoveSet.add( item );
				}
			}

			for ( GuideDestinationListItem item : mRemoveSet ) {
				destinationList.remove( item );
			}
		}

	}

	/**
	 * Cities are laid out four per inflated row. Example: 6 cities give row i=0 with all four
	 * tiles and row i=4 with tiles 1 and 2, while 3 and 4 become INVISIBLE, so the shown tiles
	 * keep their column widths.
	 */
	private void processFirstLayout() {
		if ( mProvinceOrCountry != null && mProvinceOrCountry.city_list != null && mProvinceOrCountry.city_list.size() > 0 ) {
			firstLayout.setVisibility( View.VISIBLE );
			// The title uses the city_count field, not the list size; processReturnProvince resets
			// that field after a save.
			String content = getString( R.string.touslist_head_city, mProvinceOrCountry.sname,mProvinceOrCountry.city_count );
			hasAddTitle.setText( Html.fromHtml( content ) );
			for ( int i = 0; i < mProvinceOrCountry.city_list.size(); i += 4 ) {
				View subLayout = LayoutInflater.from( this ).inflate( R.layout.view_add_footprint_city_item, hasAddContainer, false );
				displaySelectedCity( subLayout, R.id.city_image_1, R.id.city_1, R.id.city_name_1, i );
				if ( i + 1 < mProvinceOrCountry.city_list.size() ) {
					displaySelectedCity( subLayout, R.id.city_image_2, R.id.city_2, R.id.city_name_2, i + 1 );
				} else {
					subLayout.findViewById( R.id.layout_item_2 ).setVisibility( View.INVISIBLE );
				}
				if ( i + 2 < mProvinceOrCountry.city_list.size() ) {
					displaySelectedCity( subLayout, R.id.city_image_3, R.id.city_3, R.id.city_name_3, i + 2 );
				} else {
					subLayout.findViewById( R.id.layout_item_3 ).setVisibility( View.INVISIBLE );
				}
				if ( i + 3 < mProvinceOrCountry.city_list.size() ) {
					displaySelectedCity( subLayout, R.id.city_image_4, R.id.city_4, R.id.city_name_4, i + 3 );
				} else {
					subLayout.findViewById( R.id.layout_item_4 ).setVisibility( View.INVISIBLE );
				}
				hasAddContainer.addView( subLayout );
			}
		} else {
			firstLayout.setVisibility( View.GONE );
		}
	}

	/**
	 * Recorded tiles start selected and carry their City with type tag 1, which onClick uses to
	 * route them to mCancelSet.
	 */
	private void displaySelectedCity( View subLayout, int imageRes, int controlId, int textRes, int index ) {
		City item = mProvinceOrCountry.city_list.get( index );
		ImageView img = (ImageView) subLayout.findViewById( imageRes );
		ImageUtils.displayImage(item.pic_url, img, mOptions, 5);
		ImageView control = (ImageView) subLayout.findViewById( controlId );
		control.setSelected( true );
		if ( !otherMode ) {
			control.setTag( item );
			control.setTag( R.id.id_tag_type, 1 );
			control.setOnClickListener( this );
		}
		TextView sName = (TextView) subLayout.findViewById( textRes );
		sName.setText( item.sname );
	}

	private void processSecondLayout() {
		if ( destinationList != null && destinationList.size() > 0 ) {
			secondLayout.setVisibility( View.VISIBLE );
			String content = getString( R.string.z_want_to_add, mSname );
			wantToAddTitle.setText( Html.fromHtml( content ) );
			for ( int i = 0; i < destinationList.size(); i += 4 ) {
				View subLayout = LayoutInflater.from( this ).inflate( R.layout.view_add_footprint_city_item, wantToAddContainer, false );
				displayUnSelectedCity( subLayout, R.id.city_image_1, R.id.city_1, R.id.city_name_1, i );
				if ( i + 1 < destinationList.size() ) {
					displayUnSelectedCity( subLayout, R.id.city_image_2, R.id.city_2, R.id.city_name_2, i + 1 );
				} else {
					subLayout.findViewById( R.id.layout_item_2 ).setVisibility( View.INVISIBLE );
				}
				if ( i + 2 < destinationList.size() ) {
					displayUnSelectedCity( subLayout, R.id.city_image_3, R.id.city_3, R.id.city_name_3, i + 2 );
				} else {
					subLayout.findViewById( R.id.layout_item_3 ).setVisibility( View.INVISIBLE );
				}
				if ( i + 3 < destinationList.size() ) {
					displayUnSelectedCity( subLayout, R.id.city_image_4, R.id.city_4, R.id.city_name_4, i + 3 );
				} else {
					subLayout.findViewById( R.id.layout_item_4 ).setVisibility( View.INVISIBLE );
				}
				wantToAddContainer.addView( subLayout );

			}

		} else {
			secondLayout.setVisibility( View.GONE );
		}
	}

	/**
	 * New tiles start unselected and carry their GuideDestinationListItem with type tag 2, which
	 * onClick uses to route them to mDoSet.
	 */
	private void displayUnSelectedCity( View subLayout, int imageRes, int controlId, int textRes, int i ) {
		if ( i >= destinationList.size() ) {
			return;
		}
		GuideDestinationListItem item = destinationList.get( i );
		ImageView img = (ImageView) subLayout.findViewById( imageRes );
		ImageUtils.displayImage(item.coverPic, img, mOptions, 5);
		ImageView control = (ImageView) subLayout.findViewById( controlId );
		control.setSelected( false );
		if ( !otherMode ) {
			control.setTag( item );
			control.setTag( R.id.id_tag_type, 2 );
			control.setOnClickListener( this );
		}
		TextView sName = (TextView) subLayout.findViewById( textRes );
		sName.setText( item.name );
	}

	/**
	 * Ids are copied in HashSet iteration order, so the order inside each array is arbitrary.
	 */
	private void saveFootprintData() {
		String[] doArr = new String[mDoSet.size()];
		int i = 0;
		for ( GuideDestinationListItem item : mDoSet ) {
			doArr[i++] = item.id;
		}
		String[] cancelArr = new String[mCancelSet.size()];
		i = 0;
		for ( City item : mCancelSet ) {
			cancelArr[i++] = item.sid;
		}

		addFootprintData = new FootprintSaveAndCancelData( this, doArr, cancelArr );
		addFootprintData.registerDataChangedListener( saveChangedListener );
		addFootprintData.postRequest();
		showDialogLoading( true );
	}

	/**
	 * Separate from this activity's own listener so that save results are told apart from the page
	 * fetch.
	 */
	private DataChangedListener saveChangedListener = new DataChangedListener() {

		@Override
		public void DataStatusChanged( RequestTask task, int id, int status ) {
			showDialogLoading( false );
			switch ( id ) {
				case LvyouData.DATA_SUCCESS:
					// After a 300 ms delay, the object passed in is updated to match the save and
					// sent back as RESULT_OK.
					new Handler().postDelayed( new Runnable() {

						@Override
						public void run() {
							Intent intent = new Intent();
							processReturnProvince();
							intent.putExtra( PRO_OR_COUNTRY, mProvinceOrCountry );
							AddFootprintActivity.this.setResult( Activity.RESULT_OK, intent );
							AddFootprintActivity.this.finish();

						}
					}, 300 );

					break;
				case LvyouData.DATA_NET_ERROR:
					// On failure the page stays open with both sets kept, so pressing save again
					// resends the same changes.
					DialogUtils.showToast(R.string.add_trace_failed);
					break;

				default:
					break;
			}

		}
	};

	/**
	 * Brings the object passed in up to date after a save: cancelled cities are removed, and each
	 * added item becomes a City with its id, name and cover picture. The cancelled objects came
	 * from city_list through tile tags, so remove finds them. Example: 3 cities, 1 cancelled and 2
	 * added leaves city_count at 4.
	 */
	final void processReturnProvince() {
		if ( mProvinceOrCountry == null ) {
			return;
		}
		if ( mProvinceOrCountry.city_list == null ) {
			mProvinceOrCountry.city_list = new ArrayList<City>();
		}
		for ( City item : mCancelSet ) {
			mProvinceOrCountry.city_list.remove( item );
		}
		for ( GuideDestinationListItem item : mDoSet ) {
			City tmpCity = new City();
			tmpCity.sid = item.id;
			tmpCity.sname = item.name;
			tmpCity.pic_url = item.coverPic;
			mProvinceOrCountry.city_list.add( tmpCity );
		}
		mProvinceOrCountry.city_count = mProvinceOrCountry.city_list.size();
	}
}
