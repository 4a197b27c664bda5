/*
 * Hosts a MementoFragment that fills the whole content area. The Intent extras, including uid and
 * name, become the fragment's arguments, and setPage forwards page changes to the fragment.
 */
package com.baidu.travel.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.travel.fragment.MementoFragment;
import com.baidu.travel.ui.BaseActivity;

public class TravelMementoBookActivity extends BaseActivity {

	private MementoFragment fragment;

	/**
	 * With a null context nothing is started.
	 */
	public static void start(Context context, String uid, String name) {
		if (context != null) {
			final Intent intent = new Intent();
			intent.setClass(context, TravelMementoBookActivity.class);
			intent.putExtra("uid", uid);
			intent.putExtra("name", name);
			context.startActivity(intent);
		}
	}

	/**
	 * Does nothing until onCreate has created the fragment.
	 */
	public void setPage(int page) {
		if (fragment != null) {
			fragment.setPage(page);
		}
	}

	/**
	 * Makes a new fragment each time onCreate runs, recreation included, and replace swaps out
	 * whatever fragment already sits in the content view. commitAllowingStateLoss lets the commit
	 * go through even after state has been saved.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final Bundle data = getIntent().getExtras();
		fragment = new MementoFragment();
		fragment.setArguments(data);
		getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commitAllowingStateLoss();

	}

}
