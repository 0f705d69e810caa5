/*
 * Keeps small values in SharedPreferences, opened in private mode with file and key names from
 * StringTable. One file holds a timestamp and a comma-separated id list, another cached
 * ConfigModel JSON, and a third Base64-encoded channel and sub-channel strings. Writes use commit,
 * so every save method returns whether its write succeeded. loadCachedTasks rejects the cache once
 * its saved time is more than a day old, and the channel getters fall back to manifest meta-data
 * under the same key.
 */
package com.bravator.qdayed.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.text.TextUtils;

import com.bravator.qdayed.crypto.Base64Utils;
import com.bravator.qdayed.model.ConfigModel;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class PrefsHelper {

    public static boolean saveTimestamp(Context context, long value) {
        SharedPreferences prefs = context.getSharedPreferences(StringTable.get(902),
                Context.MODE_PRIVATE);
        Editor editor = prefs.edit();
        editor.putLong(StringTable.get(903), value);
        return editor.commit();
    }

    public static long getTimestamp(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(StringTable.get(902),
                Context.MODE_PRIVATE);
        // Gives 0 when no timestamp was saved.
        return prefs.getLong(StringTable.get(903), 0);
    }

    /**
     * Replaces the whole stored id list with the given string as is.
     */
    public static boolean setIdList(Context context, String idList) {
        SharedPreferences prefs = context.getSharedPreferences(StringTable.get(902),
                Context.MODE_PRIVATE);
        Editor editor = prefs.edit();
        editor.putString(StringTable.get(904), idList);
        return editor.commit();
    }

    /**
     * Ids of 0 or below return false with nothing written; the stored ids go into a set, so a
     * repeated id is kept once.
     */
    public static boolean addSavedId(Context context, int id) {
        if (id <= 0)
            return false;

        Set<String> set = new HashSet<String>();
        SharedPreferences prefs = context.getSharedPreferences(StringTable.get(902),
                Context.MODE_PRIVATE);
        String idList = prefs.getString(StringTable.get(904), "");
        if (!TextUtils.isEmpty(idList)) {
            String[] array = idList.split(",");
            for (String idstr : array) {
                // Skips empty parts, such as the one after the trailing comma.
                if (!TextUtils.isEmpty(idstr))
                    set.add(idstr);
            }
        }
        // E.g. stored "3,7," plus 7 gives the set {3,7}, written back as "3,7," or "7,3,": HashSet
        // order, always with a trailing comma.
        set.add(id + "");

        StringBuffer sb = new StringBuffer();
        for (String str : set) {
            sb.append(str).append(",");
        }

        Editor editor = prefs.edit();
        editor.putString(StringTable.get(904), sb.toString());

        return editor.commit();
    }

    public static String getIdList(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(StringTable.get(902),
                Context.MODE_PRIVATE);
        // Gives an empty string when no list was set.
        return prefs.getString(StringTable.get(904), "");
    }

    public static ConfigModel[] loadCachedTasks(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(StringTable.get(300),
                Context.MODE_PRIVATE);
        // A missing time reads as 0, which makes diff huge, so an unset cache counts as expired.
        long cachedtime = prefs.getLong(StringTable.get(301), 0);
        long cur = System.currentTimeMillis();
        long diff = cur - cachedtime;
        // 24*60*60*1000 = 86,400,000 ms; a cache exactly that old still loads.
        if (diff > 24 * 60 * 60 * 1000) {
            return null;
        }

        // Every key except the saved time is read as one task's JSON.
        Set<String> keys = prefs.getAll().keySet();
        List<ConfigModel> list = new ArrayList<ConfigModel>();
        for (String key : keys) {
            if (key.equals(StringTable.get(301)))
                continue;

            String json = prefs.getString(key, null);
            ConfigModel model = new ConfigModel();
            // A parse failure is logged and the model is still added, filled only as far as
            // fromJson got.
            try {
                model.fromJson(new JSONObject(json));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            list.add(model);
        }

        // Gives an empty array, not null, when an unexpired cache holds no tasks.
        ConfigModel[] tasks = list.toArray(new ConfigModel[list.size()]);
        return tasks;
    }

    public static boolean saveChannel(Context context, String channel) {
        SharedPreferences prefs = context.getSharedPreferences(StringTable.get(5),
                Context.MODE_PRIVATE);
        Editor editor = prefs.edit();
        // Stored Base64-encoded; getChannel decodes it on read.
        String base = Base64Utils.encode(channel);
        editor.putString(StringTable.get(3), base);
        return editor.commit();
    }

    public static String getChannel(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(StringTable.get(5),
                Context.MODE_PRIVATE);
        String base = prefs.getString(StringTable.get(3), null);
        String channel = Base64Utils.decode(base);
        // When no stored value decodes, the manifest meta-data value under the same key is used.
        if (channel == null) {
            channel = readMetaChannel(context);
        }
        return channel;
    }

    /**
     * Gives null when the app has no meta-data or no such key; NameNotFoundException is logged and
     * also gives null.
     */
    protected static String readMetaChannel(Context context) {
        String chan = null;
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo != null) {
                Bundle bundle = appInfo.metaData;
                if (bundle != null) {
                    chan = bundle.getString(StringTable.get(3));
                }
            }
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        return chan;
    }

    public static boolean saveSubChannel(Context context, String subChannel) {
        SharedPreferences prefs = context.getSharedPreferences(StringTable.get(5),
                Context.MODE_PRIVATE);
        Editor editor = prefs.edit();
        // Same scheme as saveChannel, under the sub-channel key.
        String base = Base64Utils.encode(subChannel);
        editor.putString(StringTable.get(4), base);
        return editor.commit();
    }

    public static String getSubChannel(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(StringTable.get(5),
                Context.MODE_PRIVATE);
        String base = prefs.getString(StringTable.get(4), null);
        String subChannel = Base64Utils.decode(base);
        // Falls back to manifest meta-data when no stored value decodes.
        if (subChannel == null) {
            subChannel = readMetaSubChannel(context);
        }
        return subChannel;
    }

    /**
     * Same lookup as readMetaChannel, under the sub-channel key.
     */
    protected static String readMetaSubChannel(Context context) {
        String subChan = null;
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo != null) {
                Bundle bundle = appInfo.metaData;
                if (bundle != null) {
                    subChan = bundle.getString(StringTable.get(4));
                }
            }
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        return subChan;
    }

}
