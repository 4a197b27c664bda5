/*
 * Drives sharing of a ShareEntity to Weibo, to a Weixin friend and to the Weixin timeline, either
 * for a preset bitmask or for a choice made in a menu. show2 checks the network and then either
 * shows the menu or starts proceed(), which takes one bit at a time out of pendingType and hands
 * off to authorizeWeibo or shareToWeixin. Each channel reports back asynchronously, through a
 * broadcast receiver or an image or request listener, into notifyShareSuccess, notifyShareError or
 * notifyShareCancel. Those run on the UI thread and call proceed() again, so the channels run one
 * after another until pendingType reaches zero and onShareComplete fires.
 */
package com.baidu.travel.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.baidu.travel.BaiduTravelApp;
import com.baidu.travel.R;
import com.baidu.travel.activity.WBAuthActivity;
import com.baidu.travel.image.ImageUtils;
import com.baidu.travel.util.AccessTokenKeeper;
import com.baidu.travel.util.DialogUtils;
import com.baidu.travel.util.HttpUtils;
import com.baidu.travel.util.LogUtil;
import com.baidu.travel.util.WindowControl;
import com.externals.sinaweibo.StatusesAPI;
import com.externals.weixin.WeixinSharingHelper;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

import java.io.Serializable;
import java.lang.ref.WeakReference;

/**
 * One instance holds the state of a single share run: the entity, the bitmask still left to do and
 * the channel now in progress. That state is read again by callbacks that arrive later, so an
 * instance must outlive the whole run.
 */
public class SNSShareDialog {

    /**
     * Carries the shared data. Which of url, thumbnail, imageUrl and bigPicUrl are set decides the
     * Weixin path (web page or image) and the Weibo path (text only, remote picture or local
     * picture).
     */
    public static class ShareEntity implements Serializable {
        public String url;
        public String title;
        public String content;
        public String imageUrl;
        public Bitmap thumbnail;
        public int flags;

        public String bigPicUrl;
        public Object extra;
    }
    
    /**
     * Every callback receives a channel bit or, for start and complete, the whole shareType mask.
     */
    public static interface ShareListener {
        void onShareStart(int type);
        void onShareSuccess(int type);
        void onShareError(int type);
        void onShareComplete(int type);
    }
    
    /**
     * Lets callers supply per-channel title and abstract text; the type argument is the channel
     * bit now being shared.
     */
    public static interface ShareWriting {
        String getTitle(int type, Context context, ShareEntity entity);
        String getAbstract(int type, Context context, ShareEntity entity);
    }
    
    /**
     * Used when no ShareWriting is set; it returns the entity's own title and content unchanged.
     */
    private static final ShareWriting DEFAULT_WRITING = new ShareWriting() {

        @Override
        public String getTitle(int type, Context context, ShareEntity entity) {
            return entity.title;
        }

        @Override
        public String getAbstract(int type, Context context, ShareEntity entity) {
            return entity.content;
        }
    };

    /**
     * Held weakly so that a long-lived share run does not keep a closed activity alive;
     * getActivity() turns a collected or finishing activity into null.
     */
    private WeakReference<Activity> activityRef;
    private ShareListener listener;
    /**
     * Only the Weibo path shows this dialog; it is dismissed once proceed() finds nothing left to
     * do.
     */
    private ProgressDialog progressDialog;
    
    private ShareEntity entity;
    // 分享类型按位组合：1 微博，2 微信好友，4 微信朋友圈，0 表示弹出菜单选择
    int currentType;
    /**
     * The full mask chosen for this run, passed to onShareStart and onShareComplete; pendingType
     * starts as a copy of it and is worn down bit by bit.
     */
    int shareType;
    /**
     * Bits not yet started; proceed() clears a bit before it starts that channel, so a channel
     * that fails is not tried again.
     */
    int pendingType;
    
    private SNSShareDialog.ShareWriting shareWriting = DEFAULT_WRITING;

    /**
     * A null entity is replaced by an empty one, so later code can read its fields without null
     * checks.
     */
    public SNSShareDialog(ShareEntity entity, int type, Activity activity, ShareListener listener) {
        if (entity != null) {
            this.entity = entity;
        } else {
            this.entity = new ShareEntity();
        }
        init(type, activity, listener);
    }
    
    /**
     * Builds an entity that has only a picture and text, which leads to the image branches of both
     * channels.
     */
    public SNSShareDialog(String picUrl, String content, int type, Activity activity, ShareListener listener) {
        entity = new ShareEntity();
        entity.bigPicUrl = picUrl;
        entity.content = content;
        init(type, activity, listener);
    }
    
    /**
     * A type of 0 makes show2 open the channel menu instead of sharing at once.
     */
    public static void share(Activity activity, ShareListener listener, final String picUrl, final String text) {
        new SNSShareDialog(picUrl, text, 0, activity, listener).show2();
    }
    
    /**
     * Returns this so the call can be chained before show2().
     */
    public SNSShareDialog setShareWriting(SNSShareDialog.ShareWriting writting) {
        this.shareWriting = writting;
        return this;
    }

    /**
     * Returns the menu dialog only on the menu path; in every other case it returns null.
     */
    public AlertDialog show2() {
        AlertDialog dialog = null;
        // When the network check fails nothing else happens: no listener callback and no dialog.
        boolean netWorkAvailable = DialogUtils.checkNetWorkWithToast();
        if (netWorkAvailable) {
            // The menu path leaves onShareStart uncalled, and its click handler goes straight to
            // proceed().
            if (shareType == 0) {
                dialog = createMenuDialog();
                if (dialog != null) {
                    dialog.show();
                }
            } else {
                notifyShareStart();
                proceed();
            }
        }
        return dialog;
    }

    /**
     * Picks the listener: the one passed in first, and otherwise the activity if it implements
     * ShareListener; in any other case listener stays null and every call to it is skipped.
     */
    private void init(int type, Activity activity, ShareListener listener) {
        shareType = type;
        pendingType = shareType;
        activityRef = new WeakReference<Activity>(activity);
        if (listener != null) {
            this.listener = listener;
        } else {
            if (getActivity() instanceof ShareListener) {
                this.listener = (ShareListener) getActivity();
            }
        }
    }

    /**
     * 分享流程，会分别通知各个分享回调
     */
    void proceed() {
        // Worked example: shareType 6 gives pendingType 6, so bit 2 runs first (pendingType 4,
        // currentType 2); when its callback calls proceed, bit 4 runs (pendingType 0); the next
        // callback then reaches this branch and fires onShareComplete(6).
        if (pendingType == 0) {
            // 所有选中的分享都完成了
            if (listener != null) {
                listener.onShareComplete(shareType);
            }
            
            dismissProgress();
        } else {
            // 分享完毕一个，删除标识，无论是否分享成功
            if ((pendingType & 1) > 0) {
                pendingType -= 1;
                currentType = 1;
                authorizeWeibo();
            } else if ((pendingType & 2) > 0) {
                pendingType -= 2;
                currentType = 2;
                shareToWeixin();
            } else if ((pendingType & 4) > 0) {
                pendingType -= 4;
                currentType = 4;
                shareToWeixin();
            }
        }
    }
    
    /**
     * Returns null for an activity that has been collected or is finishing; callers use that null
     * to drop UI work quietly.
     */
    private Activity getActivity() {
        Activity activity = activityRef.get();
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        return activity;
    }
    
    /**
     * Returns null when no live activity exists, and show2 then shows nothing.
     */
    private AlertDialog createMenuDialog() {
        Context context = getActivity();
        if (context == null) {
            return null;
        }
        
        // 分享菜单
        String[] shareTitles = context.getResources().getStringArray(R.array.home_share_menu);
        // The title is resolved through the application context, while the menu items come from
        // the activity's resources.
        AlertDialog dialog = DialogUtils.getMenuDialog(context, getString3(R.string.home_share_to),
                shareTitles,
                new android.content.DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 0 微博
                        // 1 微信朋友
                        // 2 微信朋友圈
                        if (which == 0) {
                            // Menu positions map to channel bits: 0 to Weibo (1), 1 to Weixin
                            // friend (2), any other position to timeline (4).
                            shareType = 1;
                        } else if (which == 1) {
                            shareType = 2;
                        } else {
                            shareType = 4;
                        }
                        // Only one channel is chosen from the menu, so pendingType holds a single
                        // bit and proceed runs once before completion.
                        pendingType = shareType;
                        proceed();
                    }

                });
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnCancelListener(new OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });

        return dialog;
    }

    /**
     * 授权微博
     */
    private void authorizeWeibo() {
        // The token is read before any UI work; a valid session skips the auth screen entirely.
        Activity activity = getActivity();
        Oauth2AccessToken oauth2AccessToken = readAccessToken(activity);
        if (oauth2AccessToken != null && oauth2AccessToken.isSessionValid()) {
            shareToWeibo();
        } else {
            // Passes the entity along to the auth screen; its outcome comes back only through the
            // broadcast registered below.
            WBAuthActivity.start(getActivity(), entity);

            IntentFilter filter = new IntentFilter("weibo_oauth_callback");
            // Registered on the application context, so the result is heard even if the activity
            // has been recreated meanwhile.
            BaiduTravelApp.getContext().registerReceiver(weiboReceiver, filter);
        }
    }

    /**
     * Resolves strings through the application context, so it still works when the activity is
     * gone.
     */
    public String getString3(int id) {
        return BaiduTravelApp.getContext().getString(id);
    }

    /**
     * Listens for the Weibo auth result. Only code 5 goes on to shareToWeibo; any other code ends
     * the handling here.
     */
    private BroadcastReceiver weiboReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("weibo_oauth_callback".equals(action)) {
                int code = intent.getIntExtra("weibo_code", -1000);
                switch (code) {
                    case 5:
                        shareToWeibo();
                        break;
                    default:
                        break;
                }
            }
            // Unregisters itself after the first broadcast it gets, whatever the result, so each
            // authorizeWeibo call is matched by one registration.
            try {
                BaiduTravelApp.getContext().unregisterReceiver(weiboReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Maps the Weixin result code to a notify call for the channel in currentType: 0 to success,
     * -2 to cancel, -4 to error. Other codes are ignored.
     */
    private BroadcastReceiver weixinReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("weixin_callback".equals(action)) {
                int code = intent.getIntExtra("resCode", -1000);
                switch (code) {
                    case 0:
                        notifyShareSuccess(currentType);
                        break;
                    case -2:
                        notifyShareCancel(currentType);
                        break;
                    case -4:
                        notifyShareError(currentType);
                        break;
                    default:
                        break;
                }
            }
            // One-shot like the Weibo receiver: it is registered again by handleWeixinResult for
            // each share that returns 0.
            try {
                BaiduTravelApp.getContext().unregisterReceiver(weixinReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 分享到微信
     */
    private void shareToWeixin() {
        // Returns silently when the activity is gone; no notify method runs, so proceed is not
        // called again.
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        
        final Context context = BaiduTravelApp.getContext();
        int result;
        // Title and abstract are computed once up front and captured by the image callbacks below,
        // so both see the same text.
        final String title = shareWriting.getTitle(currentType, context, entity);
        final String content = shareWriting.getAbstract(currentType, context, entity);
        // Only bit 4 goes to the timeline; bit 2 shares to a friend.
        final boolean toTimeline = currentType == 4;
        if (!TextUtils.isEmpty(entity.url)) {
            // webUrl分享
            int urlLength = entity.url.length();
            // A '#' at index 0 is not split off, because the check below requires a position above
            // zero.
            int postionInUrl = entity.url.indexOf("#");
            String jumpTag = "";
            if (postionInUrl != -1 && postionInUrl > 0) {
                jumpTag = entity.url.substring(postionInUrl, urlLength);
                entity.url = entity.url.substring(0, postionInUrl);
            }
            if (entity.url.indexOf("?") == -1) {
                entity.url = entity.url + "?isshare=1" + "&fr=wechat" + jumpTag;
            } else {
                entity.url = entity.url + "&isshare=1" + "&fr=wechat" + jumpTag;
            }
            LogUtil.i("SNSShareDialog", "webUrl =" + entity.url);

            // A ready thumbnail is shared at once; otherwise imageUrl is loaded as an 80x80
            // thumbnail first.
            if (entity.thumbnail != null) {
                result = WeixinSharingHelper.getInstance(context).shareWebPage(title, content, entity.url,
                        entity.thumbnail, toTimeline);
                handleWeixinResult(result);
            } else {
                // Every outcome of the load still shares the web page; a cancelled or failed load
                // just sends a null thumbnail.
                ImageUtils.loadImage(entity.imageUrl, new ImageSize(80, 80),
                        ImageUtils.getEmptyDisplayImageOptions(), new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                super.onLoadingComplete(imageUri, view, loadedImage);
                                if (loadedImage != null) {
                                    LogUtil.d("SNSShareDialog", "weixin load thumbnail : " + ImageUtils.getBitmapSize(loadedImage));
                                }

                                int result2 = WeixinSharingHelper.getInstance(context).shareWebPage(title, content,
                                        entity.url, loadedImage, toTimeline);
                                handleWeixinResult(result2);
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {
                                super.onLoadingCancelled(imageUri, view);
                                LogUtil.e("SNSShareDialog", "weixin load thumbnail cancel: " + imageUri);
                                int result2 = WeixinSharingHelper.getInstance(context).shareWebPage(title, content,
                                        entity.url, null, toTimeline);
                                handleWeixinResult(result2);
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                super.onLoadingFailed(imageUri, view, failReason);
                                LogUtil.e("SNSShareDialog", "weixin load thumbnail error: " + imageUri);
                                int result2 = WeixinSharingHelper.getInstance(context).shareWebPage(title, content,
                                        entity.url, null, toTimeline);
                                handleWeixinResult(result2);
                            }
                        });
            }
        } else if (entity.bigPicUrl != null && entity.bigPicUrl.startsWith("http")) {
            LogUtil.i("SNSShareDialog", "" + entity.bigPicUrl);
            // A remote big picture is downloaded first, so Weixin can be given the path of the
            // image file in the loader's disk cache.
            ImageUtils.loadImage(entity.bigPicUrl, ImageUtils.getEmptyDisplayImageOptions(),
                    new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            int result2 = WeixinSharingHelper.getInstance(context).shareWebPage(title, content,
                                    entity.url, null, toTimeline);
                            handleWeixinResult(result2);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            // With a null imageUri nothing is shared, and handleWeixinResult is
                            // not reached.
                            if (imageUri != null) {
                                String localImagePath = ImageUtils.getDiskImageFile(imageUri).getAbsolutePath();
                                int result2 = WeixinSharingHelper.getInstance(
                                        BaiduTravelApp.getContext()).shareImage(content, localImagePath, toTimeline);
                                handleWeixinResult(result2);
                            }
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                            int result2 = WeixinSharingHelper.getInstance(context).shareWebPage(title, content,
                                    entity.url, null, toTimeline);
                            handleWeixinResult(result2);
                        }
                    });
        } else {
            // A non-http bigPicUrl, or a null one, is passed to shareImage as it is, as a local
            // image path.
            result = WeixinSharingHelper.getInstance(BaiduTravelApp.getContext()).shareImage(content,
                    entity.bigPicUrl, toTimeline);
            handleWeixinResult(result);
        }
    }

    /**
     * Handles the code returned by WeixinSharingHelper: 1, 2 and 3 open an explanation dialog, 4
     * shows a toast, -1 reports an error for currentType, and 0 waits for the Weixin callback
     * broadcast.
     */
    void handleWeixinResult(int result) {
        switch (result) {
            case 1:
                showResultDialog(R.string.home_unsupport_wxsharing);
                break;
            case 2:
            case 3:
                showResultDialog(R.string.home_uninstall_weixin);
                break;
            case -1:
                Log.e("SNSShareDialog", "Maybe, sharing weixin failed!");
                notifyShareError(currentType);
                break;
            case 0:
                // 等待微信回调分享结果
                IntentFilter filter = new IntentFilter("weixin_callback");
                // Registered only after a successful hand-off, so each weixinReceiver registration
                // pairs with one expected callback.
                BaiduTravelApp.getContext().registerReceiver(weixinReceiver, filter);
                break;
            case 4:
                DialogUtils.showToast(R.string.timeline_unsupport);
                break;
            default:
                break;
        }
    }

    /**
     * 分享到微博
     */
    void shareToWeibo() {
        // Also reached from the auth receiver, so the token is read again here and not assumed
        // valid.
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        // Shown before the token check, so even the invalid-token error leaves the dialog up until
        // proceed finds nothing pending.
        showProgress();
        StatusesAPI statusesAPI;
        Oauth2AccessToken oauth2AccessToken = readAccessToken(activity);
        if (oauth2AccessToken != null && oauth2AccessToken.isSessionValid()) {
            statusesAPI = new StatusesAPI(oauth2AccessToken);
        } else {
            notifyShareError(1);
            return;
        }
        // Both outcomes go back through notify methods, which switch to the UI thread before
        // proceed runs.
        final RequestListener mListener = new RequestListener() {
            @Override
            public void onComplete(String response) {
                notifyShareSuccess(1);
            }

            @Override
            public void onWeiboException(WeiboException e) {
                notifyShareError(1);
                LogUtil.i("SNSShareDialog", e.toString());
            }
        };

        String content = shareWriting.getAbstract(1, BaiduTravelApp.getContext(), entity);
        if (!TextUtils.isEmpty(content)) {
            // 给内容中的每个链接加上分享来源参数，锚点保留在末尾
            int httpPosition = content.indexOf("http");
            while (httpPosition != -1) {
                // A link is taken to end at the next space, or at the end of the text when no
                // space follows.
                int blankPosition = content.indexOf(" ", httpPosition);
                int urlEnd = blankPosition == -1 ? content.length() : blankPosition;
                String jumpTag = "";
                int postionInHttp = content.indexOf("#", httpPosition);
                // The fragment counts only if its '#' lies inside the current link.
                if (postionInHttp != -1 && postionInHttp < urlEnd) {
                    jumpTag = content.substring(postionInHttp, urlEnd);
                }

                // The last link reaches the end of the text, so the parameters go at the very end
                // and the loop stops.
                if (blankPosition == -1) {
                    int positionInHttp = content.indexOf("?", httpPosition);
                    if (positionInHttp == -1) {
                        content = content.replace(jumpTag, "") + "?isshare=1" + "&fr=sina" + jumpTag;
                    } else {
                        content = content.replace(jumpTag, "") + "&isshare=1" + "&fr=sina" + jumpTag;
                    }
                    break;
                } else {
                    String contentSub = content.substring(0, blankPosition);
                    // The '?' search is limited to the text before the space, so a '?' in a later
                    // link is not mistaken for this link's query.
                    int positionInHttp = contentSub.indexOf("?", httpPosition);
                    if (positionInHttp == -1) {
                        contentSub = contentSub.replace(jumpTag, "") + "?isshare=1" + "&fr=sina" + jumpTag;
                    } else {
                        contentSub = contentSub.replace(jumpTag, "") + "&isshare=1" + "&fr=sina" + jumpTag;
                    }
                    content = contentSub + content.substring(blankPosition);
                    // The search resumes after the rewritten prefix, so a link that has been
                    // decorated is never matched twice.
                    httpPosition = content.indexOf("http", contentSub.length());
                }
            }
        }
        LogUtil.i("SNSShareDialog", "content=" + content);
        if (!TextUtils.isEmpty(entity.bigPicUrl)) {
            LogUtil.i("SNSShareDialog", "mShareEntity.bigPicUrl=" + entity.bigPicUrl);
            // A remote picture goes by URL through uploadUrlText, while a local one is decoded and
            // uploaded as a bitmap.
            if (HttpUtils.isHttp(entity.bigPicUrl)) {
                statusesAPI.uploadUrlText(content, entity.bigPicUrl, null, "0.0", "0.0", mListener);
            } else {
                final StatusesAPI statusesAPIF = statusesAPI;
                final String finalContent = content;
                // A null bitmap, a cancel and a failure all report an error for Weibo, so the run
                // still moves on to the next channel.
                ImageUtils.loadImage(entity.bigPicUrl,
                        ImageUtils.getEmptyDisplayImageOptions(), new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                super.onLoadingComplete(imageUri, view, loadedImage);
                                if (loadedImage != null) {
                                    statusesAPIF.upload(finalContent, loadedImage, "", "",
                                            mListener);
                                } else {
                                    LogUtil.i("SNSShareDialog", "loadedImage=null");
                                    notifyShareError(1);
                                }
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {
                                super.onLoadingCancelled(imageUri, view);
                                LogUtil.e("SNSShareDialog", "weibo load picture cancel: " + imageUri);
                                notifyShareError(1);
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                super.onLoadingFailed(imageUri, view, failReason);
                                LogUtil.e("SNSShareDialog", "weibo load picture error: " + imageUri);
                                notifyShareError(1);
                            }
                        });

            }
        } else {
            // With no picture, only the rewritten text is posted.
            statusesAPI.update(content, "0.0", "0.0", mListener);
        }
    }
    
    /**
     * Reports the whole mask, not a single channel.
     */
    private void notifyShareStart() {
        if (listener != null) {
            listener.onShareStart(shareType);
        }
    }
    
    /**
     * Does nothing when the activity is gone, since the toast, the listener and proceed all run
     * inside the posted Runnable.
     */
    void notifyShareSuccess(final int type) { 
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    DialogUtils.showToast(getString3(R.string.home_share_succeeded));
                    if (listener != null) {
                        listener.onShareSuccess(type);
                    }
                    // Starts the next pending channel, or completion, so every callback that
                    // arrives keeps the chain moving.
                    proceed();
                }
            });
        }
        
    }

    /**
     * Same flow as success: a failed channel is not retried, because its bit was cleared before it
     * started.
     */
    void notifyShareError(final int type) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    DialogUtils.showToast(getString3(R.string.home_share_failed));
                    if (listener != null) {
                        listener.onShareError(type);
                    }
                    proceed();
                }
            });
        }
    }
    
    /**
     * Only toasts and moves on; the listener gets no callback for a cancel.
     */
    void notifyShareCancel(final int type) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    DialogUtils.showToast(getString3(R.string.home_share_cancelled));
                    proceed();
                }
            });
        }
        
    }

    /**
     * Created once with the current activity and reused; the arguments make it indeterminate and
     * cancelable.
     */
    private void showProgress() {
        if (progressDialog == null) {
            progressDialog = ProgressDialog.show(getActivity(), getString3(R.string.home_share_to),
                    getString3(R.string.home_wait), true, true);
        }
        progressDialog.show();
    }
    
    /**
     * Setting it to null makes the next showProgress create a new dialog for the next run.
     */
    private void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * The positive button passes a fixed Weixin web address to WindowControl.startWap; the
     * negative button only logs.
     */
    private void showResultDialog(int resId) {
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        
        new AlertDialog.Builder(activity).setTitle(getString3(R.string.main_dialog_title))
                .setMessage(getString3(resId)).setIcon(R.drawable.exit_icon)
                .setPositiveButton(getString3(R.string.home_dialog_button_ok), new OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        WindowControl.startWap("http://weixin.qq.com", activity);
                    }

                }).setNegativeButton(getString3(R.string.home_dialog_button_cancel), new OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        LogUtil.i("SNSShareDialog", "cancel");
                    }
                }).show();
    }
    
    /**
     * Delegates to AccessTokenKeeper; both authorizeWeibo and shareToWeibo read the token through
     * here.
     */
    public Oauth2AccessToken readAccessToken(Context context) {
        return AccessTokenKeeper.readAccessToken(context);
    }

}
