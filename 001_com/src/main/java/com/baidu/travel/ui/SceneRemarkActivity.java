/*
 * Lets a user rate a scene from one to five, write up to 300 characters of text with emotion
 * snippets, attach one picture and publish the result. It works either as an ordinary remark or,
 * in live mode, as an on-site post whose scene comes from the device location. Static launchers
 * pack the scene id, name, layer and mode flags into an Intent, and onCreate reads them back,
 * wires the views and may redirect at once to scene selection, the camera or the gallery. Scene,
 * picture and event state sit in fields shared by the activity-result, location and data
 * callbacks, which all feed one SceneRemarkData. Publishing checks network, score, scene and login
 * in that order, then runs asynchronously and ends in a result overlay or a success screen.
 */
package com.baidu.travel.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.travel.BaiduTravelApp;
import com.baidu.travel.R;
import com.baidu.travel.activity.AnimTranslateActivity;
import com.baidu.travel.activity.SceneRemarkSuccessActivity;
import com.baidu.travel.data.GetLocalSceneData;
import com.baidu.travel.data.LvyouData;
import com.baidu.travel.data.LvyouData.DataChangedListener;
import com.baidu.travel.data.LvyouData.RequestTask;
import com.baidu.travel.data.SceneEventData;
import com.baidu.travel.data.SceneEventDetails;
import com.baidu.travel.data.SceneRemarkData;
import com.baidu.travel.data.SceneRemarkData.PictureInfo;
import com.baidu.travel.dialog.SelectPictureDialog;
import com.baidu.travel.fragment.LiveShowFragment;
import com.baidu.travel.image.ImageUtils;
import com.baidu.travel.manager.UserCenterManager;
import com.baidu.travel.model.SceneEventModel;
import com.baidu.travel.model.SceneEventModel.EventItemStatus;
import com.baidu.travel.model.SceneEventModel.SceneEventItem;
import com.baidu.travel.model.SceneRemarkAdded;
import com.baidu.travel.model.TopSceneList;
import com.baidu.travel.receiver.SceneCommentReceiver;
import com.baidu.travel.statistics.LvStatistics;
import com.baidu.travel.statistics.StatisticsHelper;
import com.baidu.travel.statistics.StatisticsV4Helper;
import com.baidu.travel.trace.PerformanceTest;
import com.baidu.travel.ui.anim.AnimationHelper;
import com.baidu.travel.ui.widget.AutoBreakLineViewGroup;
import com.baidu.travel.ui.widget.EmotionPanel;
import com.baidu.travel.ui.widget.FriendlyTipsLayout;
import com.baidu.travel.util.DialogUtils;
import com.baidu.travel.util.ExternalUtils;
import com.baidu.travel.util.HttpUtils;
import com.baidu.travel.util.LocationUtil;
import com.baidu.travel.util.LocationUtil.LocaSceneListener;
import com.baidu.travel.util.LocationUtil.LocalSceneInfo;
import com.baidu.travel.util.LogUtil;
import com.baidu.travel.util.NetworkUtils;
import com.baidu.travel.util.ResUtils;
import com.baidu.travel.util.SafeUtils;
import com.baidu.travel.util.UARecorderUtils;
import com.baidu.travel.util.WindowControl;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class SceneRemarkActivity extends AnimTranslateActivity implements View.OnClickListener, DataChangedListener,
        LocaSceneListener {
    private static final String TAG = "SceneRemarkActivity";

    private FriendlyTipsLayout mFriendlyTipsLayout;

    /**
     * Character budget for the remark text. showTextReminder subtracts the current length from it,
     * and insertEmotionText refuses snippets that do not fit in what remains.
     */
    private static final int REVIEWTEXT_MAXLENGTH = 300;
    /**
     * Fifteen days in milliseconds (15 * 24 * 60 * 60 * 1000 = 1,296,000,000). The trailing l
     * makes the product a long. A picture older than this is not used for an event lookup by
     * coordinates.
     */
    private static final long MAX_PICTURE_VALID_PEROID = 15 * 24 * 60 * 60 * 1000l;

    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult. Camera
     * and edit results share one branch there. Gallery results take the branch that also requires
     * non-null data.
     */
    private static final int REQUEST_ADD_PICTURE_CAMERA = 0;
    private static final int REQUEST_EDIT_PICTURE = 1;
    private static final int REQUEST_ADD_PICTURE_GALLERY = 2;
    private static final int REQUEST_SELECT_SCENE = 5;

    /**
     * Upper bound for location retries in onLocaSceneListener. Three failed attempts are retried,
     * and the fourth failure gives up and shows the failure label.
     */
    private static final int MAX_RETRIESLOCATION = 3;

    /**
     * Counts retries scheduled by onLocaSceneListener. It is only incremented inside the posted
     * runnable, right after startLocation is called again.
     */
    int mRetrisLocation = 0;
    private ImageView mSelectedLevel = null;
    View mEmotionButton = null;
    private Button mPublishButton = null;
    private EditText mRemarkEditText = null;
    private TextView mRemarkTextReminder = null;
    private ImageView mLevel1View = null;
    private ImageView mLevel2View = null;
    private ImageView mLevel3View = null;
    private ImageView mLevel4View = null;
    private ImageView mLevel5View = null;
    private ImageView mRemarkPicture = null;

    TextView mSelectedStatus = null;
    private View mEventBar = null;
    private TextView mEventQuestion = null;
    private AutoBreakLineViewGroup mEventOptions = null;

    /**
     * Characters still allowed in the remark, recomputed on every text change. It starts at the
     * full budget so emotion insertion works before the first change.
     */
    private int mReminderLength = REVIEWTEXT_MAXLENGTH;

    /**
     * Current scene id. In live mode it is null until location or scene selection fills it, and
     * publishRemark refuses to send while it is null.
     */
    private String mSid;
    private String mSceneName;
    private String mSceneLayer;
    /**
     * Parent scene, such as the city, shown before the scene name by showLocalScene. It is set
     * from the incoming extras in live mode or for city selection, and from the located city in
     * DataStatusChanged.
     */
    private String mParentSid;
    private String mParentSName;
    /**
     * Remark type sent with the remark, taken from the "type" extra. The launchers use "1" for
     * ordinary remarks and "5" for live broadcasts. onResume also uses it to pick the statistics
     * source.
     */
    private String mType;
    private String mPoiSource;
    /**
     * Server-supplied remark type adopted in DataStatusChanged. Once it equals "5" it is no longer
     * overwritten.
     */
    private String mRemarkType;
    /**
     * Event id delivered by replyPushEvent. When present, requestEvent fetches that event's
     * details instead of searching by location.
     */
    private String mEventId;
    /**
     * Live-broadcast mode. It changes the title, makes the scene label selectable, triggers
     * location, replaces the picture menu with the camera, and changes what happens after a
     * successful publish.
     */
    boolean mIsLive = false;
    /**
     * When true and the incoming scene is a city, onCreate forces scene selection. Cancelling that
     * selection then closes the activity.
     */
    private boolean mCheckSelectCity = false;
    SceneRemarkData mRemarkData = null;
    private SceneEventData mEventData = null;
    private SceneEventDetails mEventDetails = null;
    /**
     * Selected rating from 1 to 5. A value of 0 means no rating yet and blocks publishing.
     */
    private int mScore = 0;
    /**
     * Event the remark answers. It comes from the "event" extra or from a server lookup. Once set,
     * showPictures stops looking up events by picture coordinates.
     */
    private SceneEventItem mEventItem;

    /**
     * True only for a non-null layer equal to "4". Layers such as "5" or "6" and null all return
     * false.
     */
    private static boolean isCity(String layer) {
        return layer != null && layer.contentEquals("4");
    }

    /**
     * Opens the remark page with a caller-supplied type and POI source, without a layer. Because
     * no layer is given, setStatistics later counts the remark in its null-layer category.
     */
    public static void toActivityfromPoi(Context context, String sid, String name, String type, String poisource) {
        Intent intent = new Intent();
        intent.putExtra("xid", sid);
        intent.putExtra("type", type);
        intent.putExtra("poiSource", poisource);
        intent.putExtra("name", name);
        intent.setClass(context, SceneRemarkActivity.class);
        context.startActivity(intent);
        // 点评页面
        StatisticsHelper.onEvent("comment_page", "点击进入点评");
    }

    /**
     * Opens an ordinary remark (type "1"). Scene selection is forced if the layer marks a city.
     * With bMainProcess the intent gets FLAG_ACTIVITY_NEW_TASK, which Android requires when
     * starting an activity from a non-Activity context.
     */
    public static void toNewActivity(Context context, String sid, String name, String layer, boolean bMainProcess) {

        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.putExtra("xid", sid);
        intent.putExtra("name", name);
        intent.putExtra("type", "1");
        intent.putExtra("poiSource","0");
         intent.putExtra("checkSelectCity", true);

        if (layer != null)
            intent.putExtra("layer", layer);

        intent.setClass(context, SceneRemarkActivity.class);
        if (bMainProcess)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);

        // 点评页面
        StatisticsHelper.onEvent("comment_page", "点击进入点评");
    }

    /**
     * Same as toNewActivity but without checkSelectCity and without the new-task flag. A city
     * layer therefore opens the remark page directly instead of forcing scene selection.
     */
    public static void directToNewActivity(Context context, String sid, String name, String layer) {

        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.putExtra("xid", sid);
        intent.putExtra("name", name);
        intent.putExtra("type", "1");
        intent.putExtra("poiSource","0");

        if (layer != null)
            intent.putExtra("layer", layer);

        intent.setClass(context, SceneRemarkActivity.class);
        context.startActivity(intent);

        // 点评页面
        StatisticsHelper.onEvent("comment_page", "点击进入点评");
    }

    /**
     * Opens an ordinary remark already tied to a serializable event item. onCreate then shows that
     * event directly and skips the server lookup.
     */
    public static void replyEvent(Context context, String sid, String name, String layer, SceneEventItem event) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.putExtra("xid", sid);
        intent.putExtra("name", name);
        intent.putExtra("type", "1");
        intent.putExtra("poiSource", "0");

        if (layer != null)
            intent.putExtra("layer", layer);

        if (event != null)
            intent.putExtra("event", event);

        intent.setClass(context, SceneRemarkActivity.class);
        context.startActivity(intent);

        // 点评页面
        StatisticsHelper.onEvent("comment_page", "点击进入点评");
    }

    /**
     * Opens an ordinary remark for an event known only by id. onCreate then fetches its details
     * through requestEvent. City scenes still force scene selection, as in toNewActivity.
     */
    public static void replyPushEvent(Context context, String sid, String name, String layer, String event_id, boolean bMainProcess) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.putExtra("xid", sid);
        intent.putExtra("name", name);
        intent.putExtra("type", "1");
        intent.putExtra("poiSource", "0");

        if (layer != null)
            intent.putExtra("layer", layer);

        intent.putExtra("event_id", event_id);
        intent.putExtra("checkSelectCity", true);

        if (bMainProcess)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(context, SceneRemarkActivity.class);
        context.startActivity(intent);

        // 点评页面
        StatisticsHelper.onEvent("comment_page", "点击进入点评");
    }

    /**
     * Static holder of the last chooser dialog built by toLiveBroadcastList.
     */
    static SelectPictureDialog mSelectPictureDialog;
    /**
     * Entry points for live mode, stored in mLiveFrom. Only LIVE_FROM_SCENE and
     * LIVE_FROM_DESTINATION produce statistics events in this class.
     */
    public static final int LIVE_FROM_CURRENT_CITY = 1;
    public static final int LIVE_FROM_SCENE = 2;
    public static final int LIVE_FROM_DESTINATION = 3;
    public static final int LIVE_FROM_WEBVIEW = 4;

    /**
     * Opens live mode (type "5"). isCamera or isAlbum makes onCreate launch the camera or the
     * gallery immediately. The incoming scene becomes the parent scene while the actual scene is
     * resolved by location.
     */
    public static void toLiveBroadcast(Context context, String sid, String name, String layer, int from,boolean isCamera, boolean isAlbum) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.putExtra("xid", sid);
        intent.putExtra("name", name);
        intent.putExtra("type", "5");
        intent.putExtra("poiSource", "0");

        if (layer != null)
            intent.putExtra("layer", layer);

        intent.putExtra("is_live", true);
        intent.putExtra("from", from);
        intent.putExtra("isTakePicture", isCamera);
        intent.putExtra("isSelectPicture", isAlbum);
        intent.setClass(context, SceneRemarkActivity.class);
        context.startActivity(intent);

        // Only the scene and destination entry points are counted. Current-city and webview
        // entries start the page without a statistics event.
        if (from == LIVE_FROM_SCENE) {
            StatisticsHelper.onEvent("live_page",
                    "发布现场直播入口点击量（景点详情页）");
        } else if (from == LIVE_FROM_DESTINATION) {
            StatisticsHelper.onEvent("live_page", "发布现场直播入口点击量（目的地详情页）");
        }
    }

    /**
     * Shows a three-button chooser, with camera, album and cancel, before entering live mode. The
     * chosen button decides which picture source onCreate opens.
     */
    public static void toLiveBroadcastList(final Activity activity, final String sid, final String name,
            final String layer, final int from) {
        ArrayList<String> buttonList = new ArrayList<String>();
        buttonList.add("拍照");
        buttonList.add("从相册中选取图片");
        buttonList.add("取消");
        mSelectPictureDialog = new SelectPictureDialog(activity, new SelectPictureDialog.onMenuButtonClick() {

            @Override
            public void onClick(int buttonIndex) {
                // Camera and gallery map to toLiveBroadcast with exactly one flag set. Cancel
                // falls through to default and nothing is started.
                switch (buttonIndex) {
                // 拍照
                case SelectPictureDialog.SELECT_PICTURE_CAMERA:
                    SceneRemarkActivity.toLiveBroadcast(activity, sid, name, layer, from, true, false);
                    break;
                // 从相册中选取
                case SelectPictureDialog.SELECT_PICTURE_GALLERY:
                    SceneRemarkActivity.toLiveBroadcast(activity, sid, name, layer, from, false, true);
                    break;
                default:
                    break;
                }
            }
        }, buttonList);
        mSelectPictureDialog.show();
    }

    /**
     * One-shot flags from the launching intent. They are only read in onCreate, and only in live
     * mode.
     */
    private boolean isTakePicture;
    private boolean isSelectPicture;

    /**
     * Runs only when setupContentView reports success. It reads the extras, builds
     * SceneRemarkData, wires every control and decides the first step: scene selection, event
     * display or lookup, camera or gallery, and location.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        PerformanceTest.start("Scene Remark activity");
        if (setupContentView(R.layout.activity_remark)) {
            Intent intent = getIntent();
            if (intent != null) {
                mSid = intent.getStringExtra("xid");
                mSceneName = intent.getStringExtra("name");
                mSceneLayer = intent.getStringExtra("layer");
                mType = intent.getStringExtra("type");
                mPoiSource = intent.getStringExtra("poiSource");
                mEventItem = (SceneEventItem) this.getIntent().getSerializableExtra("event");
                mEventId = intent.getStringExtra("event_id");

                mIsLive = intent.getBooleanExtra("is_live", false);
                isSelectPicture = intent.getBooleanExtra("isSelectPicture", false);
                isTakePicture = intent.getBooleanExtra("isTakePicture", false);
                mCheckSelectCity = intent.getBooleanExtra("checkSelectCity", false);

                // A city is too coarse for a remark. The city becomes the parent and the user is
                // sent to pick a scene inside it. The result is handled under
                // REQUEST_SELECT_SCENE.
                if (mCheckSelectCity && isCity(mSceneLayer)) {
                    mParentSid = mSid;
                    mParentSName = mSceneName;
                    SceneSelectActivity.gotoSceneSelectActivity(SceneRemarkActivity.this,
                            REQUEST_SELECT_SCENE, mParentSid,
                            mParentSName, true, false);
                }

                mLiveFrom = intent.getIntExtra("from", 0);

                // Created before live mode clears mSid, so in live mode the remark data keeps the
                // incoming id until setSid is called after location or selection.
                mRemarkData = new SceneRemarkData(this, mSid);
                mRemarkData.setmType(mType);
                mRemarkData.setmPoiSource(mPoiSource);

                TextView sceneName = (TextView) findViewById(R.id.scene_name);
                // In live mode the passed scene becomes the parent and mSid/mSceneName are
                // cleared. The label shows a placeholder until showLocalScene replaces it, and
                // only live mode lets the user tap to change the scene.
                if (mIsLive) {
                    TextView titlebarName = (TextView) findViewById(R.id.titlebar_name);
                    titlebarName.setText("现场直播");
                    mParentSid = mSid;
                    mParentSName = mSceneName;
                    mSid = null;
                    mSceneName = null;
                    sceneName.setText("定位中");

                    findViewById(R.id.scene_select).setOnClickListener(this);
                } else {
                    findViewById(R.id.scene_select_arrow).setVisibility(View.GONE);
                    sceneName.setText(mSceneName);
                }
                mFriendlyTipsLayout = (FriendlyTipsLayout) this.findViewById(R.id.friendly_tips_layout);

                mLevel1View = (ImageView) findViewById(R.id.level_1);
                if (null != mLevel1View) {
                    mLevel1View.setOnClickListener(this);
                }

                mLevel2View = (ImageView) findViewById(R.id.level_2);
                if (null != mLevel2View) {
                    mLevel2View.setOnClickListener(this);
                }

                mLevel3View = (ImageView) findViewById(R.id.level_3);
                if (null != mLevel3View) {
                    mLevel3View.setOnClickListener(this);
                }

                mLevel4View = (ImageView) findViewById(R.id.level_4);
                if (null != mLevel4View) {
                    mLevel4View.setOnClickListener(this);
                }

                mLevel5View = (ImageView) findViewById(R.id.level_5);
                if (null != mLevel5View) {
                    mLevel5View.setOnClickListener(this);
                }

                mPublishButton = (Button) findViewById(R.id.publish);
                if (null != mPublishButton)
                    mPublishButton.setOnClickListener(this);

                View button = findViewById(R.id.back);
                if (null != button) {
                    button.setOnClickListener(this);
                }

                // A tap goes through showPictureView to openContextMenu, so the picture actions
                // are built in onCreateContextMenu. Registering for the context menu also enables
                // long-press.
                mRemarkPicture = (ImageView) findViewById(R.id.button_add_photo);
                mRemarkPicture.setOnClickListener(this);
                registerForContextMenu(mRemarkPicture);

                mEmotionButton = findViewById(R.id.emotion_button);
                if (null != mEmotionButton) {
                    mEmotionButton.setOnClickListener(this);
                }

                EmotionPanel panel = (EmotionPanel) findViewById(R.id.emotion_panel);
                if (null != panel) {
                    panel.setListener(new EmotionPanel.EmotionClickListener() {

                        @Override
                        public void onEmotionClick(String text) {
                            insertEmotionText(text);
                        }
                    });
                }

                // Only afterTextChanged does work. Each edit refreshes the remaining-character
                // counter.
                final TextWatcher textWatcher = new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        showTextReminder();
                    }
                };

                mRemarkEditText = (EditText) findViewById(R.id.review_text);

                if (null != mRemarkEditText) {

                    mRemarkEditText.addTextChangedListener(textWatcher);
                    // Focusing or tapping the text field hides the emotion panel, so the panel and
                    // the keyboard are not shown together.
                    mRemarkEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                            if (hasFocus) {
                                setEmotionPanelVisibility(false);
                            }
                        }
                    });

                    mRemarkEditText.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            setEmotionPanelVisibility(false);
                        }
                    });
                }

                mRemarkTextReminder = (TextView) findViewById(R.id.remark_text_reminder);
                // Called once here so the counter reads 300 before any typing.
                showTextReminder();

                showPictures();

                // Default level
                setCurrentLevel(-1);

                mEventBar = findViewById(R.id.event_bar);
                mEventQuestion = (TextView) findViewById(R.id.event_question);
                mEventOptions = (AutoBreakLineViewGroup) findViewById(R.id.event_options);
                // An event passed by the caller is used as-is. Otherwise requestEvent looks one up
                // by id or by location. With mSid still null in live mode, the location lookup
                // uses a null scene id.
                if (mEventItem != null) {
                    mRemarkData.setEventInfo(mEventItem.event_id, true);
                    showEvent();
                } else
                    requestEvent();

                // Starts with the keyboard and emotion panel hidden so the rating row and picture
                // stay visible.
                hideInputMethod();

                setEmotionPanelVisibility(false);
                // Live mode can open the camera or gallery right away. Location starts regardless
                // of which picture source is used, so the scene can be filled in while the picture
                // is taken.
                if (mIsLive) {
                    if (isTakePicture) {
                        takePicture();
                    } else if (isSelectPicture) {
                        selectPicture();
                    }

                    startLocation();
                }
            }
        }
    }

    /**
     * Handles the menu built in onCreateContextMenu. Replace opens the camera with the edit
     * request code, album opens the gallery picker, and delete clears the picture.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case R.id.menu_picture__replace:
            editPicture();
            break;
        case R.id.menu_picture_take_album:
            selectPicture();
            break;
        case R.id.menu_picture_delete:
            deleteRemarkPicture();
            break;
        }
        // The result of super is returned even after one of the three items was handled here.
        return super.onContextItemSelected(item);
    }

    /**
     * Only the add-photo view gets a menu. Live mode skips the menu and opens the camera directly.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        if (v.getId() == R.id.button_add_photo) {
            if (mIsLive) {
                editPicture();
            } else {
                menu.setHeaderTitle(R.string.pop_menu_title_add_pic);
                getMenuInflater().inflate(R.menu.menu_add_photo, menu);
                // Delete is offered only when a picture with a non-empty URL exists.
                if (!hasPicture()) {
                    menu.removeItem(R.id.menu_picture_delete);
                }
            }
        }
    }

    /**
     * Logs the statistics source by remark type: "2" and "5" each have their own tag, and other
     * types log nothing.
     */
    @Override
    public void onResume() {
        super.onResume();
        if ("2".equals(mType)) {
            LvStatistics.getInstance().logSrc(this, "restaurant_comment");
        } else if ("5".equals(mType)) {
            LvStatistics.getInstance().logSrc(this, "do_live");
        }
    }

    /**
     * Shared click handler. All five rating stars route to setCurrentLevel with the star's view
     * id.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.level_1:
        case R.id.level_2:
        case R.id.level_3:
        case R.id.level_4:
        case R.id.level_5:
            setCurrentLevel(view.getId());
            break;
        case R.id.button_add_photo:
            showPictureView();
            break;
        // Reachable only in live mode, where the listener is attached. It opens scene selection
        // seeded with the current scene, and the choice comes back under REQUEST_SELECT_SCENE.
        case R.id.scene_select:
            if (mIsLive) {
                if (mLiveFrom == LIVE_FROM_SCENE) {
                    StatisticsHelper.onEvent("live_page", "拍完照片写评论页点击切换地点量（景点详情页）");
                } else if (mLiveFrom == LIVE_FROM_DESTINATION) {
                    StatisticsHelper.onEvent("live_page", "拍完照片写评论页点击切换地点量（目的地详情页）");
                }
            }
            SceneSelectActivity.gotoSceneSelectActivity(SceneRemarkActivity.this,
                    REQUEST_SELECT_SCENE,
                    mSid, mSceneName, false, false);
            break;
        case R.id.publish:
            publishRemark();
            break;
        // Logs the live-page exit event for every mode, then closes without saving the draft.
        case R.id.back:
            StatisticsHelper.onEvent("live_page", "现场直播(直接退出)");
            finish();
            break;
        case R.id.emotion_button:
            insertEmotion();
            break;
        }
    }

    /**
     * Back first closes an open emotion panel. Only a second press, with the panel hidden, exits.
     */
    @Override
    public void onBackPressed() {
        EmotionPanel panel = (EmotionPanel) findViewById(R.id.emotion_panel);
        if (null != panel && true == panel.isShown()) {
            panel.setVisibility(View.GONE);
            mEmotionButton.setSelected(false);
        } else {
            StatisticsHelper.onEvent("live_page", "现场直播(直接退出)");
            finish();
        }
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

    /**
     * Clears the remark data and detaches from the three data sources. Cancelling and
     * unregistering keeps late responses from reaching DataStatusChanged after the activity is
     * gone.
     */
    @Override
    public void onDestroy() {
        if (null != mRemarkData) {
            mRemarkData.clear();
        }
        super.onDestroy();

        if (null != mLocalSceneData) {
            mLocalSceneData.cancelCurrentTask();
            mLocalSceneData.unregisterDataChangedListener(this);
        }

        if (null != mEventDetails) {
            mEventDetails.cancelCurrentTask();
            mEventDetails.unregisterDataChangedListener(this);
        }

        if (null != mEventData) {
            mEventData.cancelCurrentTask();
            mEventData.unregisterDataChangedListener(this);
        }

        UARecorderUtils.destroyUARecorder(this);
    }

    /**
     * Returns false and shows a toast when there is no connection, so callers can simply return.
     */
    private boolean checkNetworkAvailable() {
        boolean available = true;
        if (!HttpUtils.isNetworkConnected()) {
            available = false;
            DialogUtils.showToast(getString(R.string.nonetwork_info), false);
        }
        return available;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    private String getDesc(String remarkText) {
        if (SafeUtils.safeStringEmpty(remarkText))
            return null;

        return getString(R.string.share_desc, remarkText);
    }

    /**
     * Selecting star n lights stars 1 to n and sets mScore to n. For example, level_3 lights the
     * first three and stores 3. An id of -1 clears all stars and resets the score to 0, and
     * unknown ids change nothing.
     */
    private void setCurrentLevel(int id) {
        // Tapping the already selected star is ignored, so a rating cannot be toggled off by a
        // second tap.
        if (mSelectedLevel != null && mSelectedLevel.getId() == id)
            return;

        switch (id) {
        case -1:
            mLevel1View.setSelected(false);
            mLevel2View.setSelected(false);
            mLevel3View.setSelected(false);
            mLevel4View.setSelected(false);
            mLevel5View.setSelected(false);

            mSelectedLevel = null;
            mScore = 0;
            break;
        case R.id.level_1:
            mLevel1View.setSelected(true);

            mLevel2View.setSelected(false);
            mLevel3View.setSelected(false);
            mLevel4View.setSelected(false);
            mLevel5View.setSelected(false);

            mSelectedLevel = mLevel1View;
            mScore = 1;
            break;
        case R.id.level_2:
            mLevel1View.setSelected(true);
            mLevel2View.setSelected(true);

            mLevel3View.setSelected(false);
            mLevel4View.setSelected(false);
            mLevel5View.setSelected(false);

            mSelectedLevel = mLevel2View;
            mScore = 2;
            break;
        case R.id.level_3:
            mLevel1View.setSelected(true);
            mLevel2View.setSelected(true);
            mLevel3View.setSelected(true);

            mLevel4View.setSelected(false);
            mLevel5View.setSelected(false);

            mSelectedLevel = mLevel3View;
            mScore = 3;
            break;
        case R.id.level_4:
            mLevel1View.setSelected(true);
            mLevel2View.setSelected(true);
            mLevel3View.setSelected(true);
            mLevel4View.setSelected(true);

            mLevel5View.setSelected(false);

            mSelectedLevel = mLevel4View;
            mScore = 4;
            break;
        case R.id.level_5:
            mLevel1View.setSelected(true);
            mLevel2View.setSelected(true);
            mLevel3View.setSelected(true);
            mLevel4View.setSelected(true);
            mLevel5View.setSelected(true);

            mSelectedLevel = mLevel5View;
            mScore = 5;
            break;
        default:
            break;
        }
    }

    /**
     * Dispatches the results of scene selection, camera or edit, and gallery. Each picture result
     * replaces the single stored picture and redraws it, which may trigger an event lookup by
     * picture coordinates.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.d(TAG, "The result requestCode: " + requestCode + " resultCode:" + resultCode);
        // A chosen scene replaces the current one. The remark data, the event lookup and the label
        // are all refreshed from it.
        if (requestCode == REQUEST_SELECT_SCENE) {
            if (resultCode == Activity.RESULT_OK) {
                mSid = data.getStringExtra("sid");
                mSceneName = data.getStringExtra("sname");

                // Clearing the parent name makes showLocalScene print only the chosen scene name.
                mParentSName = null;

                if (mRemarkData != null) {
                    mRemarkData.setSid(mSid);
                }

                requestEvent();
                showLocalScene();
            } else if (mCheckSelectCity) {
                StatisticsHelper.onEvent("comment_page", "点评(放弃选择景点)");
                finish();
            }
        } else if (requestCode == REQUEST_ADD_PICTURE_CAMERA
                || requestCode == REQUEST_EDIT_PICTURE) {

            // Camera and edit results resolve the image path through ExternalUtils from the
            // returned intent.
            if (resultCode == Activity.RESULT_OK) {
                String imagePath = ExternalUtils.getCameraImagePath(this, data);

                // Clearing before adding keeps at most one picture, matching the single preview
                // slot.
                mRemarkData.clearPictures();
                mRemarkData.addPicture(imagePath);

                showPictures();

                if (mIsLive) {
                    if (mLiveFrom == LIVE_FROM_SCENE) {
                        StatisticsHelper.onEvent("live_page", "拍完照片写点评页展现量（景点详情页）");
                    } else if (mLiveFrom == LIVE_FROM_DESTINATION) {
                        StatisticsHelper.onEvent("live_page", "拍完照片写点评页展现量（目的地详情页）");
                    }
                }
            }

        } else if (resultCode == Activity.RESULT_OK && data != null) {
            switch (requestCode) {
            case REQUEST_EDIT_PICTURE:
                // 从图片裁剪中返回，获取截取后的图片
                String remarkUri = data.getStringExtra("Output_Target");
                mRemarkData.clearPictures();
                mRemarkData.addPicture(remarkUri);
                showPictures();
                break;
            }
            // Gallery results carry both a path and an id, and both are stored with the picture.
            switch (requestCode) {
            case REQUEST_ADD_PICTURE_GALLERY:// 照片
                String path = data.getStringExtra("path");
                String puid = data.getStringExtra("puid");
                LogUtil.e(TAG, "path = " + path);
                LogUtil.e(TAG, "puid = " + puid);
                mRemarkData.clearPictures();
                mRemarkData.addPicture(path, puid);
                showPictures();
                break;
            }
        }
    }

    /**
     * Opens the camera. Its result arrives under REQUEST_ADD_PICTURE_CAMERA.
     */
    public void takePicture() {
        ExternalUtils.callCamera(this, REQUEST_ADD_PICTURE_CAMERA);
    }

    /**
     * Also opens the camera, but under REQUEST_EDIT_PICTURE. onActivityResult handles both codes
     * the same way, so the new photo replaces the old one.
     */
    public void editPicture() {
        ExternalUtils.callCamera(this, REQUEST_EDIT_PICTURE);
    }

    /**
     * Opens the in-app gallery in mode 2. The chosen path and id come back under
     * REQUEST_ADD_PICTURE_GALLERY.
     */
    public void selectPicture() {
        final Intent intent = new Intent();
        intent.setClass(this, GalleryCreatorActivity.class);
        intent.putExtra("mode", 2);
        startActivityForResult(intent, REQUEST_ADD_PICTURE_GALLERY);
        StatisticsHelper.onEvent("comment_page", "点评选择照片量");
    }

    /**
     * Removes the picture and redraws the placeholder icon.
     */
    public void deleteRemarkPicture() {
        mRemarkData.clearPictures();
        showPictures();
    }

    /**
     * Toggles the emotion panel. Hiding it brings the keyboard back for the focused view. Showing
     * it hides the keyboard first and reveals the panel 100 ms later, after the hide request has
     * been issued.
     */
    private void insertEmotion() {
        EmotionPanel panel = (EmotionPanel) findViewById(R.id.emotion_panel);
        if (null != panel) {
            if (true == panel.isShown()) {
                panel.setVisibility(View.GONE);
                mEmotionButton.setSelected(false);

                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.showSoftInput(getCurrentFocus(), 0);
            } else {
                hideInputMethod();
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        panel.setVisibility(View.VISIBLE);
                        mEmotionButton.setSelected(true);
                    }
                }, 100L);
            }
        }
    }

    /**
     * Changes visibility and the button's selected state only when they differ from the requested
     * state.
     */
    final void setEmotionPanelVisibility(boolean bShown) {
        EmotionPanel panel = (EmotionPanel) findViewById(R.id.emotion_panel);
        if (null != panel && (bShown != panel.isShown())) {
            panel.setVisibility(bShown ? View.VISIBLE : View.GONE);
            mEmotionButton.setSelected(bShown);
        }
    }

    private void gotoEditPicture(String path) {
        Bundle bundle = new Bundle();
        bundle.putString("Intent_Image_Source", path);
        bundle.putInt("Intent_Image_Width", 960);
        bundle.putInt("Intent_Image_Height", 960);
        bundle.putBoolean("Intent_Is_Album", true);

        Intent intent = new Intent();
        intent.putExtras(bundle);
        intent.setClass(this, ImageEditActivity.class);
        startActivityForResult(intent, REQUEST_EDIT_PICTURE);
    }

    /**
     * Inserts the snippet at the cursor only if it fits the remaining budget. For example, with 5
     * characters left a 4-character snippet is inserted and a 5-character one is not. Exceptions
     * are swallowed.
     */
    final void insertEmotionText(String text)
    {
        EditText editText = (EditText)findViewById(R.id.review_text);

        try {
            Editable editable = editText.getText();
            int selstart = editText.getSelectionStart();

            if (mReminderLength > text.length())
                editable.insert(selstart, text);
        } catch (Exception e) {

        }
    }

    /**
     * Shows the first picture at 65 by 65 dp, or the add-photo icon when none is stored. With no
     * event chosen yet, the picture's coordinates may start an event lookup.
     */
    private void showPictures() {
        if (null != mRemarkPicture) {
            SceneRemarkData.PictureInfo info = null;
            List<SceneRemarkData.PictureInfo> list = mRemarkData.getRemarkPictures();
            if (list != null && list.size() > 0) {
                info = list.get(0);
                if (info != null) {
                    ImageUtils.displayImageExactDp(info.mUrl, mRemarkPicture, mImageOptions, 65, 65);

                    if (mEventItem == null)
                        checkEventWithPicture(info);
                }
            } else {
                mRemarkPicture.setImageResource(R.drawable.ic_button_add_photo);
            }
        }
    }

    /**
     * Recomputes mReminderLength from the current text. For example, 12 typed characters show 288.
     * The value is only updated when the reminder view exists.
     */
    final void showTextReminder() {
        int size = 0;
        if (mRemarkEditText != null) {
            size = mRemarkEditText.getText().toString().length();
        }

        if (null != mRemarkTextReminder) {
            mReminderLength = REVIEWTEXT_MAXLENGTH - size;
            String reminder = Integer.toString(mReminderLength);
            mRemarkTextReminder.setText(reminder);
        }
    }

    /**
     * Shows the event bar only when an event exists and it has at least one status option.
     * Otherwise the bar is hidden.
     */
    private void showEvent() {
        if (mEventItem != null) {
            if (setEventOptions(mEventOptions, mEventItem)) {
                mEventQuestion.setText(mEventItem.event_name);
                mEventBar.setVisibility(View.VISIBLE);
            } else
                mEventBar.setVisibility(View.GONE);
        } else
            mEventBar.setVisibility(View.GONE);
    }

    /**
     * Rebuilds the option views from scratch each time. It returns false for a missing container,
     * event or empty status list, which showEvent uses to hide the bar. Each option view is tagged
     * with its status id.
     */
    private boolean setEventOptions(AutoBreakLineViewGroup container, SceneEventItem event) {
        boolean bRet = false;
        if (container == null || event == null || event.mStatusList == null || event.mStatusList.size() == 0)
            return bRet;

        container.removeAllViews();
        container.setSpacing((int) getResources().getDimension(R.dimen.event_status_hspace), (int) getResources()
                .getDimension(R.dimen.event_status_vspace));

        View v;
        for (EventItemStatus status : event.mStatusList) {
            v = View.inflate(this, R.layout.cell_event_option, null);
            assert (v instanceof TextView);

            ((TextView) v).setText(status.name);
            ((TextView) v).setTag(status.id);

            // Six dp of horizontal and four dp of vertical padding around each option label.
            int px = WindowControl.dip2px(this, 6.0f);
            int py = WindowControl.dip2px(this, 4.0f);
            v.setPadding(px, py, px, py);
            v.setOnClickListener(mStatusSelectedListener);
            container.addView(v);
        }

        bRet = true;
        return bRet;
    }

    /**
     * Keeps a single selected option: the previous one is deselected before the tapped one is
     * marked.
     */
    private View.OnClickListener mStatusSelectedListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (mSelectedStatus != null) {
                mSelectedStatus.setSelected(false);
            }
            mSelectedStatus = (TextView) v;
            mSelectedStatus.setSelected(true);
        }
    };

    /**
     * Checks run in a fixed order: network, rating, scene, then login. The first failure logs a
     * mode-specific statistics event and stops. After the login redirect this method does not
     * publish by itself; the user taps publish again.
     */
    private void publishRemark() {
        if (mRemarkData == null) return;

        if (mIsLive) {
            StatisticsHelper.onEvent("live_page", "点击进入发布现场直播");
        } else {
            StatisticsHelper.onEvent("comment_page", "点击发布点评");
        }

        if (!checkNetworkAvailable()) {
            if (mIsLive) {
                StatisticsHelper.onEvent("live_page", "现场直播发布失败（没有网络）");
            } else {
                StatisticsHelper.onEvent("comment_page", "点评发布失败（没有网络）");
            }
            return;
        }

        // A rating is mandatory. Text and picture are optional.
        if (mScore == 0) {
            DialogUtils.showToast(R.string.remark_select_no_score);
            hideInputMethod();
            setEmotionPanelVisibility(false);

            if (mIsLive) {
                StatisticsHelper.onEvent("live_page", "现场直播发布失败（没有评分）");
            } else {
                StatisticsHelper.onEvent("comment_page", "点评发布失败（没有评分）");
            }
            return;
        }

        // In live mode mSid stays null until location or manual selection succeeds, so this blocks
        // posting without a scene.
        if (mSid == null) {
            DialogUtils.showToast(R.string.remark_select_no_scene);
            hideInputMethod();
            setEmotionPanelVisibility(false);

            if (mIsLive) {
                StatisticsHelper.onEvent("live_page", "现场直播发布失败（没有地址）");
            } else {
                StatisticsHelper.onEvent("comment_page", "点评发布失败（没有地址）");
            }
            return;
        }

        final UserCenterManager manager = UserCenterManager.getInstance(this);
        if (!manager.isLogin()) {
            manager.gotoLoginPage(this);

            if (mIsLive) {
                StatisticsHelper.onEvent("live_page", "现场直播发布失败（没有登录）");
            } else {
                StatisticsHelper.onEvent("comment_page", "点评发布失败（没有登录）");
            }
        } else {
            doPublish();
        }
    }

    /**
     * Disables input, copies the trimmed text and score into the remark data and publishes
     * asynchronously. Every status other than PUBLISH_SUCCEED is treated as a failure and passed
     * on with its code.
     */
    final void doPublish() {
        LogUtil.d(TAG, "The Score = " + mScore);
        showPublishing(true);

        String remarktext = getRemarkText();
        mRemarkData.setRemarkText(remarktext);
        mRemarkData.setScore(mScore);
        mRemarkData.publishRemark(new SceneRemarkData.PublishProcessListener() {

            @Override
            public void publishProcessChanged(int status) {
                if (status == SceneRemarkData.PUBLISH_SUCCEED)
                    publishRemarkSucceed();
                else
                    publishRemarkFailed(status);
            }
        });
    }

    private void showContinueInputDialog(int score) {
        View container = getLayoutInflater().inflate(R.layout.cell_continue_remark_in_life, null);
        AlertDialog d = new AlertDialog.Builder(this)
                .setNeutralButton(R.string.continue_remark_in_life_cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent();
                                intent.putExtra("live.sid", mParentSid);
                                intent.putExtra("from", LIVE_FROM_SCENE);
                                setResult(Activity.RESULT_OK, intent);
                                finish();
                            }
                        })
                .setPositiveButton(R.string.continue_remark_in_life_continue,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Bundle bundle = new Bundle();
                                bundle.putInt("checkList", 7);
                                UserCenterActivity.toNewActivity(SceneRemarkActivity.this, UserCenterActivity.SHOW_SPECIFY_PAGE,
                                        bundle);
                                finish();
                            }
                        }).create();
        d.setView(container);
        d.show();
    }
    /**
     * 发布成功
     */
    final void publishRemarkSucceed() {
        // Hides the loading overlay, then broadcasts the new comment for the current scene and
        // reports a one-step user-info change for it.
        showPublishing(false);
        SceneCommentReceiver.sendCommentAddBroadcast(mSid);

        Bundle state = new Bundle();
        state.putInt("delta", 1);
        state.putString("sid", mSid);
        Context context = getApplicationContext();
        UserCenterManager.getInstance(context).setUserInfoChange(5, state);

        // Live mode shows the score overlay and opens the live show for the located scene. The
        // overlay hide is scheduled 2 seconds later. Ordinary remarks go to the success screen
        // through showRemarkSucceed.
        if (mIsLive) {
            SceneRemarkAdded basic = mRemarkData.getRemarkResult();
            if (null != basic) {
                showResultDialog(basic.score_change_basic + basic.score_change_local,
                        basic.wealth_change_basic + basic.score_change_local);
            }

            goLiveShowActivity(this);

            new Handler().postDelayed(new Runnable() {
                public void run() {
                    hideResultDialog();
                }
            }, 2000L);
        } else {
            DialogUtils.showToast(getString(R.string.remark_successfully));
            showRemarkSucceed();
            // Only types other than "1" are counted in this extra statistics bucket.
            if (!"1".equals(mType)) {
                StatisticsHelper.onEvent("V2_remark_ugc", "【餐馆】、【酒店】、【休闲娱乐】点评数");
            }
        }
    }

    /**
     * Uses the scene found by location, not mSid. Nothing opens when location never ran or found
     * no scene.
     */
    private void goLiveShowActivity(Activity activity) {
        if (mLocalSceneData == null) {
            return;
        }

        TopSceneList.SceneItem sceneItem = mLocalSceneData.getLocalScene();
        if (sceneItem != null) {
            LiveShowFragment.start(activity, sceneItem.sid, "5", null);
        }
    }

    /**
     * Shows the result overlay and hides it after 2 seconds. Negative changes are made positive
     * with Math.abs. If either change is 0, the gain row is hidden and only the title shows.
     */
    void showResultDialog(int score_change, int wealth_change) {
        score_change = Math.abs(score_change);
        wealth_change = Math.abs(wealth_change);

        View v = findViewById(R.id.remark_result);
        View learned = findViewById(R.id.remark_learned);
        TextView title = (TextView) findViewById(R.id.result_title);
        TextView score = (TextView) findViewById(R.id.score_signal);
        TextView scoreChange = (TextView) findViewById(R.id.score_change);
        TextView wealth = (TextView) findViewById(R.id.wealth_signal);
        TextView wealthChange = (TextView) findViewById(R.id.wealth_change);

        title.setText(R.string.remark_successfully);
        if (score_change == 0 || wealth_change == 0) {
            learned.setVisibility(View.GONE);
        } else {
            String sign = "+";

            score.setText(sign);
            wealth.setText(sign);
            if (sign.equals("+")) {
                AnimationHelper.animateFlipNumber(scoreChange, score_change, 0, 500);
                AnimationHelper.animateFlipNumber(wealthChange, wealth_change, 0, 500);
            } else {
                scoreChange.setText(Integer.toString(score_change));
                wealthChange.setText(Integer.toString(wealth_change));
            }
            learned.setVisibility(View.VISIBLE);
        }
        v.setVisibility(View.VISIBLE);

        new Handler().postDelayed(new Runnable() {
            public void run() {
                hideResultDialog();
            }
        }, 2000L);
    }

    void hideResultDialog() {
        View v = findViewById(R.id.remark_result);
        v.setVisibility(View.GONE);
    }

    /**
     * 发布失败
     *
     * @param errorNo
     *            错误码
     */
    final void publishRemarkFailed(int errorNo) {
        // Restores the form so the user can retry. Status 9 gets the remark_no_comment message,
        // and every other failure gets the generic one.
        showPublishing(false);
        if (errorNo == 9) {
            showToast(getString(R.string.remark_no_comment));
        } else {
            showToast(getString(R.string.remark_failed));
        }
    }

    /**
     * Returns the URL of the first stored picture, or null when there is no remark data, no list,
     * an empty list or a null entry.
     */
    private String getRemarkPicture()
    {
        if (mRemarkData != null) {
            List<SceneRemarkData.PictureInfo> list = mRemarkData.getRemarkPictures();
            if (list != null && list.size() > 0) {
                PictureInfo info = list.get(0);
                if (info != null) {
                    return info.mUrl;
                }
            }
        }

        return null;
    }

    /**
     * Routes a tap on the picture into the context menu built in onCreateContextMenu.
     */
    private void showPictureView() {
        openContextMenu(mRemarkPicture);
    }

    /**
     * Updates the user's score and wealth from the server result if there is one, then opens the
     * success screen. It logs statistics and closes this page.
     */
    private void showRemarkSucceed() {
        SceneRemarkAdded basic = mRemarkData.getRemarkResult();
        if (basic != null) {
            UserCenterManager.updateUserWealth(this, basic.score, basic.wealth);
        }

        String remarkText = getRemarkText();

        // An empty remark gets text derived from the score. Scores 1 and 2 share the bad-rating
        // wording, and 3, 4 and 5 each have their own. Score 0 cannot reach here because
        // publishRemark rejects it.
        if (SafeUtils.safeStringEmpty(remarkText)) {
            switch (mScore) {
                case 1:
                case 2:
                    remarkText = ResUtils.getString(R.string.level_1) + ResUtils.getString(R.string.score_seledted_bad);
                    break;
                case 3:
                    remarkText = ResUtils.getString(R.string.level_3) + ResUtils.getString(R.string.score_seledted_mid);
                    break;
                case 4:
                    remarkText = ResUtils.getString(R.string.level_4) + ResUtils.getString(R.string.score_seledted_good);
                    break;
                case 5:
                    remarkText = ResUtils.getString(R.string.level_5) + ResUtils.getString(R.string.score_seledted_excellent);
                    break;
            }
        }

        // The result passed here may be null when the server returned none.
        SceneRemarkSuccessActivity.toNewActivity(this, basic, mSceneName, remarkText, getRemarkPicture());

        setStatistics();
        finish();
    }

    /**
     * Logs category counters for a published remark: by scene layer, by content mix, by picture
     * source, by quality, and by whether an event was answered.
     */
    private void setStatistics() {
        String statisticsType = null;
        // Layer null, "5" and "6" each have a counter. Any other layer, including "4", logs no
        // layer event.
        if (mSceneLayer == null) {
            statisticsType = "可能去过的地方点评新增量";
        } else if (mSceneLayer.equals("5")) {
            statisticsType = "景区点评新增量";
        } else if (mSceneLayer.equals("6")) {
            statisticsType = "景点点评新增量";
        }

        if (statisticsType != null) {
            StatisticsHelper.onEvent("V2_remark_ugc", statisticsType);
        }

        StatisticsV4Helper.onEvent("v4_live_remark", "【写点评页】日增点评总量");

        String remark = getRemarkText();
        String picture = getRemarkPicture();

        // Four mutually exclusive content buckets. For example, a picture with empty text counts
        // as score-and-picture.
        if (picture != null) {
            if (remark != null && remark.length() > 0) {
                statisticsType = "有评分、文字与图片的点评数";
            } else {
                statisticsType = "有评分与图片的点评数";
            }
        } else {
            if (remark != null && remark.length() > 0) {
                statisticsType = "有评分与文字的点评";
            } else {
                statisticsType = "只有评分的点评";
            }
        }

        if (statisticsType != null) {
            StatisticsHelper.onEvent("V2_remark_ugc", statisticsType);
        }

        if (picture != null) {
            String temp;
            // Pictures whose URL starts with "http:" are counted as cloud pictures, and all others
            // as local ones.
            if (picture.startsWith("http:")) {
                temp = "点评图片从云端添加量";
            } else {
                temp = "点评图片从本地添加量";
            }
            StatisticsHelper.onEvent("V2_remark_uex", temp);

            StatisticsV4Helper.onEvent("v4_live_remark", "【写点评页】日增有图点评总量");
        }

        // 点评字数不少于10个字或带有图片
        if (picture != null || (remark != null && remark.length() >= 10)) {
            // For example, nine characters without a picture are not counted here, while ten
            // characters, or any picture, are.
            StatisticsV4Helper.onEvent("v4_live_remark", "【写点评页】日增优质点评总量");
        }

        // Counted only when the remark data holds both an event id and an event status.
        String eventID = mRemarkData.getEventId();
        String eventStatus = mRemarkData.getEventStatus();
        if (eventID != null && eventStatus != null) {
            StatisticsV4Helper.onEvent("v4_live_remark",
                    "【写点评页】日增含事件点评总量");

            if (picture != null) {
                StatisticsV4Helper.onEvent("v4_live_remark",
                        "【写点评页】日增含事件有图点评总量");
            }
        }

    }

    /**
     * Trimmed text, or an empty string when the field is missing. Whitespace-only input therefore
     * counts as empty in showRemarkSucceed and setStatistics.
     */
    public String getRemarkText() {
        return mRemarkEditText != null ? mRemarkEditText
                .getText().toString().trim() : "";
    }

    /**
     * Shows or hides the loading overlay. While publishing, the text field and publish button are
     * disabled, so a second tap cannot start another publish.
     */
    private void showPublishing(boolean bPublishing) {
        mFriendlyTipsLayout.showLoading(bPublishing, true, getString(R.string.publishing_note));
        if (bPublishing) {
            mRemarkEditText.setEnabled(false);
            mPublishButton.setEnabled(false);
        } else {
            mRemarkEditText.setEnabled(true);
            mPublishButton.setEnabled(true);
        }
    }

    private void showBottomBar(boolean bShow){
        View bottomBar = findViewById(R.id.bottom_bar);
        if(bShow){
            bottomBar.setVisibility(View.VISIBLE);
        }else{
            bottomBar.setVisibility(View.GONE);
        }
    }

    /**
     * True when the first picture has a non-empty URL.
     */
    private boolean hasPicture() {
        return !SafeUtils.safeStringEmpty(getRemarkPicture());
    }

    /**
     * Built when the instance is created, before onCreate, so showPictures can use it on the first
     * draw. It scales exactly and caches on disk and in memory.
     */
    private DisplayImageOptions mImageOptions = new DisplayImageOptions.Builder()
            .imageScaleType(ImageScaleType.EXACTLY)
            .cacheOnDisc(true)
            .cacheInMemory(true).build();

    /**
     * With a pushed event id, it fetches that event's details. Otherwise it searches by the
     * current location, passing longitude as x and latitude as y with a last argument of 0. It
     * returns silently when the location is unknown or either coordinate is exactly 0.
     */
    private void requestEvent() {
        if (mEventId != null) {
            mEventDetails = new SceneEventDetails(this, mEventId);
            mEventDetails.registerDataChangedListener(this);
            mEventDetails.requestData();
        } else {
            LocationUtil loc = LocationUtil.getInstance();
            if (loc == null)
                return;

            LocalSceneInfo info = loc.getLocaSceneInfo();
            if (info == null || info.Latitude == 0 || info.Longitude == 0)
                return;

            // The event source is created once and reused, so later lookups replace earlier ones
            // and DataStatusChanged accepts only the latest request.
            if (mEventData == null) {
                mEventData = new SceneEventData(this, mSid, 2);
                mEventData.registerDataChangedListener(this);
            }

            mEventData.setCoordinate(info.Longitude, info.Latitude, 0);
            mEventData.requestData();
        }
    }

    /**
     * Same lookup as requestEvent but with picture coordinates and a last argument of 1. Zero
     * coordinates are skipped.
     */
    private void requestEventWithPicture(double x, double y) {
        if (x == 0 || y == 0)
            return;

        if (mEventData == null) {
            mEventData = new SceneEventData(this, mSid, 2);
            mEventData.registerDataChangedListener(this);
        }

        mEventData.setCoordinate(x, y, 1);
        mEventData.requestData();
    }

    /**
     * Skips a picture without coordinates or taken 15 days ago or earlier. For example, a photo
     * from 16 days ago, about 1.38e9 ms, exceeds 1,296,000,000 ms and is ignored.
     */
    @SuppressLint("SimpleDateFormat")
    private void checkEventWithPicture(PictureInfo picture) {
        if (picture == null || picture.mPictureX == 0 || picture.mPictureY == 0
                || System.currentTimeMillis() - picture.mPictureTime >= MAX_PICTURE_VALID_PEROID)
            return;

        requestEventWithPicture(picture.mPictureX, picture.mPictureY);
    }

    /**
     * Shared callback for the event list, the event details and the local-scene lookups. Each
     * branch acts only if the task is that source's latest request, so stale responses are
     * dropped. Network errors matter only for the local scene.
     */
    @Override
    public void DataStatusChanged(RequestTask task, int statusCode, int extCode) {
        switch (statusCode) {
        case LvyouData.DATA_SUCCESS:
            // The first listed event is used. An event-type result of 0 stores the event as a
            // plain reference, and any other type stores it with the coordinates used for the
            // request.
            if (mEventData != null && mEventData.isLastRequest(task)) {
                final SceneEventModel result = mEventData.getEventResult();
                final int type = mEventData.getEventType();

                // The server's remark type is adopted only for type 0 results and never once it is
                // "5". mRemarkType starts null, so the first such response always sets it.
                if (type == 0 && !"5".equals(mRemarkType)) {
                    mRemarkType = mEventData.getRemarkType();
                    mRemarkData.setmType(mRemarkType);
                }

                if (result != null && result.mEventList != null &&  result.mEventList.size() > 0) {
                    if (type == 0) {
                        mEventItem = result.mEventList.get(0);
                        if (mEventItem != null)
                            mRemarkData.setEventInfo(mEventItem.event_id, true);
                    } else {
                        mEventItem = result.mEventList.get(0);
                        if (mEventItem != null)
                            mRemarkData.setEventInfo(mEventItem.event_id, mEventData.getX(), mEventData.getY());
                    }

                    showEvent();
                }
            } else if (mEventDetails != null && mEventDetails.isLastRequest(task)) {
                // A fetched event is stored with false as the flag, unlike the true used for
                // caller-supplied and type-0 events.
                mEventItem = mEventDetails.getEventResult();
                if (mEventItem != null) {
                    mRemarkData.setEventInfo(mEventItem.event_id, false);
                    showEvent();
                }
            } else if (null != mLocalSceneData && mLocalSceneData.isLastRequest(task)) {
                if (null != mLocalSceneData) {
                    // A located scene becomes the current scene and its city the parent.
                    // requestEvent then runs again with the new scene.
                    TopSceneList.SceneItem info = mLocalSceneData.getLocalScene();
                    if (null != info) {
                        mParentSid = mLocalSceneData.getLocalCitySid();
                        mParentSName = mLocalSceneData.getLocalCityName();

                        mSid = info.sid;
                        mSceneName = info.sname;

                        mRemarkData.setSid(info.sid);

                        // Request event.
                        requestEvent();
                    }
                }
                // The label updates even when no scene was found, in which case it shows the
                // failure text.
                showLocalScene();
            }
            break;
        // Without a response the label can only show the failure text, unless a scene was already
        // chosen.
        case LvyouData.DATA_NET_ERROR:
            if (null != mLocalSceneData && mLocalSceneData.isLastRequest(task)) {
                showLocalScene();
            }
            break;
        }
    }

    /**
     * Obtained lazily in startLocation and reused for registering and unregistering this listener.
     */
    LocationUtil mLocationUtil;
    /**
     * Created per successful location fix in onLocaSceneListener. It turns coordinates into a
     * scene and city, and results arrive in DataStatusChanged.
     */
    private GetLocalSceneData mLocalSceneData;

    /**
     * Starts a location-to-scene request only when the network is connected. Otherwise it goes
     * straight to showLocalScene, which shows the failure label while no scene is set.
     */
    private void startLocation() {
        if (mLocationUtil == null) {
            mLocationUtil = LocationUtil.getInstance();
        }
        // 是否有网络
        if (NetworkUtils.isNetworkConnected(BaiduTravelApp.getContext())) {
            mLocationUtil.registerLocaSceneListener(this);
            mLocationUtil.startRequestLocaSceneInfo();
        } else {
            showLocalScene();
        }
    }

    /**
     * A missing result or empty id is retried by posting startLocation, up to three times. On
     * success the listener is removed and the coordinates are resolved into a scene through
     * GetLocalSceneData.
     */
    @Override
    public void onLocaSceneListener(LocalSceneInfo localScene) {
        if (localScene == null || SafeUtils.safeStringEmpty(localScene.Id)) {
            // retry location.
            if (mRetrisLocation < MAX_RETRIESLOCATION) {
                // Posting to the main thread runs the retry after this callback returns. The
                // counter goes 0 to 3 over three retries.
                final Handler handler = new Handler();
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        startLocation();
                        mRetrisLocation++;
                    }

                });
                return;
            }

            // Out of retries: stop listening and show the failure label.
            mLocationUtil.unregisterLocaSceneListener(this);
            showLocalScene();
            return;
        }

        // Unregistered before the scene request, so later location updates do not start more
        // requests.
        mLocationUtil.unregisterLocaSceneListener(this);

        // get local scene information.
        mLocalSceneData = new GetLocalSceneData(this, mSid);
        // The scene id passed above is null in live mode until a scene is known, so only these
        // coordinates describe the position.
        mLocalSceneData.setLatitude(localScene.Latitude);
        mLocalSceneData.setLongitude(localScene.Longitude);
        mLocalSceneData.registerDataChangedListener(this);
        mLocalSceneData.requestData();
    }

    /**
     * With a known scene it shows the scene name, prefixed with the parent name when one is known
     * and its id differs from the scene id. Otherwise it shows the failure text and logs it in
     * live mode.
     */
    private void showLocalScene() {
        TextView sceneName = (TextView) findViewById(R.id.scene_name);
        if (mSceneName != null && mSid != null) {
            String name;
            // For example, scene "B" under parent "A" with different ids shows both names, while
            // equal ids or a missing parent name shows only "B".
            if ((mParentSName == null || mSid.equals(mParentSid))) {
                name = "在" + mSceneName;
            } else {
                name = "在" + mParentSName + ", " + mSceneName;
            }

            sceneName.setText(name);
        } else {
            sceneName.setText("定位失败");

            if (mIsLive) {
                StatisticsHelper.onEvent("live_page", "发布现场直播无定位展现量");
            }
        }
    }

    /**
     * Entry point from the launching intent's "from" extra, defaulting to 0. It only selects which
     * statistics events live mode logs.
     */
    int mLiveFrom = 0;
}
