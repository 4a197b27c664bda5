/*
 * Opens FilterForeignHotelFragment full-screen for a list of hotel tags, started for a result with
 * a request code the caller chooses. The tags are carried in the intent as a Serializable extra
 * under BUNDLE_TAGS.
 */
package com.baidu.travel.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.travel.fragment.FilterForeignHotelFragment;
import com.baidu.travel.model.AllForeignHotelListVo.TagsVo;

import java.io.Serializable;
import java.util.List;

/**
 * 国外筛选activity
 */
public class FilterForeignHotelActivity extends BaseActivity {

    public static final String BUNDLE_TAGS = "tags";

    public static void startForResult(Activity activity, List<TagsVo> tagsList, int requestCode) {
        if (activity != null) {
            Intent intent = new Intent(activity, FilterForeignHotelActivity.class);
            // The cast requires a Serializable list type such as ArrayList; any other list type
            // throws ClassCastException, while a null list passes through.
            intent.putExtra(BUNDLE_TAGS, (Serializable) tagsList);
            activity.startActivityForResult(intent, requestCode);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        List<TagsVo> tagsList = (List<TagsVo>) getIntent().getSerializableExtra(BUNDLE_TAGS);

        // On each creation this replaces whatever is in the content view, under the fragment's
        // TAG.
        getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, FilterForeignHotelFragment.newInstance(tagsList), FilterForeignHotelFragment.TAG)
                .commitAllowingStateLoss();
    }

}
