/*
 * Handler that makes the adapter redraw its rows for any message it receives, whatever the message
 * holds.
 */
package com.bravator.qdayed.ui;

import android.os.Handler;
import android.os.Message;

class RefreshHandler extends Handler {
    final TaskAdapter adapter;

    RefreshHandler(TaskAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void handleMessage(Message msg) {
        adapter.notifyDataSetChanged();
    }
}
