/*
 * Shows a two-page about screen with the app name and version and a set of product entries, each
 * opening a market details page. Page changes come from horizontal swipes. Touches on the activity
 * and on each product view all feed one GestureDetector, whose onFling and onScroll call showPage.
 * showPage keeps the two page buttons' selected state in step with the flipper. Swipes count only
 * when both ends of the gesture lie beyond screenHeightLimit, which onCreate derives from the
 * display height.
 */
package com.baidu.travel.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.travel.R;
import com.baidu.travel.util.ActivityStats;
import com.baidu.travel.util.AppUtils;
import com.baidu.travel.ui.widget.SafeViewFlipper;

public class AboutActivity extends BaseActivity implements GestureDetector.OnGestureListener{
    /**
     * Minimum absolute horizontal speed, as GestureDetector reports it, for a fling to turn the
     * page. onScroll does not check it.
     */
    private final int minFlingVelocity = 50;
    /**
     * Minimum horizontal travel in pixels between the start and end events for either a fling or a
     * scroll to turn the page.
     */
    private final int minSwipeDistance = 100;

    private SafeViewFlipper pageFlipper;
    private Button page1Button;
    private Button page2Button;
    private GestureDetector gestureDetector;

    private Animation leftInAnimation;
    private Animation leftOutAnimation;
    private Animation rightInAnimation;
    private Animation rightOutAnimation;
    /**
     * Raw Y threshold set in onCreate as display height minus the product menu height. For
     * example, 1280 - 400 = 880, so a gesture counts only if both its start and end have raw Y
     * above 880.
     */
    private int screenHeightLimit;

    /**
     * Page indices passed to showPage. Any other value makes showPage do nothing.
     */
    private final int pageFirst = 0;
    private final int pageSecond = 1;
    private LinearLayout[] productLayouts;
    private String[] productNames;
    /**
     * The loop in onCreate indexes both productsMap and productNames up to this count, so each
     * needs at least six entries.
     */
    private final int productCount = 6;

    private int[] productsMap = new int[]{R.id.product1, R.id.product2, R.id.product3, R.id.product4, R.id.product5, R.id.product6};

    private TextView nameText;

    /**
     * Both flags become true only after setContentViewSafely succeeds in onCreate, and stay false
     * if it fails.
     */
    boolean contentReady;
    boolean layoutInflated;

	@Override
	protected void onStart() {
		super.onStart();
		
		ActivityStats.trackStart(this);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		
		ActivityStats.trackStop(this);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        // When the layout cannot be set, all further setup is skipped. The view fields and the
        // gesture detector then stay unassigned.
        if (!setContentViewSafely(R.layout.about)) {
            return;
        }
        contentReady = true;
        layoutInflated = true;

        nameText = (TextView) findViewById(R.id.txtAboutName);
        // app_name_about is a format string that receives the version name from AppUtils.
        String appName = String.format(getString(R.string.app_name_about), AppUtils.getVersionName());
        nameText.setText(appName);


        // The activity itself is the listener. Both onTouchEvent and ProductTouchListener feed
        // events into this one detector.
        gestureDetector = new GestureDetector(this);

        pageFlipper = (SafeViewFlipper) findViewById(R.id.vfAbout);
        page1Button = (Button) findViewById(R.id.btnAboutPage1);
        // The flipper starts on its first child, so the first button starts selected. showPage
        // reads these selection flags as the current page.
        page1Button.setSelected(true);
        page2Button = (Button) findViewById(R.id.btnAboutPage2);

        leftInAnimation = AnimationUtils.loadAnimation(this, R.anim.emopnl_leftin);
        leftOutAnimation = AnimationUtils.loadAnimation(this, R.anim.emopnl_leftout);
        rightInAnimation = AnimationUtils.loadAnimation(this, R.anim.emopnl_rightin);
        rightOutAnimation = AnimationUtils.loadAnimation(this, R.anim.emopnl_rightout);

        productNames = getResources().getStringArray(R.array.productNameList);
        productLayouts = new LinearLayout[productCount];
        for(int i=0;i<productCount;i++)
        {
            LinearLayout productView = (LinearLayout) findViewById(productsMap[i]);
            // A product view missing from the layout is skipped and leaves a null slot in
            // productLayouts.
            if(productView!=null)
            {
                // The link is the market details address followed by the product's package-style
                // name from productNameList.
                bindProductLink(productView, "http://market.android.com/details?id=" + productNames[i]);
                productLayouts[i] = productView;
            }
        }

        // swipes are only handled below the product menu area
        DisplayMetrics dm = new DisplayMetrics();
        // Full display height in pixels, used with the product menu height to find where swipes
        // start counting.
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        float productMenuHeight = getResources().getDimension(R.dimen.about_products_height);
        screenHeightLimit = (int) (dm.heightPixels - productMenuHeight);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		ActivityStats.trackDestroy(this);
	}

    private void bindProductLink(LinearLayout productLayout, String url){
        productLayout.setOnClickListener(new ProductClickListener(this, url));
        productLayout.setOnTouchListener(new ProductTouchListener(this));
    }

    /**
     * The button selection doubles as the current page. Asking for the page already shown does
     * nothing, so repeated swipes cannot flip past either end. Going back slides the new page in
     * from the left with showPrevious, and going forward from the right with showNext.
     */
    public void showPage(int page){
        if(page==pageFirst && !page1Button.isSelected())
        {
            pageFlipper.setInAnimation(leftInAnimation);
            pageFlipper.setOutAnimation(rightOutAnimation);
            pageFlipper.showPrevious();

            page1Button.setSelected(true);
            page2Button.setSelected(false);
        }
        else if(page==pageSecond && !page2Button.isSelected())
        {
            pageFlipper.setInAnimation(rightInAnimation);
            pageFlipper.setOutAnimation(leftOutAnimation);
            pageFlipper.showNext();

            page1Button.setSelected(false);
            page2Button.setSelected(true);
        }
    }

    @Override
    public boolean onDown(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent startEvent, MotionEvent endEvent, float velocity_x, float velocity_y) {
        // Both ends must be past screenHeightLimit. Leftward travel of at least 100 px at 50 or
        // more speed opens page two, and rightward travel opens page one. For example, start x 400
        // and end x 250 gives 150, which opens page two.
        if(startEvent.getRawY()>screenHeightLimit && endEvent.getRawY()>screenHeightLimit)
        {
            if (startEvent.getX() - endEvent.getX() >= minSwipeDistance && Math.abs(velocity_x) >= minFlingVelocity){
                showPage(pageSecond);
                return true;
            } else  if (endEvent.getX() - startEvent.getX() >= minSwipeDistance && Math.abs(velocity_x) >= minFlingVelocity){
                showPage(pageFirst);
                return true;
            }
            return false;
        }
        // A fling outside the swipe area is reported as handled but never turns the page.
        return true;
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {
    }

    @Override
    public boolean onScroll(MotionEvent startEvent, MotionEvent endEvent, float velocity_x, float velocity_y) {
        // Called repeatedly while the finger moves, with the first two events being the gesture
        // start and the latest move. The page flips as soon as travel reaches 100 px, with no
        // speed check. showPage's selection guard keeps later calls in the same direction from
        // flipping again. The last two arguments are ignored.
        if(startEvent.getRawY()>screenHeightLimit && endEvent.getRawY()>screenHeightLimit)
        {
            if (startEvent.getX() - endEvent.getX() >= minSwipeDistance){
                showPage(pageSecond);
            } else if (endEvent.getX() - startEvent.getX() >= minSwipeDistance){
                showPage(pageFirst);
            }
        }
        // Always reports the scroll as not consumed, whether or not a page turned.
        return false;
    }

    @Override
    public void onShowPress(MotionEvent motionEvent) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch that reaches the activity goes to the detector. Returning true keeps the
        // rest of each gesture coming here.
        gestureDetector.onTouchEvent(event);
        return true;
    }

    /**
     * 点击产品：用浏览器或市场打开它的地址。
     */
    static class ProductClickListener implements View.OnClickListener {
        private final AboutActivity activity;
        private final String url;

        ProductClickListener(AboutActivity activity, String url) {
            this.activity = activity;
            this.url = url;
        }

        @Override
        public void onClick(View v) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }

    /**
     * 产品区域上的触摸也交给翻页手势，点击照常处理。
     */
    static class ProductTouchListener implements View.OnTouchListener {
        private final AboutActivity activity;

        ProductTouchListener(AboutActivity activity) {
            this.activity = activity;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // getX here is relative to the product view, but onFling and onScroll compare only X
            // differences and raw Y, so the same thresholds apply.
            activity.gestureDetector.onTouchEvent(event);
            return false;
        }
    }
}
