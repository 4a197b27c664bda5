/*
 * Runs a search page whose mode is an integer "type" taken from the launching Intent, along with
 * optional sid, sname, hotel dates, a keyword flag and a recommendation model, all put there by
 * the static start helpers. onCreate reads these extras, builds a SearchHelper from type and sid,
 * and fills the search container with one of three setups: a book-search fragment, a plan POI
 * fragment, or a SearchFragment for suggestions stacked with a hidden
 * GlobalSearchWithCategoryFragment. As the user types, afterTextChanged sends the trimmed text to
 * the active fragment for suggestions and switches the right-hand button label between cancel and
 * search. The IME search key, or the button while it shows the search label, calls searchText,
 * which shows a loading state and passes the keyword with a submit flag of true. In the default
 * setup, typing shows the suggestion fragment and a type-0 search shows the global result
 * fragment, using hide/show transactions on the shared container.
 */
package com.baidu.travel.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.baidu.travel.R;
import com.baidu.travel.fragment.BookSearchFragment;
import com.baidu.travel.fragment.GlobalSearchWithCategoryFragment;
import com.baidu.travel.fragment.PlanAddPoiSearchFragment;
import com.baidu.travel.fragment.SearchFragment;
import com.baidu.travel.manager.SearchHelper;
import com.baidu.travel.model.SugRecommendModel;
import com.baidu.travel.statistics.LvStatistics;
import com.baidu.travel.statistics.StatisticsV5Helper;
import com.baidu.travel.ui.widget.FriendlyTipsLayout;
import com.baidu.travel.ui.widget.FriendlyTipsLayout.TIP;
import com.baidu.travel.ui.widget.FriendlyTipsLayout.TipsLoadingType;
import com.baidu.travel.util.DialogUtils;
import com.baidu.travel.util.KeyboardUtils;
import com.baidu.travel.util.StringUtils;

public class SearchActivity extends BaseActivity implements TextWatcher,
        OnClickListener {

    public static final String Id = "SearchActivity";

    public static final String SEARCH_FOR_RESULT_DATA_KEY = "data_key";

    private EditText mSearchInput;

    private View mLocalSearchContainer;

    /**
     * Right-hand button whose label also acts as state: afterTextChanged sets it to the cancel
     * string when the trimmed input is empty and to recommend_search otherwise. onClick compares
     * the label with the cancel string to decide whether to leave the page or run the search.
     */
    private TextView mCancel;

    private ImageButton mClear;

    /**
     * Overlay that shows loading and tip messages; isShowingFriendlyTips reads its visibility, and
     * searchText sets its loading type before showing it.
     */
    private FriendlyTipsLayout mFriendlyTipsLayout;

    private InputMethodManager mInputMethodMgr;

    private FragmentManager mFragmentMgr;

    /**
     * Set only in the default setup of onCreate, so it stays null for book and plan searches; that
     * is why every use checks it for null first.
     */
    private GlobalSearchWithCategoryFragment mGLSearchFragment;

    /**
     * Set only when the fragment tagged "SearchFragment" really is a SearchFragment; null for book
     * and plan searches.
     */
    private SearchFragment mSearchFragment;

    private SearchHelper mSearchHelper;

    /**
     * True only when launched through startForResult(owner, requestCode), which also forces type
     * 0; the value is passed on to SearchFragment.
     */
    private boolean mStartForKeyWord;

    /**
     * Read from the "type" extra with a default of 0. Type 0 selects the global search path and
     * the GL_SEARING loading type, 9 and 10 are logged in onResume, and 511 to 513 choose the hint
     * suffix.
     */
    private int mType;
    /**
     * Never null after onCreate, because a missing extra becomes the empty string.
     */
    private String mSid;
    /**
     * Both dates default to 0 when the extras are absent and are only handed to SearchFragment.
     */
    private long mHotelCheckIn;
    private long mHotelCheckout;
    private String mSname;
    
    /**
     * Serializable model put in by startFormHome; it is null for every other starter and goes
     * unchanged to SearchFragment.
     */
    private SugRecommendModel mSugRecommendModel;

    /**
     * Starts the page without waiting for a result. A null owner does nothing, and every starter
     * below checks owner the same way.
     */
    public static void start(Activity owner, int startType) {
        if (owner != null) {
            Intent intent = new Intent().putExtra("type", startType).setClass(
                    owner, SearchActivity.class);
            owner.startActivity(intent);
        }
    }
    
    /**
     * The model travels as a Serializable under "sugRecommendModel", the same key onCreate reads
     * back.
     */
    public static void startFormHome(Activity owner, int startType, SugRecommendModel model) {
        if (owner != null) {
        	Bundle bundle = new Bundle();
			bundle.putSerializable("sugRecommendModel", model);
            Intent intent = new Intent().putExtra("type", startType).putExtras(bundle).setClass(owner, SearchActivity.class);
            owner.startActivity(intent);
        }
    }
    
    public static void startForResult(Activity owner, int startType,
            int requestCode) {
        if (owner != null) {
            Intent intent = new Intent().putExtra("type", startType).setClass(
                    owner, SearchActivity.class);
            owner.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Keyword mode: the type is fixed at 0 and start_for_keyword is set to true, so the caller
     * gets a result back from the default search setup.
     */
    public static void startForResult(Activity owner, int requestCode) {
        if (owner != null) {
            Intent intent = new Intent().putExtra("type", 0)
                    .putExtra("start_for_keyword", true)
                    .setClass(owner, SearchActivity.class);
            owner.startActivityForResult(intent, requestCode);
        }
    }

    public static void startForResult(Activity owner, int startType, String sid,
            int requestCode) {
        if (owner != null) {
            Intent intent = new Intent().putExtra("type", startType)
                    .putExtra("sid", sid).setClass(owner, SearchActivity.class);
            owner.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * sname is used only to build the hint for plan types 511, 512 and 513 in onCreate.
     */
    public static void startForResult(Activity owner, int startType,
            String sid, String sname, int requestCode) {
        if (owner != null) {
            Intent intent = new Intent().putExtra("type", startType)
                    .putExtra("sid", sid).putExtra("sname", sname)
                    .setClass(owner, SearchActivity.class);
            owner.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Launches with type 8 and the given sid, without waiting for a result.
     */
    public static void startTicketSearch(Activity owner, String sid) {
        if (owner != null) {
            Intent intent = new Intent().putExtra("sid", sid)
                    .putExtra("type", 8)
                    .setClass(owner, SearchActivity.class);
            owner.startActivity(intent);
        }
    }
    
    /**
     * Passes type 9 when plane is true and 10 otherwise; onResume logs a plane or train source for
     * these two values.
     */
    public static void startBookSearch(Activity owner, boolean plane, int requestCode) {
        if (owner != null) {
            Intent intent = new Intent()
            .setClass(owner, SearchActivity.class)
            .putExtra("type", plane ? 9 : 10);
            owner.startActivityForResult(intent, requestCode);
        }
    }
    
    /**
     * Passes type 11 with the two longs under checkIn and checkOut; onCreate reads both, with 0 as
     * the default.
     */
    public static void startHotelSearch(Activity owner, String sid, long checkIn, long checkOut) {
    	if (owner != null) {
    		Intent intent = new Intent()
    		.setClass(owner, SearchActivity.class)
    		.putExtra("sid", sid)
    		.putExtra("checkIn", checkIn)
    		.putExtra("checkOut", checkOut)
    		.putExtra("type", 11);
    		owner.startActivity(intent);
    	}
    }

    public static void startSearch(Activity owner, String sid, int type) {
        if (owner != null) {
            Intent intent = new Intent()
                .setClass(owner, SearchActivity.class)
                .putExtra("sid", sid)
                .putExtra("type", type);
            owner.startActivity(intent);
        }
    }

    /**
     * Ends a loading state started by searchText or showTip. It does nothing if the overlay was
     * never found.
     */
    public void onLoadingDataFinished() {
        if (mFriendlyTipsLayout != null) {
            mFriendlyTipsLayout.showLoading(false);
        }
    }


    /**
     * Starts loading only while the overlay is hidden, so a tip or loading view that is already
     * visible is not restarted.
     */
    public void showTip() {
        if (mFriendlyTipsLayout != null && !isShowingFriendlyTips()) {
            mFriendlyTipsLayout.showLoading(true);
        }
    }

    public boolean isShowingFriendlyTips() {
        return (mFriendlyTipsLayout != null && mFriendlyTipsLayout
                .getVisibility() == View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If setupContentView returns false, nothing else is set up, so no views, helper or
        // fragments exist.
        if (setupContentView(R.layout.page_search)) {
            Intent i = getIntent();
            if (i != null) {
            	// getIntent() here returns the same Intent as i.
            	mStartForKeyWord = getIntent().getBooleanExtra("start_for_keyword", false);
                mType = i.getIntExtra("type", 0);
                mSid = i.getStringExtra("sid");
                mSname = i.getStringExtra("sname");
                // Missing sid and sname become empty strings. With type 511 and no sname, the hint
                // is then just the suffix.
                if (mSid == null) {
                    mSid = "";
                }
                if (mSname == null) {
                    mSname = "";
                }
                mHotelCheckIn = i.getLongExtra("checkIn", 0);
                mHotelCheckout = i.getLongExtra("checkOut", 0);
                mSugRecommendModel = ((SugRecommendModel) i.getExtras().getSerializable("sugRecommendModel"));
            }
            // Must be built after the extras are read. Its isBookSearch and isPlanAddPoiSearch
            // results decide the branch here, in searchText and in afterTextChanged.
            mSearchHelper = new SearchHelper(mType, mSid);

            // clear input btn
            mClear = (ImageButton) findViewById(R.id.clear_btn);
            mClear.setOnClickListener(this);
            // Stays hidden until afterTextChanged sees at least one character.
            mClear.setVisibility(View.GONE);

            // friendly tips layout
            mFriendlyTipsLayout = (FriendlyTipsLayout) findViewById(R.id.search_friendly_tips);

            // search input box
            mSearchInput = (EditText) findViewById(R.id.search_input);
            // Helper-supplied hint; the plan branch below may replace it.
            mSearchInput.setHint(mSearchHelper.getHintText(this));
            mSearchInput.addTextChangedListener(this);
            mSearchInput.setOnClickListener(this);
            mSearchInput.setOnEditorActionListener(mOnActionListener);

            // fragment container
            mLocalSearchContainer = findViewById(R.id.search_container);

            // cancel btn
            mCancel = (TextView) findViewById(R.id.back_btn);
            mCancel.setOnClickListener(this);

            // input method manager
            mInputMethodMgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

            mFragmentMgr = getSupportFragmentManager();

            // Book search uses replace, so only this fragment sits in the container; searchText
            // and afterTextChanged find it again by the "BookSearchFragment" tag.
            if (mSearchHelper.isBookSearch()) {
                BookSearchFragment fragment = BookSearchFragment.newInstance(
                        this, mType);
                mFragmentMgr
                        .beginTransaction()
                        .replace(R.id.search_container, fragment,
                                "BookSearchFragment")
                        .commitAllowingStateLoss();
            } else if (mSearchHelper.isPlanAddPoiSearch()) {
                // Plan types replace the helper hint with sname plus a suffix: sights for 511,
                // hotels for 512, restaurants for 513. Other plan types keep the helper hint.
                switch (mType) {
                    case 511:
                        mSearchInput.setHint(mSname + "景点");
                        break;
                    case 512:
                        mSearchInput.setHint(mSname + "酒店");
                        break;
                    case 513:
                        mSearchInput.setHint(mSname + "餐馆");
                        break;
                    default:
                        break;
                }

                PlanAddPoiSearchFragment fragment = PlanAddPoiSearchFragment.newInstance(this, mSid, mType);
                mFragmentMgr.beginTransaction()
                        .replace(R.id.search_container, fragment, PlanAddPoiSearchFragment.TAG)
                        .commitAllowingStateLoss();
            } else {

                // The tag lookup comes first so that when the fragment manager restores fragments
                // on re-creation, the existing SearchFragment is reused instead of a second one
                // being added.
                Fragment fragment = mFragmentMgr.findFragmentByTag("SearchFragment");
                if (fragment == null) {
                    fragment = SearchFragment.newInstance(this, mSid,
                            mType, mHotelCheckIn, mHotelCheckout, mStartForKeyWord, mSugRecommendModel);
                    mFragmentMgr.beginTransaction()
                            .add(R.id.search_container, fragment, "SearchFragment")
                            .commitAllowingStateLoss();
                }

                // 设置搜索输入框
                if (fragment instanceof SearchFragment) {
                    ((SearchFragment) fragment).setSearchEditView(mSearchInput);
                    mSearchFragment = (SearchFragment) fragment;
                }

                // Same reuse-by-tag rule for the global result fragment; a restored instance keeps
                // its hidden or shown state.
                Fragment gfragment = mFragmentMgr.findFragmentByTag("GlobalSearchFragment");
                if (gfragment != null) {
                    mGLSearchFragment = (GlobalSearchWithCategoryFragment) gfragment;
                } else {
                    // A new instance is created with the application context and no arguments.
                    gfragment = Fragment.instantiate(
                            this.getApplicationContext(),
                            GlobalSearchWithCategoryFragment.class.getName(), null);
                    mGLSearchFragment = (GlobalSearchWithCategoryFragment) gfragment;
                    mFragmentMgr
                            .beginTransaction()
                            .add(R.id.search_container, gfragment,
                                    "GlobalSearchFragment")
                            .commitAllowingStateLoss();
                    // Both fragments are added to the same container, so the new global fragment
                    // is hidden right away and the suggestion fragment is what the user sees
                    // first.
                    mFragmentMgr.beginTransaction().hide(mGLSearchFragment)
                            .commitAllowingStateLoss();
                }
            }
            mSearchHelper.staticsGotoSearchPageBtnClick();
            
            // 统计：搜索页展现量
            StatisticsV5Helper.onEvent("search_page", "搜索页展现量");
        }
    }

    @Override
    protected void onResume() {
        // Page-view statistics go out before super.onResume.
        mSearchHelper.staticsPV();
        super.onResume();
        // Only the book-search types 9 and 10 log a source event.
        if (10 == mType) {
            LvStatistics.getInstance().logSrc(this, "get_there_train_result");
        } else if (9 == mType) {
            LvStatistics.getInstance().logSrc(this, "get_there_plane_result");
        }
    }

    @Override
    public void onBackPressed() {
        // Closes the page directly; none of the transactions here are added to the back stack, so
        // there is nothing to pop.
        finish();
    }

    /**
     * 
     * @param show
     *            是否显示提示
     * @param tip
     *            提示的内容
     * @param txt
     *            显示的文字
     */
    public void showGLSearchTips(boolean show, TIP tip, String txt) {
        if (mFriendlyTipsLayout != null) {
            int v = show ? View.VISIBLE : View.GONE;
            mFriendlyTipsLayout.setVisibility(v);
            // The tip is hidden whenever show is false, txt is empty or tip is null. For example,
            // show true with txt "" leaves the overlay visible but with no tip.
            if (!show || StringUtils.isEmpty(txt) || tip == null) {
                mFriendlyTipsLayout.hideTip();
            } else {
                mFriendlyTipsLayout.showTip(tip, txt);
            }
        }
    }

    /**
     * Handles only IME_ACTION_SEARCH and returns true for it even when the input is blank, so
     * blank submits are consumed without a search. The statistic is still logged for a blank
     * submit.
     */
    private OnEditorActionListener mOnActionListener = new OnEditorActionListener() {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
    		boolean ret = false;
    		if (v != null) {
	            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
	                if (searchInputValid()) {
	                    searchText();
	                }
	                
	                // 统计：软键盘“搜索”点击量
	        		StatisticsV5Helper.onEvent("search_page", "搜索软键盘“搜索”点击量");
	                
	                ret = true;
	            }
    		}
            return ret;
        }

    };

    final void searchText() {
        // The keyword is trimmed, so "  beijing " is searched as "beijing"; whitespace-only input
        // does nothing at all.
        String keyword = mSearchInput.getText().toString().trim();
        if (!TextUtils.isEmpty(keyword)) {
            KeyboardUtils.setKeyboardVisibility(this, mSearchInput, false);
            // After a submit the button reads cancel again, so the next press leaves the page
            // instead of searching.
            mCancel.setText(R.string.cancel);
            // Type 0 uses the global loading style; every other type uses the generic one.
            if (mType == 0) {
                mFriendlyTipsLayout
                        .setLoadingType(TipsLoadingType.GL_SEARING);
            } else {
                mFriendlyTipsLayout
                        .setLoadingType(TipsLoadingType.OTHER_SEARING);
            }
            mFriendlyTipsLayout.showLoading(true);
            if (mSearchHelper.isBookSearch()) {
                BookSearchFragment fragment = (BookSearchFragment) mFragmentMgr
                        .findFragmentByTag("BookSearchFragment");
                if (fragment != null) {
                    fragment.onSearchTextChanged(keyword, true);
                }
            } else if (mSearchHelper.isPlanAddPoiSearch()) {
                PlanAddPoiSearchFragment fragment = (PlanAddPoiSearchFragment) mFragmentMgr.findFragmentByTag(PlanAddPoiSearchFragment.TAG);
                if (fragment != null) {
                    fragment.onSearchTextChanged(keyword, true);
                }
            } else {
                // Type 0 hides the suggestion fragment, shows the global result fragment, and
                // hands it the keyword and sid.
                if (mType == 0) {
                    GlobalSearchWithCategoryFragment fragment = (GlobalSearchWithCategoryFragment) mFragmentMgr
                            .findFragmentByTag("GlobalSearchFragment");
                    if (fragment != null) {
                        if (mSearchFragment != null
                                && !mSearchFragment.isHidden()) {
                            mFragmentMgr.beginTransaction()
                                    .hide(mSearchFragment)
                                    .commitAllowingStateLoss();
                        }
                        mFragmentMgr.beginTransaction()
                                .show(mGLSearchFragment)
                                .commitAllowingStateLoss();

                        fragment.enterToSearch(keyword, mSid);

                    }
                } else {
                    // Other default types keep the suggestion fragment in front and resend the
                    // keyword with the submit flag set to true.
                    SearchFragment fragment = (SearchFragment) mFragmentMgr
                            .findFragmentByTag("SearchFragment");
                    if (fragment != null) {
                        if (mGLSearchFragment != null
                                && !mGLSearchFragment.isHidden()) {
                            mFragmentMgr.beginTransaction()
                                    .hide(mGLSearchFragment)
                                    .commitAllowingStateLoss();
                        }
                        mFragmentMgr.beginTransaction().show(mSearchFragment)
                                .commitAllowingStateLoss();
                        fragment.onSearchTextChanged(keyword, true);
                    }
                }
            }
        }
    }


    /**
     * Falls back to the OTHER_SEARING value when the overlay is missing.
     */
    public int getLoadingType() {
        return mFriendlyTipsLayout != null ? mFriendlyTipsLayout
                .getLoadingType() : TipsLoadingType.OTHER_SEARING.valueOf();
    }

    @Override
    public void onClick(View v) {
        // Looked up once here and used only by the clear button case.
        SearchFragment fragment = (SearchFragment) mFragmentMgr
                .findFragmentByTag("SearchFragment");
        // Any of the three buttons first hides the current tip, before its own handling in the
        // second switch.
        switch (v.getId()) {
            case R.id.back_btn:
            case R.id.search_input:
            case R.id.clear_btn:
                mFriendlyTipsLayout.hideTip();
                break;
        }

        switch (v.getId()) {
            // This button has three paths. Non-blank input with no global results showing runs a
            // network check, then either leaves or searches depending on the label. Non-blank
            // input with global results showing leaves. Blank input leaves. For example, typing
            // "hotel" sets the label to recommend_search, so a press calls searchText.
            case R.id.back_btn:
                // 搜索词非空时，按钮可能是“搜索”，直接去搜索
                if (searchInputValid()) {
                    if (mGLSearchFragment == null
                            || mGLSearchFragment.isHidden()) {
                        if(DialogUtils.checkNetWorkWithToast()){
                            String cancelStr = mCancel.getText() != null ? mCancel
                                    .getText().toString() : "";//获取cancel的文字内容
                            if(!StringUtils.isEmpty(cancelStr)){//如果不为空
                                if(cancelStr.equals(getResources().getString(R.string.cancel))){//如果是取消
                                    onCloseInputMethod();//关闭软键盘
                                    // finish runs about 10 ms later on the main looper, after
                                    // onCloseInputMethod has asked the input method to hide.
                                    new Handler().postDelayed(new Runnable() {//退出页面
    
                                        @Override
                                        public void run() {
                                            finish();
                                        }
                                    }, 10);
                                } else {//否则就是去执行搜索
                                    searchText();//执行搜索
                                }
                            }
                            // 统计：搜索Sug点击量
                            StatisticsV5Helper.onEvent("search_page", "搜索Sug点击量");
                        }
                    } else {
                        onCloseInputMethod();
                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                finish();
                            }
                        }, 10);
                    }

                } else {
                    onCloseInputMethod();
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            finish();
                        }
                    }, 10);
                }
                break;
            case R.id.search_input:
                // Tapping the input brings the suggestion fragment back in front of the global
                // results.
                if (mGLSearchFragment != null && !mGLSearchFragment.isHidden()) {
                    mFragmentMgr.beginTransaction()
                            .hide(mGLSearchFragment).commitAllowingStateLoss();
                }
                if (mSearchFragment != null && mSearchFragment.isHidden()) {
                    mFragmentMgr.beginTransaction()
                            .show(mSearchFragment).commitAllowingStateLoss();
                }
                // Non-blank text switches the label to search, so the button can resubmit after a
                // search reset it to cancel.
                if (mSearchInput.getText() != null
                        && mSearchInput.getText().toString() != null
                        && !StringUtils.isEmpty(mSearchInput.getText()
                                .toString().trim())) {//如果文字不为空
                    mCancel.setText(R.string.recommend_search);//设置搜索
                }
                break;
            case R.id.clear_btn:
                // Clearing the text goes through the TextWatcher, so afterTextChanged also runs
                // with empty text. The block below runs only in the default setup; book and plan
                // searches just get the cleared text.
                mSearchInput.getEditableText().clear();
                if (fragment != null) {

                    if(mGLSearchFragment != null && !mGLSearchFragment.isHidden()) {
                        mFragmentMgr.beginTransaction().hide(mGLSearchFragment)
                        .commitAllowingStateLoss();
                    }
                    if (mSearchFragment != null && mSearchFragment.isHidden()) {
                        mFragmentMgr.beginTransaction().show(mSearchFragment)
                        .commitAllowingStateLoss();
                    }
                    
                    fragment.showRecommendPage();
                }
                break;
        }

    }


    /**
     * True only when the input exists and holds at least one non-whitespace character; "   " gives
     * false.
     */
    final boolean searchInputValid() {
        return mSearchInput != null
                && mSearchInput.getText() != null
                && mSearchInput.getText().toString() != null
                && !StringUtils.isEmpty(mSearchInput.getText().toString()
                                                    .trim());
    }

    
    @Override
    public void afterTextChanged(Editable s) {
        if (s != null && s.toString() != null) {
            String txt = s.toString();
            // The clear button follows the raw length, so whitespace-only text still shows it,
            // while the label below follows the trimmed length. For example, " " shows the clear
            // button and keeps the cancel label.
            if (txt.length() <= 0) {
                mClear.setVisibility(View.GONE);
            } else {
                mClear.setVisibility(View.VISIBLE);
            }
            
            txt = txt.trim();

            if (txt.length() <= 0) {
                mCancel.setText(R.string.cancel);
            } else {
                mCancel.setText(R.string.recommend_search);
            }

            // Edits reach the book and plan fragments with the submit flag set to false, unlike
            // the true that searchText passes.
            if (mSearchHelper.isBookSearch()) {
                BookSearchFragment f = (BookSearchFragment) mFragmentMgr
                        .findFragmentByTag("BookSearchFragment");
                if (f != null) {
                    f.onSearchTextChanged(txt, false);
                }
            } else if (mSearchHelper.isPlanAddPoiSearch()) {
                PlanAddPoiSearchFragment f = (PlanAddPoiSearchFragment) mFragmentMgr
                        .findFragmentByTag(PlanAddPoiSearchFragment.TAG);
                if (f != null) {
                    f.onSearchTextChanged(txt, false);
                }
            } else {
                SearchFragment f = (SearchFragment) mFragmentMgr
                        .findFragmentByTag("SearchFragment");
                if (f != null) {
                    // In the default setup, any edit hides the global results and shows
                    // suggestions again.
                    if (mGLSearchFragment != null
                            && !mGLSearchFragment.isHidden()) {
                        mFragmentMgr.beginTransaction()
                                .hide(mGLSearchFragment).commitAllowingStateLoss();
                    }
                    mFragmentMgr.beginTransaction().show(mSearchFragment)
                            .commitAllowingStateLoss();
                    // Non-empty text asks for suggestions and empty text shows the recommend page.
                    // The getActivity check skips the fragment while it is not attached.
                    if (txt.length() > 0) {
                        f.onSearchTextChanged(txt, false);
                    } else {
                        if (f.getActivity() != null) {
                            f.showRecommendPage();
                        }
                    }
                }
            }
        }
    }

    /**
     * Required by TextWatcher; all handling happens in afterTextChanged.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Uses the input box's window token with flags 0; the back-button paths call this before their
     * delayed finish.
     */
    public void onCloseInputMethod() {
        mInputMethodMgr.hideSoftInputFromWindow(
                mSearchInput.getApplicationWindowToken(), 0);
    }
}
