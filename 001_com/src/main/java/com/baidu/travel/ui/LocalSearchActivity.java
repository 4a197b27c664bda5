/*
 * Hosts a search box over LocalSearchFragment, which runs the searches and shows the results. Each
 * text change sends the trimmed text to the fragment's search with false. Pressing the search
 * button hides the keyboard, shows the loading view and sends the text with true. The fragment can
 * call back hideLoading, hideKeyboard and fillSearchInput. The right button searches when the box
 * holds text and closes the screen when it is empty.
 */
package com.baidu.travel.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.baidu.travel.R;
import com.baidu.travel.util.ActivityStats;
import com.baidu.travel.util.KeyboardUtils;
import com.baidu.travel.model.SearchHistoryItem;

public class LocalSearchActivity extends BaseActivity implements TextWatcher, View.OnClickListener {
    private String sid;
    private String mapId;

    private EditText searchInput;
    private ImageButton clearButton;
    private Button cancelButton;
    private View loadingView;
    private InputMethodManager inputMethodManager;

    private boolean hasText = false;

    public static void start(Activity activity, String sid, String mapId) {
        Intent intent = new Intent();
        intent.putExtra("sid", sid);
        // The key "mapId" here must match the key onCreate reads; the hotel activities use "mapid"
        // instead.
        intent.putExtra("mapId", mapId);
        intent.setClass(activity, LocalSearchActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Puts a history item's name in the box with the cursor at its end; the setText call also
     * fires afterTextChanged, which sends the name to the fragment. A null item is ignored.
     */
    public void fillSearchInput(SearchHistoryItem item) {
        if (item != null) {
            searchInput.setText(item.name);
            if (item.name != null) {
                searchInput.setSelection(item.name.length());
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s == null || s.toString() == null) {
            return;
        }

        String searchWord = s.toString();

        if (searchWord.length() <= 0) {
            clearButton.setVisibility(View.GONE);
            cancelButton.setText(R.string.app_title_cancel);
            hasText = false;
        } else {
            clearButton.setVisibility(View.VISIBLE);
            cancelButton.setText(R.string.searchbar_searchbutton);
            hasText = true;
        }

        // Trimmed before sending, so a box of only spaces sends an empty keyword while still
        // showing the search button.
        String keyword = searchWord.trim();

        // If the fragment is not attached yet, the text change searches nothing.
        LocalSearchFragment mLocalSearchFragment = (LocalSearchFragment) getSupportFragmentManager().findFragmentByTag("LocalSearchFragment");
        if (mLocalSearchFragment != null) {
            mLocalSearchFragment.search(keyword, false);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void hideLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    public void hideKeyboard() {
        // Hides the soft keyboard of the window holding the search box.
        inputMethodManager.hideSoftInputFromWindow(searchInput.getApplicationWindowToken(), 0);
    }

    @Override
    public void onBackPressed() {
        // Closes the screen directly instead of letting the fragment handle back.
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.clear:
            searchInput.getEditableText().clear();
            break;
        case R.id.cancel:
            if (hasText) {
                hasText = false;
                KeyboardUtils.setKeyboardVisibility(this, searchInput, false);
                cancelButton.setText(R.string.app_title_cancel);
                // The loading view is shown here; hideLoading is the method that hides it again.
                loadingView.setVisibility(View.VISIBLE);

                LocalSearchFragment mLocalSearchFragment = (LocalSearchFragment) getSupportFragmentManager().findFragmentByTag("LocalSearchFragment");
                if (mLocalSearchFragment != null) {
                    String keyword = searchInput.getText().toString().trim();
                    mLocalSearchFragment.search(keyword, true);
                }
            } else {
                finish();
            }
            break;

        default:
            break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.local_search_activity);

        clearButton = (ImageButton) findViewById(R.id.clear);
        clearButton.setOnClickListener(this);
        clearButton.setVisibility(View.GONE);

        loadingView = findViewById(R.id.layout_loading);
        searchInput = (EditText) findViewById(R.id.search_input);
        searchInput.addTextChangedListener(this);
        searchInput.setOnClickListener(this);
        cancelButton = (Button) findViewById(R.id.cancel);
        cancelButton.setOnClickListener(this);

        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        Intent intent = getIntent();
        if (intent != null) {
            sid = intent.getStringExtra("sid");
            mapId = intent.getStringExtra("mapId");
        }

        // The arguments are built even without an intent, so null sid and mapId reach the fragment
        // unchanged.
        Bundle args = new Bundle();

        args.putString("sid", sid);
        args.putString("mapId", mapId);

        // There is no savedInstanceState check, so each creation replaces any restored fragment
        // with a new one; commitAllowingStateLoss keeps the commit from throwing once state has
        // been saved.
        LocalSearchFragment mLocalSearchFragment = (LocalSearchFragment) Fragment.instantiate(getApplicationContext(), LocalSearchFragment.class.getName(), args);
        getSupportFragmentManager().beginTransaction().replace(R.id.local_search_container, mLocalSearchFragment, "LocalSearchFragment").commitAllowingStateLoss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStats.onDestroy(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        ActivityStats.onStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        ActivityStats.onStop(this);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

}
