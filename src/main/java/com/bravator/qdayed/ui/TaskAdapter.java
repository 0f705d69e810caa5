/*
 * Backs the task list in TaskPanel by holding ConfigModel tasks keyed by configId and building a
 * TaskItemView for each. Every row is tagged with its task's configId. updateProgress, markDone,
 * markFailed and markWaiting find the attached row by that tag and change its status text. getView
 * loads a task's icon from a local file or, when the file is missing, starts a download whose
 * DownloadNotifier gets the adapter's RefreshHandler so it can trigger redraws.
 */
package com.bravator.qdayed.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.bravator.qdayed.DownloadNotifier;
import com.bravator.qdayed.NetworkUtil;
import com.bravator.qdayed.b.DownloadTask;
import com.bravator.qdayed.graphics.BitmapDecoder;
import com.bravator.qdayed.model.ConfigModel;
import com.bravator.qdayed.util.DeviceUtils;
import com.bravator.qdayed.util.FileLocator;

import java.io.File;
import java.util.List;

public class TaskAdapter extends BaseAdapter {

    private Context context;
    /**
     * The caller's list itself; addTask and removeTask change it in place.
     */
    private List<ConfigModel> tasks;
    private ListView listView;
    /**
     * Package-visible so ItemClickListener can read it on each click; null until set.
     */
    OnItemClickListener listener;
    /**
     * Built with Handler's no-argument constructor, so it is bound to the Looper of the thread
     * that creates the adapter.
     */
    private Handler handler;

    public TaskAdapter(Context context, List<ConfigModel> tasks, ListView listView) {
        this.handler = new RefreshHandler(this);
        this.context = context;
        this.tasks = tasks;
        this.listView = listView;
    }

    /**
     * A task whose configId is already listed is ignored, so a task given at creation and again
     * here appears once.
     */
    public void addTask(ConfigModel t) {
        for (ConfigModel model : tasks) {
            if (t.configId == model.configId) {
                return;
            }
        }
        tasks.add(t);
        this.notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Removes the first match and breaks at once, so the loop never continues over the list it
     * just changed.
     */
    public void removeTask(ConfigModel t) {
        for (ConfigModel model : tasks) {
            if (model.configId == t.configId) {
                tasks.remove(model);
                this.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Only rows attached to the ListView are searched, so an off-screen task keeps its text;
     * progress is not stored in the model, and a rebuilt row loses it.
     */
    public void updateProgress(ConfigModel t, int p) {
        for (int i = 0; i < listView.getChildCount(); i++) {
            View tview = listView.getChildAt(i);
            int id = (Integer) tview.getTag();
            if (id == t.configId) {
                ((TaskItemView) tview).showProgress(p);
                this.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Sets sortOrder on every listed task with this configId; getView reads 3 back as the done
     * state.
     */
    private void updateStatus(ConfigModel c, int sortOrder) {
        for (ConfigModel model : tasks) {
            if (model.configId == c.configId) {
                model.sortOrder = sortOrder;
            }
        }
    }

    /**
     * Records done in the model before touching the row, so the row still shows done after getView
     * rebuilds it.
     */
    public void markDone(ConfigModel d) {
        updateStatus(d, 3);
        for (int i = 0; i < listView.getChildCount(); i++) {
            View tview = listView.getChildAt(i);
            int id = (Integer) tview.getTag();
            if (id == d.configId) {
                ((TaskItemView) tview).showDone();
                this.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Changes only the visible row's text; the failed state is not stored, so a rebuilt row shows
     * its initial status again.
     */
    public void markFailed(ConfigModel d) {
        for (int i = 0; i < listView.getChildCount(); i++) {
            View tview = listView.getChildAt(i);
            int id = (Integer) tview.getTag();
            if (id == d.configId) {
                ((TaskItemView) tview).showFailed();
                this.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Changes only the visible row's text and stores nothing, so a rebuilt row loses the waiting
     * text.
     */
    public void markWaiting(ConfigModel d) {
        for (int i = 0; i < listView.getChildCount(); i++) {
            View tview = listView.getChildAt(i);
            int id = (Integer) tview.getTag();
            if (id == d.configId) {
                ((TaskItemView) tview).showWaiting();
                this.notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public int getCount() {
        return tasks.size();
    }

    @Override
    public Object getItem(int position) {
        return tasks.get(position);
    }

    /**
     * Positions serve as ids, so a task's id shifts when an earlier task is removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view built for another task would keep that task's status and icon, so only
        // a view bound to this task is reused; the tag and title are rewritten on every bind.
        TaskItemView itemView = (TaskItemView) convertView;
        ConfigModel task = tasks.get(position);
        if (itemView == null || (Integer) itemView.getTag() != task.configId) {
            itemView = new TaskItemView(context, task);
        }

        // The icon file is named from its URL and located per configId; startDownload derives the
        // same path, so a finished download is found on a later bind.
        String fname = DeviceUtils.getFileNameFromUrl(task.iconUrl);
        File f = FileLocator.getFile(context, fname, task.configId);
        if (f == null || !f.exists()) {
            startDownload(task);
        } else {
            Drawable icon = BitmapDecoder.decodeFile(context, f.getAbsolutePath());
            itemView.setIcon(icon);
        }

        itemView.setTag(task.configId);
        itemView.setTitle(task.name);
        // Only sortOrder 3 is turned back into the done text; other values leave the row's current
        // status.
        switch (task.sortOrder) {
        case 3:
            itemView.showDone();
            break;
        }
        // A new listener on each bind ties clicks to the task at this position.
        itemView.setOnClickListener(new ItemClickListener(this, task));

        return itemView;
    }

    private void startDownload(ConfigModel model) {
        String filename = DeviceUtils.getFileNameFromUrl(model.iconUrl);
        File target = FileLocator.getFile(context, filename, model.configId);
        DownloadTask task = new DownloadTask(model.iconUrl, target, 0);
        // The configId tag lets the download be matched to its task.
        task.setTag(model.configId);
        // The notifier gets the task and the adapter's handler, through which it can make the rows
        // redraw.
        DownloadNotifier notifier = new DownloadNotifier(context, model, handler);
        NetworkUtil.dispatchDownload(context, task, notifier);
    }

}
