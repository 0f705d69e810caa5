/*
 * Builds the path of a task's file inside the app's internal files folder.
 */
package com.bravator.qdayed.util;

import android.content.Context;

import java.io.File;

/**
 * A task's files lie in the app's own storage, one folder per configId.
 */
public class FileLocator {

    /**
     * Null when fileName is null. The folders are not made here.
     */
    public static File getFile(Context context, String fileName, int configId) {
        if (fileName == null)
            return null;
        // For configId 7 and "icon.png" this gives <filesDir>/7/icon.png; the file itself may not
        // exist yet.
        return new File(new File(context.getFilesDir(), String.valueOf(configId)), fileName);
    }
}
