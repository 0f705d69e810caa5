/*
 * Builds intents for viewing a file with a matching app and for launching an installed package.
 */
package com.bravator.qdayed.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;

public class IntentUtils {

    /**
     * A viewer intent for the file, typed by its extension.
     */
    public static Intent getOpenFileIntent(Context context, File file) {
        String name = file.getName();
        // Takes everything after the last dot, lower-cased, so "Photo.PNG" gives "png". With no
        // dot, lastIndexOf is -1, so the whole name becomes the extension.
        String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file),
                MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension));
        // Needed to start an activity from a context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * Null when the package has no launch intent.
     */
    public static Intent getLaunchIntent(Context context, String packageName) {
        return context.getPackageManager().getLaunchIntentForPackage(packageName);
    }
}
