/*
 * Lets the user pick a city and returns it to the caller as the activity result. onCreate shows
 * the city list fragment in the container. Tapping the search box swaps in the search fragment on
 * the back stack and shows the cancel button; the button's visibility is then the only record that
 * search mode is on. Each text change updates the clear button and passes the trimmed text to the
 * search fragment if it is attached. onCitySelected puts the city under KEY_CITY with RESULT_OK
 * and closes the screen.
 */
package com.baidu.travel.ui;

import com.baidu.travel.R;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.baidu.travel.activity.AnimTranslateActivity;
import com.baidu.travel.model.CityListContract.CityItem;
import com.baidu.travel.statistics.StatisticsHelper;
import com.baidu.travel.util.UARecorderUtils;

/**
 * @desc 选择城市
 */
public class LocalSelectCityActivity extends AnimTranslateActivity implements TextWatcher, View.OnClickListener {
    public static final String Id = LocalSelectCityActivity.class.getSimpleName();
    /**
     * Extra key under which onCitySelected stores the chosen CityItem; the caller must read the
     * result back under this same key.
     */
    public static final String KEY_CITY = "city";

    /**
     * Used only by the Fragment overload. The Activity overload takes the caller's own code, so
     * the result handler must match whichever code was passed.
     */
    public static final int REQUEST_SELECT_CITY = 1;

    private EditText mSearchInput;
    private ImageButton mClear;
    private TextView mCancel;
    private InputMethodManager mInputMethodMgr;

    /**
     * The result goes to this fragment, not its activity. The fragment must be attached, because
     * its activity supplies the intent's context.
     */
    public static void gotoSelectCityActivity(Fragment fragment) {
        Intent intent = new Intent();
        intent.setClass(fragment.getActivity(), LocalSelectCityActivity.class);
        fragment.startActivityForResult(intent, REQUEST_SELECT_CITY);
    }

    public static void gotoSelectCityActivity(Activity activity, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(activity, LocalSelectCityActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Only afterTextChanged does work. The interface requires this callback and onTextChanged, and
     * both are left empty.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    // 搜索框内容变化
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.local_select_city_fragment);

        // The clear button starts hidden; afterTextChanged shows it once the box holds any text.
        mClear = (ImageButton) findViewById(R.id.search_edit_clear);
        mClear.setOnClickListener(this);
        mClear.setVisibility(View.GONE);

        ImageButton back = (ImageButton) this.findViewById(R.id.local_select_city_back);
        back.setOnClickListener(this);

        mSearchInput = (EditText) findViewById(R.id.search_edit);
        mSearchInput.addTextChangedListener(this);
        mSearchInput.setOnClickListener(this);

        mCancel = (TextView) findViewById(R.id.search_cancel);
        mCancel.setOnClickListener(this);
        // Cancel stays hidden until search mode starts. onClick checks its visibility to tell
        // whether the search fragment is already showing.
        mCancel.setVisibility(View.GONE);

        mInputMethodMgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        // 创建默认的Fragment
        LocalCityListFragment fragment = (LocalCityListFragment) Fragment.instantiate(getApplicationContext(), LocalCityListFragment.class.getName(), new Bundle());
                // Added without a back-stack entry, so the list is the state that popBackStack
                // returns to. Allowing state loss avoids the exception a commit throws after state
                // has been saved.
                getSupportFragmentManager().beginTransaction().replace(R.id.local_select_city_container, fragment, "LocalCityListFragment").commitAllowingStateLoss();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
        UARecorderUtils.startUARecorder(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        UARecorderUtils.stopUARecorder(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UARecorderUtils.destroyUARecorder(this);
    }

    /**
     * Back closes the whole picker, even in search mode, because the back stack is not popped
     * first.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.local_select_city_back:
                finish();
                break;
            case R.id.search_edit:
                // Repeated taps while already searching would otherwise stack another search
                // fragment and another back-stack entry.
                if (mCancel.getVisibility() != View.VISIBLE) {
                    StatisticsHelper.onEvent(this, "V2_local_page", "切换城市页面搜索框点击量");
                    LocalSearchCityFragment fragment = (LocalSearchCityFragment) Fragment.instantiate(getApplication(), LocalSearchCityFragment.class.getName());
                    FragmentManager fm = getSupportFragmentManager();
                    if (null != fm) {
                        // The back-stack entry is what lets the cancel button restore the city
                        // list with popBackStack.
                        fm.beginTransaction().replace(R.id.local_select_city_container, fragment, "LocalSearchCityFragment").addToBackStack("LocalCityListFragment").commitAllowingStateLoss();
                        mCancel.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case R.id.search_cancel:
                FragmentManager fm = getSupportFragmentManager();
                if (null != fm) {
                    // Restores the list, hides the keyboard and empties the box. Emptying the box
                    // runs afterTextChanged, which hides the clear button again.
                    fm.popBackStack();
                    onCloseInputMethod();
                    mSearchInput.getEditableText().clear();
                    mCancel.setVisibility(View.GONE);
                }
                break;
            case R.id.search_edit_clear:
                mSearchInput.getEditableText().clear();
                break;
            default:
                break;
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (null == s || null == s.toString()) {
            return;
        }
        String searchStr = s.toString();
        // The clear button follows the raw length, so a box holding only spaces still shows it.
        // The search gets the trimmed text, e.g. " ab " becomes "ab".
        if (searchStr.length() <= 0) {
            mClear.setVisibility(View.GONE);
        } else {
            mClear.setVisibility(View.VISIBLE);
        }
        searchStr = searchStr.trim();
        // Found by the tag used in onClick. While the list fragment is showing, the lookup returns
        // null and nothing is notified.
        LocalSearchCityFragment searchFragment = (LocalSearchCityFragment) getSupportFragmentManager().findFragmentByTag("LocalSearchCityFragment");
        if (searchFragment != null) {
            searchFragment.onSearchTextChanged(searchStr);
        }
    }

    /**
     * The compile-time putExtra overload means CityItem is Parcelable or Serializable, which is
     * how it travels in the result intent.
     */
    public void onCitySelected(CityItem city) {
        Intent intent = new Intent();
        intent.putExtra(KEY_CITY, city);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Hides the soft keyboard for the window that holds the search box; flag 0 asks for no special
     * hiding behaviour.
     */
    public void onCloseInputMethod() {
        mInputMethodMgr.hideSoftInputFromWindow(mSearchInput.getApplicationWindowToken(),
                0);
    }
}
