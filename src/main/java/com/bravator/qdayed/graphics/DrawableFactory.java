/*
 * Loads images by numeric id from PNG files beside this class on the classpath and wraps them as
 * drawables. getBackground gives the same image getImage would.
 */
package com.bravator.qdayed.graphics;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Stand-in for the project's hidden images: their real art is not part of this project. Each id is
 * a plain placeholder PNG shipped beside this class: 11 a row's icon (an orange square), 23 the
 * header's arrow (a green triangle), 19 the header's background (dark blue).
 */
public class DrawableFactory {

    /**
     * The name is relative to this class's package: id 19 reads "19.png" from
     * com/bravator/qdayed/graphics.
     */
    public static Drawable getImage(Context context, int id) {
        return new BitmapDrawable(context.getResources(),
                BitmapFactory.decodeStream(DrawableFactory.class.getResourceAsStream(id + ".png")));
    }

    public static Drawable getBackground(Context context, int id) {
        return getImage(context, id);
    }
}
