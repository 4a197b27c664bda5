/*
 * Builds AlertDialogs and custom-layout Toasts for the gallery plugin. The two-handler
 * getQueryDialog overloads resolve the message text and default the title to the app name, then
 * pass everything to the title-taking overload, which creates the actual OK/Cancel dialog. The
 * get* dialog methods only create a dialog, so callers must call show() themselves. Toasts take
 * two paths. The context-free showToast overloads reuse one static Toast, built lazily from the
 * context stored by setContext. The context-taking overloads inflate a fresh toast layout on each
 * call. Until setContext has been called, the context-free calls do nothing.
 */
package com.baidu.travel.plugin.gallery;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public class DialogUtils {
    /**
     * Context used by every context-free toast method. While it is null, those methods skip
     * silently instead of failing.
     */
    private static Context mContext;
    /**
     * Single Toast shared by all context-free showToast calls, so a new message rewrites this one
     * toast instead of creating another. It is also the only toast that dismissToast can cancel.
     */
    private static Toast mToast;

    /**
     * Text view inside the shared toast's layout. It being null is the signal that the shared
     * toast has not been built yet.
     */
    private static TextView mToastText;

    /**
     * The shared toast is built from whatever context is stored when it is first needed. A later
     * setContext does not rebuild it, because showToast only builds when mToastText is still null.
     */
    public static void setContext(Context aContext) {
        mContext = aContext;
    }

    /**
     * Convenience overload that yields a cancelable OK/Cancel dialog titled with the app name
     * string.
     */
    public static AlertDialog getQueryDialog(Context aContext, String aMessage,
                                             DialogInterface.OnClickListener aOKHandler,
                                             DialogInterface.OnClickListener aCancelHandler) {
        return getQueryDialog(aContext, aMessage, aOKHandler, aCancelHandler, true);
    }

    /**
     * Looks up the message resource through aContext first, then follows the same path as the
     * String overload, with cancelable set to true.
     */
    public static AlertDialog getQueryDialog(Context aContext, int aMessage,
                                             DialogInterface.OnClickListener aOKHandler,
                                             DialogInterface.OnClickListener aCancelHandler) {
        return getQueryDialog(aContext, aContext.getString(aMessage), aOKHandler, aCancelHandler,
                true);
    }

    /**
     * Three-button dialog: dlg_save on the positive slot, dlg_cancel on the negative slot and
     * dlg_notsave on the neutral slot. It uses the default theme, unlike the Holo light query
     * dialogs.
     */
    public static AlertDialog getQuerySaveDialog(Context aContext, String aMessage,
                                                 DialogInterface.OnClickListener aOKHandler,
                                                 DialogInterface.OnClickListener aCancelHandler,
                                                 DialogInterface.OnClickListener aNotSaveHandler) {
        AlertDialog dialog = new AlertDialog.Builder(aContext)
                .setPositiveButton(R.string.dlg_save, aOKHandler)
                .setNegativeButton(R.string.dlg_cancel, aCancelHandler)
                .setNeutralButton(R.string.dlg_notsave, aNotSaveHandler)
                .setTitle(R.string.app_name).setMessage(aMessage).create();
        // When cancelable, the back key dismisses the dialog without calling any of the three
        // button handlers.
        dialog.setCancelable(true);
        return dialog;
    }

    /**
     * 带有保存和不保存的button的对话框
     *
     * @param aContext        - 上下文
     * @param aMessage        -对话框内容
     * @param aOKHandler      -保存按钮的监听器
     * @param aCancelHandler- 不保存按钮的监听器
     * @param aCancelListener -对话框取消时候的监听器
     */
    public static AlertDialog getSaveQueryDialog(Context aContext, String aMessage,
                                                 DialogInterface.OnClickListener aOKHandler,
                                                 DialogInterface.OnClickListener aCancelHandler,
                                                 DialogInterface.OnCancelListener aCancelListener) {
        // Only two buttons are added, and the listener passed as aCancelHandler goes on the
        // dlg_notsave button. A back-key dismissal reaches aCancelListener instead of either
        // button handler.
        AlertDialog dialog = new AlertDialog.Builder(aContext)
                .setPositiveButton(R.string.dlg_save, aOKHandler)
                .setNeutralButton(R.string.dlg_notsave, aCancelHandler)
                .setTitle(R.string.app_name).setMessage(aMessage).setCancelable(true)
                .setOnCancelListener(aCancelListener).create();
        return dialog;
    }

    /**
     * Fills in the app name as the title and delegates.
     */
    public static AlertDialog getQueryDialog(Context aContext, String aMessage,
                                             DialogInterface.OnClickListener aOKHandler,
                                             DialogInterface.OnClickListener aCancelHandler,
                                             boolean aCancelable) {
        return getQueryDialog(aContext, aContext.getString(R.string.app_name), aMessage, aOKHandler,
                aCancelHandler, aCancelable);
    }

    /**
     * Core OK/Cancel builder on the Holo light theme. Cancel sits on the neutral slot, not the
     * negative one.
     */
    public static AlertDialog getQueryDialog(Context aContext, String aTitle, String aMessage,
                                             DialogInterface.OnClickListener aOKHandler,
                                             DialogInterface.OnClickListener aCancelHandler,
                                             boolean aCancelable) {
        AlertDialog dialog = new AlertDialog.Builder(aContext, AlertDialog.THEME_HOLO_LIGHT)
                .setPositiveButton(R.string.dlg_ok, aOKHandler)
                .setNeutralButton(R.string.dlg_cancel, aCancelHandler).setTitle(aTitle)
                .setMessage(aMessage).create();
        // When false, the back key cannot close the dialog, so the user must press one of the two
        // buttons.
        dialog.setCancelable(aCancelable);
        return dialog;
    }

    /**
     * Same as the core builder, except that both button labels come in as plain strings instead of
     * resources.
     */
    public static AlertDialog getQueryDialog(Context aContext, String aTitle, String aMessage,
                                             String aOk, DialogInterface.OnClickListener aOKHandler,
                                             String aCancel,
                                             DialogInterface.OnClickListener aCancelHandler,
                                             boolean aCancelable) {
        AlertDialog dialog = new AlertDialog.Builder(aContext, AlertDialog.THEME_HOLO_LIGHT)
                .setPositiveButton(aOk, aOKHandler).setNeutralButton(aCancel, aCancelHandler)
                .setTitle(aTitle).setMessage(aMessage).create();
        dialog.setCancelable(aCancelable);
        return dialog;
    }

    /**
     * The title is always the menu_delete string, whatever the message. aIcon is a drawable
     * resource ID shown beside the title.
     */
    public static AlertDialog getIconQueryDialog(Context aContext, String aMessage, int aIcon,
                                                 DialogInterface.OnClickListener aOKHandler,
                                                 DialogInterface.OnClickListener aCancelHandler,
                                                 boolean aCancelable) {
        AlertDialog dialog = new AlertDialog.Builder(aContext, AlertDialog.THEME_HOLO_LIGHT)
                .setPositiveButton(R.string.dlg_ok, aOKHandler)
                .setNeutralButton(R.string.dlg_cancel, aCancelHandler)
                .setTitle(R.string.menu_delete).setMessage(aMessage).setIcon(aIcon).create();
        dialog.setCancelable(aCancelable);
        return dialog;
    }

    /**
     * Same as getIconQueryDialog, but the title comes from the caller.
     */
    public static AlertDialog getIconQueryDialogEx(Context aContext, String aTitle, String aMessage,
                                                   int aIcon,
                                                   DialogInterface.OnClickListener aOKHandler,
                                                   DialogInterface.OnClickListener aCancelHandler,
                                                   boolean aCancelable) {
        AlertDialog dialog = new AlertDialog.Builder(aContext, AlertDialog.THEME_HOLO_LIGHT)
                .setPositiveButton(R.string.dlg_ok, aOKHandler)
                .setNeutralButton(R.string.dlg_cancel, aCancelHandler).setTitle(aTitle)
                .setMessage(aMessage).setIcon(aIcon).create();
        dialog.setCancelable(aCancelable);
        return dialog;
    }

    /**
     * The positive label comes from the resource aOkResID; the cancel label stays dlg_cancel.
     */
    public static AlertDialog getQueryDialog(Context aContext, String aTitle, String aMessage,
                                             int aOkResID, DialogInterface.OnClickListener aOKHandler,
                                             DialogInterface.OnClickListener aCancelHandler,
                                             boolean aCancelable) {
        AlertDialog dialog = new AlertDialog.Builder(aContext, AlertDialog.THEME_HOLO_LIGHT)
                .setPositiveButton(aOkResID, aOKHandler)
                .setNeutralButton(R.string.dlg_cancel, aCancelHandler).setTitle(aTitle)
                .setMessage(aMessage).create();
        dialog.setCancelable(aCancelable);
        return dialog;
    }

    /**
     * Item list dialog with no buttons. aListener gets the tapped item's index as which, so
     * tapping the second entry of {"A","B"} delivers 1.
     */
    public static AlertDialog getMenuDialog(Context aContext, String aTitle, String[] aItems,
                                            DialogInterface.OnClickListener aListener) {
        AlertDialog menuDialog = new AlertDialog.Builder(aContext).setTitle(aTitle)
                .setItems(aItems, aListener).create();
        // Lets a tap outside the list dismiss the menu without calling aListener.
        menuDialog.setCanceledOnTouchOutside(true);
        return menuDialog;
    }

    public static AlertDialog getNotifyDialog(Context aContext, String aMessage) {
        // A no-op listener, so pressing OK only closes the dialog, because AlertDialog buttons
        // dismiss on click.
        return getNotifyDialog(aContext, aMessage, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
    }

    /**
     * Single-button OK dialog titled with the app name. Cancelability is left at the builder
     * default.
     */
    public static AlertDialog getNotifyDialog(Context aContext, String aMessage,
                                              DialogInterface.OnClickListener aOKHandler) {
        AlertDialog dialog = new AlertDialog.Builder(aContext, AlertDialog.THEME_HOLO_LIGHT)
                .setPositiveButton(R.string.dlg_ok, aOKHandler).setTitle(R.string.app_name)
                .setMessage(aMessage).create();
        return dialog;
    }

    public static AlertDialog getNetworkErrQueryDialog(Context aContext, String aMessage,
                                                       DialogInterface.OnClickListener aOKHandler,
                                                       DialogInterface.OnClickListener aCancelHandler) {
        // The positive button is labelled dlg_setting. What it does comes from the caller;
        // showNetworkErrorInfo uses it to open wireless settings.
        AlertDialog dialog = new AlertDialog.Builder(aContext, AlertDialog.THEME_HOLO_LIGHT)
                .setPositiveButton(R.string.dlg_setting, aOKHandler)
                .setNeutralButton(R.string.dlg_cancel, aCancelHandler).setTitle(R.string.app_name)
                .setMessage(aMessage).create();
        dialog.setCancelable(true);
        return dialog;
    }

    /**
     * 显示气泡提示
     *
     * @param textId
     * @param aLong
     */

    public static void showToast(String textId, boolean aLong) {
        // Passes false for isFixer, so the toast goes at the bottom position instead of the
        // centre.
        showToast(textId, aLong, false);
    }

    /**
     * 显示气泡提示
     *
     * @param aText   提示文本
     * @param isLong  是否显示时间较长
     * @param isFixer 是否居中显示
     */

    public static void showToast(String aText, boolean isLong, boolean isFixer) {
        // Without a stored context there is nothing to inflate the layout from, so the call is
        // dropped.
        if (mContext != null) {
            if (mToastText == null) {
                // First use only: inflates mytoast once and keeps the Toast and its text view.
                // Later calls just change text, gravity and duration on the same instance.
                LayoutInflater inflater = (LayoutInflater) mContext
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View layout = inflater.inflate(R.layout.mytoast, null);
                mToast = new Toast(mContext);
                mToastText = (TextView) layout.findViewById(R.id.txtToast);
                mToast.setView(layout);
            }
            mToastText.setText(aText);
            // Gravity is set on every call because the instance is shared. A centred call followed
            // by a normal one has to move the toast back.
            if (isFixer) {
                mToast.setGravity(Gravity.CENTER, 0, 0);
            } else {
                // Bottom placement, raised by a y offset of 100 pixels.
                mToast.setGravity(Gravity.BOTTOM, 0, 100);
            }
            mToast.setDuration(isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
            mToast.show();
        }
    }

    /**
     * Inflates a new layout and shows it at once, returning the Toast so the caller can cancel it
     * later. A null aContext returns null and shows nothing. It uses the toast's default gravity.
     */
    public static Toast showToast(Context aContext, String aMessage, boolean isLong) {
        Toast toast = null;
        if (aContext != null) {

            LayoutInflater inflater = (LayoutInflater) aContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.mytoast, null);
            TextView toastText = (TextView) layout.findViewById(R.id.txtToast);
            toastText.setText(aMessage);
            toast = new Toast(aContext);
            toast.setView(layout);
            toast.setDuration(isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
            toast.show();
        }
        return toast;
    }

    /**
     * 获得Toast，在适恰的地方直接show
     *
     * @param aContext
     * @param id       提示语的字符串ID
     * @param isLong   是否显示比较长的时间
     * @return
     */

    public static Toast getToast(Context aContext, int id, boolean isLong) {
        // Same build as showToast(Context, String, boolean) but not shown; the caller decides
        // when. The text comes from the string resource id through TextView.setText(int).
        Toast toast = null;
        if (aContext != null) {

            LayoutInflater inflater = (LayoutInflater) aContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.mytoast, null);
            TextView toastText = (TextView) layout.findViewById(R.id.txtToast);
            toastText.setText(id);
            toast = new Toast(aContext);
            toast.setView(layout);
            toast.setDuration(isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        }
        return toast;
    }

    /**
     * 同上，不过有过载因为有些字符串不是ID的形式
     *
     * @param aContext
     * @param message
     * @param isLong
     * @return
     */

    public static Toast getToast(Context aContext, String message, boolean isLong) {
        // String-text twin of the resource-ID getToast. It returns null for a null context.
        Toast toast = null;
        if (aContext != null) {

            LayoutInflater inflater = (LayoutInflater) aContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.mytoast, null);
            TextView toastText = (TextView) layout.findViewById(R.id.txtToast);
            toastText.setText(message);
            toast = new Toast(aContext);
            toast.setView(layout);
            toast.setDuration(isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        }
        return toast;
    }

    /**
     * 显示普通的气泡提示
     *
     * @param aContext  上下文
     * @param aResource 提示文本id
     * @return
     */

    public static Toast showToast(Context aContext, int aResource) {
        // The check must come before getString, because aContext.getString would throw on null.
        if (aContext == null) {
            return null;
        }
        String message = aContext.getString(aResource);
        return showToast(aContext, message, false);
    }

    /**
     * 显示气泡提示
     *
     * @param textId
     */

    public static void showToast(String textId) {
        // Short toast on the shared instance at the bottom position.
        showToast(textId, false);
    }

    public static Toast showToast(Context aContext, String aMessage) {
        // Short toast built fresh from aContext.
        return showToast(aContext, aMessage, false);
    }

    public static void showToast(int aResource) {
        // Resolves the resource through the stored context; with no stored context nothing is
        // shown.
        if (mContext != null) {
            showToast(mContext.getString(aResource), false);
        }
    }

    /**
     * 在UI线程显示提示文本
     *
     * @param resId    提示文本id
     * @param aContext activity
     */

    public static void showToastOnUIThread(final int resId, final Context aContext) {
        // Only an Activity offers runOnUiThread, so any other context type, or null, shows
        // nothing. Posting lets a background thread trigger the toast on the UI thread.
        if (aContext != null && aContext instanceof Activity) {
            Activity activity = (Activity) aContext;
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // Runs later on the UI thread and inflates a fresh toast through
                    // showToast(Context, int).
                    DialogUtils.showToast(aContext, resId);
                }
            });
        }
    }

    public static void showNetworkErrorInfo(final Context aContext, boolean aHasVisited) {
        // aHasVisited selects the feedback. When false, a dialog offers a route to wireless
        // settings. When true, only a short toast is shown.
        if (!aHasVisited) {
            getNetworkErrQueryDialog(aContext,
                    aContext.getString(R.string.dlg_networkerr_content),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Starts the settings screen for a result with request code 0, which
                            // is delivered to aContext's onActivityResult. It casts aContext to
                            // Activity, so aContext must be an Activity when the button is
                            // pressed.
                            Intent intent = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
                            ((Activity) aContext).startActivityForResult(intent, 0);
                        }
                    }, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).show();
        } else {
            DialogUtils.showToast(aContext, aContext.getString(R.string.networkerr_message), false);
        }
    }

    /**
     * 显示当加载数据失败时的对话框的消息
     *
     * @param aParent
     */

    public static void showLoadingFailDialog(final Activity aParent) {
        // Both the OK button and a back-key cancel finish aParent, so every way out of this dialog
        // also closes the screen. The dialog is shown immediately.
        new AlertDialog.Builder(aParent)
                .setPositiveButton(R.string.dlg_ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        aParent.finish();
                    }
                }).setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                aParent.finish();
            }
        }).setTitle(R.string.app_name).setMessage(R.string.load_data_fail2).show();
    }

    /**
     * Cancels only the shared static toast. Toasts returned by the context-taking overloads are
     * not reached here.
     */
    public synchronized static void dismissToast() {
        if (mToast != null) {
            mToast.cancel();
        }
    }
}
