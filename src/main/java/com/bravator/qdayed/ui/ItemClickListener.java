/*
 * Click handler for one task row that passes that row's task to the adapter's item-click listener,
 * read at click time, and does nothing while none is set.
 */
package com.bravator.qdayed.ui;

import android.view.View;

import com.bravator.qdayed.model.ConfigModel;

class ItemClickListener implements View.OnClickListener {
    final TaskAdapter adapter;
    final ConfigModel task;

    ItemClickListener(TaskAdapter adapter, ConfigModel task) {
        this.adapter = adapter;
        this.task = task;
    }

    @Override
    public void onClick(View v) {
        if (adapter.listener != null) {
            adapter.listener.onItemClick(task);
        }
    }
}
