/*
 * Base for screens whose tabs each host a fragment class in a FragmentTabHost. Subclasses supply
 * the tab count, titles, icons, arguments and fragment classes by position. formatTabTag and
 * createTabView turn these into tab tags and tab views. Creation also starts a location request.
 */
package com.baidu.travel.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.baidu.travel.R;
import com.baidu.travel.util.LocationUtils;
import com.baidu.travel.ui.BaseActivity;

public abstract class TabBaseActivity extends BaseActivity implements TabHost.OnTabChangeListener {
    protected FragmentTabHost tabHost;

    protected abstract int getTabCount();

    protected abstract int getTabIconRes(int position);

    protected abstract Bundle getTabArguments(int position);

    /**
     * Uses the position as a decimal string, for example position 0 gives the tag "0".
     */
    protected String formatTabTag(int position) {
        return "" + position;
    }

    protected abstract int getTabTitleRes(int position);

    /**
     * Does nothing until a subclass has assigned tabHost.
     */
    public void setTabsVisible(boolean isVisible) {
        if(null != tabHost){
            if(isVisible){
                tabHost.setVisibility(View.VISIBLE);
            }
            else{
                tabHost.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Title and icon values of 0 or -1 mean "none" and leave the layout's defaults in place.
     * Example: an icon of -1 keeps the default image, while a title of 5 is set as the text.
     */
    protected View createTabView(int position) {
        View view = LayoutInflater.from(this).inflate(R.layout.tab_item, null, false);
        TextView textview = (TextView) view.findViewById(R.id.textview);
        ImageView imageview = (ImageView) view.findViewById(R.id.imageview);
        int textRes = getTabTitleRes(position);
        int iconRes = getTabIconRes(position);
        if (textRes != 0 && textRes != -1) {
            textview.setText(textRes);
        }
        if (iconRes != 0 && iconRes != -1) {
            imageview.setImageResource(iconRes);
        }
        return view;
    }

    protected abstract Class<? extends Fragment> getTabClass(int position);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The location request starts after the base creation runs, in every subclass that calls
        // through to this onCreate.
        LocationUtils.requestLocation(this, new TabLocationListener(this),false);
    }
    

}
