/*
 * Wraps one removeTask call together with its panel and task, so the removal can be handed to a
 * Handler and run later.
 */
package com.bravator.qdayed.ui;

import com.bravator.qdayed.model.ConfigModel;

/**
 * Takes a failed task off the panel.
 */
class FailedTaskRunnable implements Runnable {
    final TaskPanel panel;
    final ConfigModel task;

    FailedTaskRunnable(TaskPanel panel, ConfigModel task) {
        this.panel = panel;
        this.task = task;
    }

    @Override
    public void run() {
        panel.removeTask(task);
    }
}
