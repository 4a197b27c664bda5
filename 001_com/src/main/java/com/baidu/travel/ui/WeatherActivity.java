/*
 * Shows a weather forecast handed over as a serializable Weather extra: today in the header, the
 * following days in a row below, and a button that opens the detail page. start puts the extra in
 * the intent, and onCreate reads it and finishes when it is missing or holds no days.
 */
package com.baidu.travel.ui;

import com.baidu.travel.util.WindowControl;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.travel.R;
import com.baidu.travel.model.Weather;
import com.baidu.travel.model.Weather.DayWeather;
import com.baidu.travel.util.ActivityStats;
import com.baidu.travel.util.DialogUtils;
import com.baidu.travel.util.StringUtils;

public class WeatherActivity extends BaseActivity implements View.OnClickListener
{
	private Weather weather;

	/**
	 * 添加四天天气
	 */
	private void fillForecast( final LinearLayout container )
	{
		if ( weather.weathers.size() > 1 )
		{
			// len is capped at 5 and the loop starts at 1, so at most four further days are shown:
			// 7 entries give days 1 to 4, and 3 entries give days 1 and 2. Each item is a third of
			// the screen wide.
			int len = weather.weathers.size() > 5 ? 5 : weather.weathers.size();
			int width = WindowControl.getScreenWidth( getApplicationContext() ) / 3;
			for ( int i = 1; i < len; i++ )
			{
				DayWeather day = weather.weathers.get( i );
				// A null day is skipped, and the next day still uses its own index i for the week
				// string.
				if ( day != null )
				{
					View item = View.inflate( this, R.layout.weather_item, null );
					item.setLayoutParams( new LinearLayout.LayoutParams( width, LinearLayout.LayoutParams.MATCH_PARENT ) );
					container.addView( item );

					ImageView imageView = ( ImageView ) item.findViewById( R.id.image );
					imageView.setImageResource( day.getWeatherImage( 1 ) );
					TextView tv_week = ( TextView ) item.findViewById( R.id.week );
					tv_week.setText( weather.getWeekString( i ) );
					if ( ! StringUtils.isEmpty( day.temp ) )
					{
						( ( TextView ) item.findViewById( R.id.temp ) ).setText( day.temp );
					}
					else
					{
						// INVISIBLE keeps the temperature slot's space, so items without a
						// temperature stay aligned with the rest.
						item.findViewById( R.id.temperature ).setVisibility( View.INVISIBLE );
					}

					( ( TextView ) item.findViewById( R.id.weather ) ).setText( day.weather );
				}
			}
		}
	}

	/**
	 * Returns false only when activity is null; otherwise it starts the screen and returns true.
	 */
	public static boolean start( final Activity activity, final Weather weather ){
		if ( activity == null )
		{
			return false;
		}

		final Intent intent = new Intent();
		intent.putExtra( "key_data", weather );
		intent.setClass( activity, WeatherActivity.class );
		activity.startActivity( intent );

		return true;
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.more:
			if ( DialogUtils.checkNetWorkWithToast() )
			{
				final Intent intent = new Intent();
				intent.putExtra( "url", "http://" + weather.detailUrl );
				intent.setClass( this, WebViewActivity.class );
				startActivity( intent );
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate( savedInstanceState );
		if ( !setContentViewSafely( R.layout.weather ) )
		{
			return;
		}

		final Intent intent = getIntent();
		if ( intent != null )
		{
			weather = ( Weather ) intent.getSerializableExtra( "key_data" );
		}

		// Finishing here guarantees that index 0, today, exists for the header below.
		if ( ( weather == null ) || ( weather.weathers == null ) || ( weather.weathers.size() == 0 ) )
		{
			finish();
			return;
		}

		findViewById( R.id.btn_back ).setOnClickListener( this );
		final DayWeather today = weather.weathers.get( 0 );
		findViewById( R.id.more ).setOnClickListener( this );
		( ( ImageView ) findViewById( R.id.image ) ).setImageResource( today.getWeatherImage( 0 ) );
		( ( TextView ) findViewById( R.id.week ) ).setText( weather.getWeekString( 0 ) );
		( ( TextView ) findViewById( R.id.date ) ).setText( weather.getTimeString() );
		if ( ! StringUtils.isEmpty( today.temp ) )
		{
			( ( TextView ) findViewById( R.id.temp ) ).setText( today.temp );
		}
		else
		{
			findViewById( R.id.temperature ).setVisibility( View.INVISIBLE );
		}
		fillForecast( ( LinearLayout ) findViewById( R.id.container ) );
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityStats.onActivityDestroy( this );
	}

	@Override
	protected void onStart() {
		super.onStart();
		ActivityStats.onActivityStart( this );
	}

	@Override
	protected void onStop() {
		super.onStop();
		ActivityStats.onActivityStop( this );
	}
}
