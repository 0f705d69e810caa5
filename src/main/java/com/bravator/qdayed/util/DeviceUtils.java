/*
 * Static helpers for device and file chores: dp-to-pixel conversion, local file names derived from
 * URLs and paths, free storage in KB, network type, opening files, and launching or finding
 * installed apps. The file-name helpers take separators and suffixes from StringTable, so their
 * exact output depends on those entries. No method keeps state between calls.
 */
package com.bravator.qdayed.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.view.WindowManager;

import com.bravator.qdayed.model.ConfigModel;

import java.io.File;
import java.util.List;

public class DeviceUtils {

    public static boolean isCompatibleDevice() {
        if (Build.VERSION.SDK_INT > 15) {
            if (!Build.MODEL.contains("MI"))
                return true;
        }

        return true;
    }

    /**
     * Rounds to the nearest pixel; e.g. 8 dp at density 1.5 gives (int)(12 + 0.5) = 12.
     */
    public static int dpToPx(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    public static String getFileNameFromUrl(String url) {
        if (url == null)
            return null;
        // A null URL gives null; without the separator lastIndexOf returns -1, substring(0) keeps
        // the whole URL, and the suffix is still added.
        int index = url.lastIndexOf(StringTable.get(797));
        String filename = url.substring(index + 1);
        filename = filename + StringTable.get(68);
        return filename;
    }

    /**
     * Takes the trimmed tail of model.url and drops its last character when it ends with a
     * StringTable entry; no suffix is added, and model.url must be non-null.
     */
    public static String getTaskFileName(ConfigModel model) {
        int index = model.url.lastIndexOf(StringTable.get(792));
        String filename = model.url.substring(index + 1);
        filename = filename.trim();
        if (filename.endsWith(StringTable.get(793)))
            filename = filename.substring(0, filename.length() - 1);
        return filename;
    }

    /**
     * Same tail-plus-suffix rule as getFileNameFromUrl, but the name is trimmed and path must be
     * non-null.
     */
    public static String getFileNameFromPath(String path) {
        int index = path.lastIndexOf(StringTable.get(794));
        String filename = path.substring(index + 1);
        filename = filename.trim();
        filename = filename + StringTable.get(68);
        return filename;
    }

    public static void openFile(Context context, String path, String mime) {
        // An empty path or mime returns before anything starts; mime is only checked, never passed
        // on.
        if (TextUtils.isEmpty(path))
            return;
        if (TextUtils.isEmpty(mime))
            return;

        File file = new File(path);
        Intent intent = IntentUtils.getOpenFileIntent(context, file);
        context.startActivity(intent);
    }

    public static long getExternalAvailableKb() {
        boolean sdCardExist = Environment.MEDIA_MOUNTED.equals(
                Environment.getExternalStorageState());
        // Gives 0 KB when external storage is not mounted.
        if (sdCardExist) {
            File sdcardDir = Environment.getExternalStorageDirectory();
            StatFs sf = new StatFs(sdcardDir.getPath());
            long blockSize = sf.getBlockSize();
            long availCount = sf.getAvailableBlocks();
            // Long arithmetic avoids overflow; e.g. 1000 free blocks of 4096 bytes give 4,096,000
            // / 1024 = 4000 KB.
            return availCount * blockSize / 1024;
        } else {
            return 0;
        }
    }

    public static long getDataAvailableKb() {
        // Same block computation for a fixed path taken from StringTable.
        File path = new File(StringTable.get(796));
        StatFs sf = new StatFs(path.getPath());
        long blockSize = sf.getBlockSize();
        long availCount = sf.getAvailableBlocks();
        return availCount * blockSize / 1024;
    }

    public static int getScreenWidth(Context context) {
        return ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getWidth();
    }

    public static int getScreenHeight(Context context) {
        return ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getHeight();
    }

    public static String getNetworkTypeName(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // Gives null when no network is active.
        if (networkInfo == null)
            return null;
        return networkInfo.getTypeName();
    }

    public static boolean launchApp(Context context, String packageName) {
        boolean launched = false;
        // Returns false and starts nothing when IntentUtils gives no launch intent.
        Intent launchIntent = IntentUtils.getLaunchIntent(context, packageName);
        if (launchIntent != null) {
            context.startActivity(launchIntent);
            launched = true;
        }
        return launched;
    }

    public static boolean isPackageInstalled(Context context, String pkgName) {
        // Scans every installed package for an exact name match; pkgName must be non-null.
        List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(
                0);
        for (PackageInfo pInfo : packages) {
            if (pkgName.equals(pInfo.packageName)) {
                return true;
            }
        }
        return false;
    }
}
