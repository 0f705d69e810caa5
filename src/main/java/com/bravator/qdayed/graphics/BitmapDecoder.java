/*
 * Turns an image file on disk into a Drawable, or into null.
 */
package com.bravator.qdayed.graphics;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class BitmapDecoder {

    /**
     * Returns null when the file can't be decoded.
     */
    public static Drawable decodeFile(Context context, String path) {
        // BitmapFactory.decodeFile returns null for a missing, unreadable or non-image file, and
        // that null is passed on as the result.
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null)
            return null;
        // Wrapping with the context's resources lets the drawable scale by screen density.
        return new BitmapDrawable(context.getResources(), bitmap);
    }
}
