/*
 * Holds one shared Handler bound to the main looper, so work posted to it from any thread runs on
 * the UI thread.
 */
package com.bravator.qdayed;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs the panel's delayed work on the main thread.
 */
public class MonitorController {

    public static Handler handler = new Handler(Looper.getMainLooper());
}
