/*
 * A popup list window built on PopupWindow that shows PopubItem rows, each with an icon and a
 * title. The constructor inflates the root layout through setRootViewId, which binds the list to
 * the inner adapter and routes row clicks to the caller's listener. show runs preShow to configure
 * the window, sizes the content area from the screen size and places it at the top. Rows that are
 * not sticky dismiss the window after a click. dismiss notifies the custom dismiss listener only
 * when the window closed without a row being chosen.
 */
package com.baidu.travel.ui.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.travel.R;
import com.baidu.travel.image.ImageUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

/**
 * mItems is the only list the adapter reads, and setItems refills it in place rather than
 * replacing it.
 */
public class PopubListWindows {
    protected Context mContext;
    protected PopupWindow mWindow;
    protected View mRootView;
    protected Drawable mBackground = null;
    protected WindowManager mWindowManager;
    
    /**
     * Item click listener
     */
    public interface OnItemClickListener {
        /**
         * Called with this window, the row position and the row's actionId, which is -1 unless the
         * item set it.
         */
        public abstract void onItemClick(PopubListWindows source, int pos, int actionId);
    }

    /**
     * Listener for window dismiss
     */
    public interface OnDismissListener {
        public abstract void onDismiss();
    }

    /**
     * Read on every row click and allowed to be null.
     */
    OnItemClickListener mItemClickListener;
    /**
     * Reset to false by show and set true by a non-sticky row click. dismiss uses it to skip the
     * custom dismiss callback.
     */
    boolean mDidAction;
    private OnDismissListener mDismissListener;

	List<PopubItem> mItems = new ArrayList<PopubItem>();

	public final static int DISMISS_WINDOW = 1;
	
    private View mContentLayout;
    private View mEmptyView;
    LayoutInflater mInflater;

    /**
     * Set to half the screen width in show.
     */
    private int mRootWidth = 0;
    private boolean mIsShow = false;

    private ListView mListView;

    public boolean isShow() {
    	return mIsShow;
    }

   /**
    * Rows load their icons with these options: a default head image as placeholder and for empty
    * URLs, and a rounded corner radius of 6.
    */
   public static final DisplayImageOptions sAvatarImageOptions = new DisplayImageOptions.Builder()
            .showStubImage(R.drawable.default_head_small).showImageForEmptyUri(R.drawable.default_head_small)
            .imageScaleType(ImageScaleType.EXACTLY).displayer(new RoundedBitmapDisplayer(6))
            .cacheOnDisc(true).cacheInMemory(true).build();
	
	/**
	 * Adapter over mItems, with the row position used as the item id.
	 */
	private BaseAdapter mAdapter = new BaseAdapter(){
		@Override
		public int getCount() {
			return mItems.size();
		}

		@Override
		public Object getItem(int position) {
			return mItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Standard view recycling: a fresh row is inflated and given a holder only when
			// convertView is null, and otherwise the holder stored in its tag is reused.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.popuplistwindows_item, null);
				holder = new ViewHolder();
				convertView.setTag(holder);
				
				holder.imageView =  (ImageView) convertView.findViewById(R.id.icon);
				holder.textVew = (TextView) convertView.findViewById(R.id.text);
			}
			else {
				holder = (ViewHolder) convertView.getTag();
			}
			PopubItem item = mItems.get(position);
			// The icon and title are reset on every bind, so a recycled row never keeps the
			// previous item's content.
			ImageUtils.displayImage(item.iconUrl, holder.imageView, sAvatarImageOptions, 2);
			holder.textVew.setText(item.title);
			return convertView;
		}
		
	};
	
	static class ViewHolder {
		public ImageView imageView;
		public TextView textVew;
	}


    /**
     * Builds the window and its root layout right away, so setItems and switchLayout can be called
     * before the first show.
     */
    public PopubListWindows(Context context) {
        mContext = context;
        mWindow = new PopupWindow(context);
        // Touches outside the popup close it and are consumed. All other touches return false and
        // go through normal handling.
        mWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                	dismiss();

                    return true;
                }

                return false;
            }
        });

        // The WindowManager is kept for reading the display size in show.
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        setRootViewId(R.layout.popuplistwindows);
    }

 
    /**
     * Does nothing without a root view. Otherwise it attaches the back-key handler and applies the
     * window settings again before each show.
     */
    protected void preShow() {
        if (mRootView == null)
            return;


        mRootView.setOnKeyListener(new View.OnKeyListener() {
           
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Back dismisses on key down. Returning false lets the event keep propagating
				// after the window closes.
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					// 获取back按键事件
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						dismiss();
					}
				}

				return false;
			}
        });

        // With no background set through setBackgroundDrawable, an empty BitmapDrawable is used,
        // so the window still has a background drawable.
        if (mBackground == null) {
            mWindow.setBackgroundDrawable(new BitmapDrawable());
        } else {
            mWindow.setBackgroundDrawable(mBackground);
        }

        mWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        mWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        mWindow.setTouchable(true);
        // Focusable lets the root view receive the back key. Outside-touchable lets outside
        // touches reach the interceptor set in the constructor.
        mWindow.setFocusable(true);
        mWindow.setOutsideTouchable(true);

        mWindow.setContentView(mRootView);
    }

    /**
     * Takes effect at the next show, when preShow applies it.
     */
    public void setBackgroundDrawable(Drawable background) {
        mBackground = background;
    }

    /**
     * Replaces the root view; switchLayout and show still use the views found by setRootViewId.
     */
    public void setContentView(View root) {
        mRootView = root;
        mWindow.setContentView(root);
    }

    public void setContentView(int layoutResID) {
        LayoutInflater inflator = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        setContentView(inflator.inflate(layoutResID, null));
    }

    /**
     * Registers directly on the PopupWindow, so unlike the custom OnDismissListener it is not
     * filtered by mDidAction.
     */
    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        mWindow.setOnDismissListener(listener);
    }


    /**
     * Clears the shown flag first, closes the window if it is showing and ignores any exception
     * from closing.
     */
    public void dismiss() {
    	mIsShow = false;
    	try {
    		if (mWindow.isShowing()) {
    			mWindow.dismiss();
    		}
        } catch (Exception e) {

        }

        // The custom listener hears only about dismissals that did not come from a non-sticky row
        // click.
        if (!mDidAction && mDismissListener != null)
            mDismissListener.onDismiss();
    }

    public PopubItem getItem(int position) {
        return mItems.get(position);
    }

    
    /**
     * Type 0 shows the empty/loading view in place of the list. Any other value shows the list.
     */
    public void switchLayout(int type) {
    	if (type == 0) {
    		mEmptyView.setVisibility(View.VISIBLE);
    		mListView.setVisibility(View.GONE);
    	} else {
    		mEmptyView.setVisibility(View.GONE);
    		mListView.setVisibility(View.VISIBLE);
    	}
    }

    /**
     * Inflates the given layout and finds the content area, the empty view and the list by fixed
     * ids, so any layout passed here must contain all three.
     */
    public void setRootViewId(int id) {
        mRootView = (ViewGroup) mInflater.inflate(id, null);
        mContentLayout = mRootView.findViewById(R.id.option_list_content_layout);
        mEmptyView = mRootView.findViewById(R.id.empty_loading);
        mListView = (ListView) mRootView.findViewById(R.id.list);
        mListView.setAdapter(mAdapter);
        // The caller's listener runs before the window closes. A sticky item keeps the window open
        // and leaves mDidAction unchanged.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PopubItem item = mItems.get(position);
                
                if ( mItemClickListener != null)
                	mItemClickListener.onItemClick(PopubListWindows.this, position, item.actionId);
                
                if ( ! item.sticky) {
                	mDidAction = true;
                    dismiss();
                }
            }
            
        });

        setContentView(mRootView);
    }

    /**
     * Set listener on window item clicks.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
    	mItemClickListener = null;
        mItemClickListener = listener;
    }


    /**
     * Copies the given items into the shared list, so later changes to the caller's list are not
     * seen. A null list would fail in addAll.
     */
    public void setItems(List<PopubItem> items) {
    	mItems.clear();
    	mItems.addAll(items);
    	// Invalidating the data set makes the list rebuild its rows from the refilled mItems.
    	mAdapter.notifyDataSetInvalidated();
    	
        // Scrolls back to the first row for the new items.
        mListView.setSelection(0);

    }

    private View mAnchorView;

    /**
     * Get the anchor view.
     * 
     * @return the anchor view
     */
    public View getAnchorView() {
        return mAnchorView;
    }
    
    /**
     * Show the popup horizontally centered at the top of the window.
     * 
     */
    public void show(View anchor) {
        // preShow must run first so the window has its background, size mode, focus and content
        // view before it is placed.
        preShow();
        
        mIsShow = true;
        mDidAction = false;

        // The content area is sized from the display: two thirds of its width and one third of its
        // height.
        int height = mWindowManager.getDefaultDisplay().getHeight(); 
        int width = mWindowManager.getDefaultDisplay().getWidth();

        // For a 1080 by 1920 display, newWidth is 720 and the height is 640.
        int newWidth = (width/3)*2;
        mContentLayout.setLayoutParams(new LinearLayout.LayoutParams(newWidth, height/3));
        
        mRootWidth  = width/2;
        
        setAnimationStyle();

        // x = width/2 - newWidth/2 centres the area horizontally; for 1080 wide that is 540 - 360
        // = 180, with y fixed at 0.
        mWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, width/2-newWidth/2, 0);
    }

    private void setAnimationStyle() {
        mWindow.setAnimationStyle(R.style.PopubListWindowsAnimationRight);
    }

	/**
	 * Sets the custom listener that dismiss calls only when mDidAction is false.
	 */
	public void setOnDismissListener(OnDismissListener dismissListener) {
		mDismissListener = dismissListener;
	}

	/**
	 * One row's data. sticky defaults to false, so a row closes the window when clicked unless
	 * sticky is set.
	 */
	public static class PopubItem {
		public String title;
		public String iconUrl;
		public int actionId = -1;
		public boolean sticky;
		public Object extra;
		public boolean selected;
		
		/**
		 * Leaves sticky and selected at their defaults.
		 */
		public PopubItem(int actionId, String title, String iconUrl, Object extra) {
			this.title = title;
			this.iconUrl = iconUrl;
			this.actionId = actionId;
			this.extra = extra;
		}
	}


}
