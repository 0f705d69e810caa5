/*
 * Converts strings to Base64 and back through their UTF-8 bytes, so non-ASCII text survives the
 * round trip.
 */
package com.bravator.qdayed.crypto;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * UTF-8 text to and from Base64, the encoding of the stored channels.
 */
public class Base64Utils {

    public static String encode(String text) {
        // NO_WRAP keeps the result on one line; the default flags would add a line break every 76
        // characters.
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /**
     * Null in gives null out.
     */
    public static String decode(String base) {
        if (base == null)
            return null;
        return new String(Base64.decode(base, Base64.DEFAULT), StandardCharsets.UTF_8);
    }
}
