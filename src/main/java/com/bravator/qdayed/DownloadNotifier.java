/*
 * Bridges a download's true or false outcome to a Handler. The notifier is built with one task
 * model and one handler. onFinished is called on the download thread and queues a message, so the
 * task is handled on the handler's own looper.
 */
package com.bravator.qdayed;

import android.content.Context;
import android.os.Handler;

import com.bravator.qdayed.model.ConfigModel;

/**
 * Told by NetworkUtil how a task's download ended. Only a good download sends a message, with the
 * task, to the handler; a failed one sends none, so a bad URL is not fetched again and again.
 */
public class DownloadNotifier {

    private ConfigModel model;
    private Handler handler;

    public DownloadNotifier(Context context, ConfigModel model, Handler handler) {
        this.model = model;
        this.handler = handler;
    }

    public void onFinished(boolean ok) {
        if (ok) {
            // The message's what is 0 and its obj is the model given at construction.
            handler.sendMessage(handler.obtainMessage(0, model));
        }
    }
}
