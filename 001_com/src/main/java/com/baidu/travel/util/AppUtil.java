/*
 * Manages the app's home-screen shortcut, plus a few device and setting checks. installAppShortCut
 * reads the app label and asks shortcutExists whether it is already present. That check finds the
 * home launcher's content provider by its settings permission, builds a favorites URI from it, and
 * queries for a row with that title; the install broadcast is sent only when no such row is found.
 * unInstallAppShortCut broadcasts the matching removal with the same label and launch intent. A
 * single image-loader options object is also built on first use and shared.
 */
package com.baidu.travel.util;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.baidu.travel.R;
import com.baidu.travel.activity.MainActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class AppUtil {

    static final String ACTION_INSTALL_SHORTCUT =
        "com.android.launcher.action.INSTALL_SHORTCUT";
    static final String ACTION_UNINSTALL_SHORTCUT =
        "com.android.launcher.action.UNINSTALL_SHORTCUT";
    /**
     * Sent as false with the install request so the launcher does not add a second copy of the
     * shortcut.
     */
    static final String EXTRA_SHORTCUT_DUPLICATE = "duplicate";
    static final String TABLE_FAVORITES = "favorites";
    static final String PARAMETER_NOTIFY = "notify";
    static final String PERMISSION_READ = "com.android.launcher.permission.READ_SETTINGS";
    static final String PERMISSION_WRITE = "com.android.launcher.permission.WRITE_SETTINGS";

    /**
     * Built on the first call to getDisplayImageOptions and then returned to every caller.
     */
    private static DisplayImageOptions sOptions;

    /**
     * 安装快捷方式
     * @param context
     */
    public static void installAppShortCut(Context context) {
        Intent shortcutIntent = new Intent(ACTION_INSTALL_SHORTCUT);
        // The shortcut launches MainActivity; uninstall passes the same intent so the launcher can
        // match the entry to remove.
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, getLauncherIntent(context));
        String appName = null;

        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo appInfo = packageManager.getApplicationInfo(
                context.getPackageName(), PackageManager.GET_META_DATA);
            appName = packageManager.getApplicationLabel(appInfo).toString();
        } catch (Exception e) {
            // ignore
        }

        // Install is skipped when the label cannot be read, or when the launcher's favorites
        // already hold a row with that title.
        if (appName == null || shortcutExists(context, appName)) {
            return;
        }

        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, appName);
        shortcutIntent.putExtra(EXTRA_SHORTCUT_DUPLICATE, false);
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
            Intent.ShortcutIconResource.fromContext(context, R.drawable.ic_launcher));

        context.sendBroadcast(shortcutIntent);
    }

    /**
     * 移除快捷方式
     * @param context
     */
    public static void unInstallAppShortCut(Context context) {
        Intent shortcutIntent = new Intent(ACTION_UNINSTALL_SHORTCUT);
        String appName = null;

        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo appInfo = packageManager.getApplicationInfo(
                context.getPackageName(), PackageManager.GET_META_DATA);
            appName = packageManager.getApplicationLabel(appInfo).toString();
        } catch (Exception e) {
            // ignore
        }

        // The removal broadcast goes out whether or not the label lookup succeeded.
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, appName);
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, getLauncherIntent(context));
        context.sendBroadcast(shortcutIntent);
    }

    /**
     * 判断系统中是否存在应用快捷方式
     * @param context
     * @param name
     */
    public static boolean shortcutExists(Context context, String name) {
        boolean result = false;
        Uri contentUri = getLauncherFavoritesContentUri(context);
        // A null URI means no launcher provider was found, so this reports that no shortcut
        // exists.
        if (contentUri == null) {
            return result;
        }

        ContentResolver resolver = context.getContentResolver();
        Cursor c = null;

        try {
            c = resolver.query(contentUri,
                new String[]{ "title", "iconResource" },
                "title=?",
                new String[]{ name },
                null);

            if (c != null) {
                // True when at least one row has the title. A failed query leaves the result
                // false.
                result = c.moveToFirst();
            }
        } catch (Exception e) {
            // ignore
        } finally {
            if (c != null) {
                try { c.close(); } catch (Exception e) {}
            }
        }

        return result;
    }

    /**
     * 判断当前机器是否是flyme系统
     * @return 是返回true
     */
    public static boolean checkFlymeRom() {
        String display = Build.DISPLAY;
        // Lowercases the first space-separated word of the build display string and compares it
        // with "flyme". For example, "Flyme OS" gives "flyme", so the result is true.
        String[] items = display.split(" ");
        if (items == null || items.length < 1) {
            return false;
        }

        String prebuildVersion = items[0];
        if (prebuildVersion == null) {
            return false;
        }

        String convertVersion = prebuildVersion.toLowerCase();

        if (convertVersion != null && convertVersion.equals("flyme")) {
            return true;
        }

        return false;
    }

    /**
     * 返回当前是否设置了不保留活动
     * @param context
     * @return 是则返回true
     */
    public static boolean isAlwaysFinishActivity(Context context) {
        try {
            // Reading without a default throws when the setting is unset, which maps to false. A
            // stored 1 means the developer option that destroys activities on leave is on.
            return Settings.System.getInt(context.getContentResolver(),
                       Settings.System.ALWAYS_FINISH_ACTIVITIES) == 1;
        } catch (Settings.SettingNotFoundException e) {
            return false;
        }
    }

    /**
     * 获取桌面应用ContentProvider授权荷载
     * @param context
     */
    static String getLauncherAuthority(Context context) {
        if (context == null) {
            return null;
        }

        // Resolves the default home activity to learn which package is the launcher.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(
            intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (resolveInfo == null) {
            return null;
        }

        String packageName = resolveInfo.activityInfo.packageName;
        if (packageName == null || packageName.equals("")) {
            return null;
        }

        String authority = null;

        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                packageName, PackageManager.GET_PROVIDERS);

            if (packageInfo == null) {
                return null;
            }

            ProviderInfo[] providers = packageInfo.providers;

            if (providers == null) {
                return null;
            }

            // Takes the first provider whose read or write permission is the launcher settings
            // permission. The result is null if none matches or the package is not found.
            for (ProviderInfo provider : providers) {
                if (PERMISSION_READ.equals(provider.readPermission)
                    || PERMISSION_WRITE.equals(provider.writePermission)) {
                    authority = provider.authority;
                    break;
                }
            }
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            // ignore
        }

        return authority;
    }

    /**
     * 解析ContentProvider的收藏夹URI地址
     * @param context
     * @return android应用查看收藏夹的URI
     */
    static Uri getLauncherFavoritesContentUri(Context context) {
        String authority = getLauncherAuthority(context);
        if (authority == null) {
            return null;
        } else {
            return Uri.parse("content://" + authority + "/" + TABLE_FAVORITES
                + "?" + PARAMETER_NOTIFY + "=true");
        }
    }

    /**
     * 获取应用当前的入口Intent
     * @param context
     * @return 返回以当前应用为入口的Intent
     */
    static Intent getLauncherIntent(Context context) {
        Intent launcherIntent = new Intent(Intent.ACTION_MAIN);
        launcherIntent.setComponent(new ComponentName(context, MainActivity.class.getName()));
        launcherIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        return launcherIntent;
    }

    /**
     * 获取统一的UIL options
     */
    public static DisplayImageOptions getDisplayImageOptions() {
        if (sOptions == null) {
            // Shows the same error image while loading, on failure and for an empty URI. Images
            // are scaled EXACTLY and cached in both memory and disk.
            sOptions = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.error22)
                .showImageOnFail(R.drawable.error22)
                .showImageForEmptyUri(R.drawable.error22)
                .imageScaleType(ImageScaleType.EXACTLY)
                .cacheOnDisc(true)
                .cacheInMemory(true)
                .build();
        }

        return sOptions;
    }
}
