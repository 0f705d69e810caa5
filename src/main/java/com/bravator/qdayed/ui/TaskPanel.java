/*
 * Shows download tasks in a collapsible panel: a header bar with an arrow, a title and a close
 * button sits over a ListView that slides down and up beneath it. Callers report task states
 * through showTask, showTaskWithProgress, showDone, showFailed and updateWaiting. The first four
 * create the TaskAdapter on first use with that task, and each of those four attaches the stored
 * item-click listener again because the adapter may be new. removeTask hides the whole panel and
 * drops the adapter when the last task goes, so the next show call starts a fresh list. Tapping
 * the header toggles the list; the close button hides the panel.
 */
package com.bravator.qdayed.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bravator.qdayed.MonitorController;
import com.bravator.qdayed.graphics.DrawableFactory;
import com.bravator.qdayed.model.ConfigModel;
import com.bravator.qdayed.util.DeviceUtils;
import com.bravator.qdayed.util.StringTable;

import java.util.ArrayList;
import java.util.List;

public class TaskPanel extends LinearLayout implements View.OnClickListener {

    /**
     * Tag values set on the header bar and close button; onClick reads them to tell the two apart.
     */
    private static final int ID_TITLE_DOWN = 1;
    private static final int ID_TITLE_RIGHT = 2;

    /**
     * Static and recomputed by every constructor, so all panels share the value from the last one
     * built.
     */
    private static int headerHeight = 0;

    private Context context;
    private FrameLayout container;
    /**
     * Package-visible so HideAnimationListener can hide it after the slide-up ends.
     */
    ListView listView;
    private LinearLayout headerBar;
    private TextView titleText;
    private ImageView arrowIcon;
    private TaskAdapter adapter;

    private TranslateAnimation slideDown;
    private TranslateAnimation slideUp;

    private OnItemClickListener listener;

    public TaskPanel(Context context) {
        super(context);
        this.context = context;
        // 35 dp in pixels; at density 1.5 this is (int)(52.5 + 0.5) = 53.
        headerHeight = DeviceUtils.dpToPx(context, 35);
        buildAnimations();

        container = new FrameLayout(context);
        addView(container, FrameLayout.LayoutParams.FILL_PARENT,
                FrameLayout.LayoutParams.FILL_PARENT);

        // The list is added before the header, so the FrameLayout draws the header over the list's
        // top edge.
        buildListView();
        buildHeader();
    }

    private void buildHeader() {
        headerBar = new LinearLayout(context);
        headerBar.setGravity(Gravity.CENTER_VERTICAL);
        headerBar.setOrientation(HORIZONTAL);
        headerBar.setBackgroundDrawable(DrawableFactory.getBackground(context, 19));
        headerBar.setTag(ID_TITLE_DOWN);
        container.addView(headerBar, LayoutParams.FILL_PARENT, headerHeight);

        arrowIcon = new ImageView(context);
        arrowIcon.setImageDrawable(DrawableFactory.getImage(context, 23));
        LayoutParams arrowParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        arrowParams.leftMargin = arrowParams.rightMargin = DeviceUtils.dpToPx(context, 5);
        headerBar.addView(arrowIcon, arrowParams);

        LinearLayout splitLine = new LinearLayout(context);
        splitLine.setBackgroundColor(Color.WHITE);
        LayoutParams splitLineParams = new LayoutParams(1, LayoutParams.FILL_PARENT);
        splitLineParams.topMargin = splitLineParams.bottomMargin = DeviceUtils.dpToPx(context, 3);
        headerBar.addView(splitLine, splitLineParams);

        titleText = new TextView(context);
        titleText.setTextSize(16);
        titleText.setTextColor(Color.WHITE);
        LayoutParams texParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        texParams.weight = 1;
        texParams.leftMargin = DeviceUtils.dpToPx(context, 8);
        texParams.topMargin = texParams.bottomMargin = DeviceUtils.dpToPx(context, 5);
        headerBar.addView(titleText, texParams);

        LinearLayout splitLine2 = new LinearLayout(context);
        splitLine2.setBackgroundColor(Color.WHITE);
        LayoutParams splitLineParams2 = new LayoutParams(1, LayoutParams.FILL_PARENT);
        headerBar.addView(splitLine2, splitLineParams2);

        TextView closeButton = new TextView(context);
        closeButton.setTag(ID_TITLE_RIGHT);
        // Close-button label; its tag, not its text, routes taps to hiding the panel.
        closeButton.setText("\u5173\u95ed");
        closeButton.setTextSize(15);
        StateListDrawable sd = new StateListDrawable();
        // Pressed state shows white; otherwise the button uses the same background as the header
        // bar.
        sd.addState(new int[] { android.R.attr.state_pressed }, new ColorDrawable(Color.WHITE));
        sd.addState(new int[] { android.R.attr.state_enabled },
                DrawableFactory.getBackground(context, 19));
        closeButton.setBackgroundDrawable(sd);
        closeButton.setGravity(Gravity.CENTER);
        int hpadding = DeviceUtils.dpToPx(context, 10);
        closeButton.setPadding(hpadding, 0, hpadding, 0);
        LayoutParams closeButtonParams = new LayoutParams(LayoutParams.WRAP_CONTENT, headerHeight);
        closeButtonParams.gravity = Gravity.CENTER;
        headerBar.addView(closeButton, closeButtonParams);
        // Header and button both report to this panel; the button handles its own taps, so they do
        // not also toggle the list.
        closeButton.setOnClickListener(this);
        headerBar.setOnClickListener(this);
    }

    private void buildListView() {
        listView = new ListView(context);
        // Starts hidden; toggleList reveals it.
        listView.setVisibility(View.GONE);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT);
        // The list sits 2 dp higher than the header's height so it tucks under the header; at
        // density 1.5, 53 − 3 = 50 px.
        params.topMargin = headerHeight - DeviceUtils.dpToPx(context, 2);
        container.addView(listView, params);
    }

    private void buildAnimations() {
        // Slides from one own height above (-1.0) into place over 300 ms; slideUp runs the
        // reverse.
        slideDown = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, -1.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f);
        slideDown.setDuration(300L);
        slideUp = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, -1.0f);
        slideUp.setDuration(300L);
    }

    public void toggleList() {
        // Hiding keeps the list VISIBLE during the slide-up; the listener sets it to GONE at the
        // end, and the arrow turns back from 90 to 0 degrees about its centre.
        if (listView.getVisibility() == View.VISIBLE) {
            listView.startAnimation(slideUp);
            // A new listener is attached on each hide, replacing the earlier one.
            slideUp.setAnimationListener(new HideAnimationListener(this));

            RotateAnimation rotation = new RotateAnimation(90, 0, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            rotation.setDuration(300);
            // fillAfter holds the arrow at its end angle, since the view itself is never rotated.
            rotation.setFillAfter(true);
            arrowIcon.startAnimation(rotation);
        } else {
            listView.startAnimation(slideDown);
            // Showing makes the list visible at once so the slide-down is drawn, and turns the
            // arrow to 90 degrees.
            listView.setVisibility(View.VISIBLE);
            RotateAnimation rotation = new RotateAnimation(0, 90, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            rotation.setDuration(300);
            rotation.setFillAfter(true);
            arrowIcon.startAnimation(rotation);
        }
    }

    public void showTask(ConfigModel t) {
        // On first use the adapter is built with t already in it, so the addTask below skips it as
        // a duplicate.
        if (adapter == null) {
            List<ConfigModel> list = new ArrayList<ConfigModel>();
            list.add(t);
            adapter = new TaskAdapter(context, list, listView);
            listView.setAdapter(adapter);
        }
        adapter.addTask(t);
        String more = "";
        // The extra StringTable part is added to the title only when two or more tasks are listed.
        if (adapter.getCount() > 1) {
            more = StringTable.get(858);
        }
        titleText.setText(t.name + more + StringTable.get(859));
        adapter.notifyDataSetChanged();
        if (listener != null) {
            adapter.setOnItemClickListener(listener);
        }
    }

    /**
     * The task's row shows progress only if it is attached to the ListView when updateProgress
     * runs.
     */
    public void showTaskWithProgress(ConfigModel t, int p) {
        if (adapter == null) {
            List<ConfigModel> list = new ArrayList<ConfigModel>();
            list.add(t);
            adapter = new TaskAdapter(context, list, listView);
            listView.setAdapter(adapter);
        } else {
            adapter.addTask(t);
        }
        adapter.updateProgress(t, p);
        if (listener != null) {
            adapter.setOnItemClickListener(listener);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
        if (adapter != null) {
            adapter.setOnItemClickListener(listener);
        }
    }

    /**
     * Counts the ListView's items, which is 0 while no adapter is set.
     */
    public int getListCount() {
        return listView.getCount();
    }

    public void removeTask(ConfigModel t) {
        if (adapter != null) {
            adapter.removeTask(t);
            // With no tasks left the panel hides and the adapter is dropped; the ListView keeps
            // its old adapter until a show call sets a new one.
            if (adapter.getCount() == 0) {
                setVisibility(View.GONE);
                adapter = null;
            }
        }
    }

    public void showDone(ConfigModel d) {
        if (adapter == null) {
            List<ConfigModel> list = new ArrayList<ConfigModel>();
            list.add(d);
            adapter = new TaskAdapter(context, list, listView);
            listView.setAdapter(adapter);
        } else {
            adapter.addTask(d);
        }
        // markDone also records done in the model, so the row keeps it when rebuilt.
        titleText.setText(d.name + StringTable.get(860));
        adapter.markDone(d);
        if (listener != null) {
            adapter.setOnItemClickListener(listener);
        }
    }

    public void showFailed(ConfigModel d) {
        if (adapter == null) {
            List<ConfigModel> list = new ArrayList<ConfigModel>();
            list.add(d);
            adapter = new TaskAdapter(context, list, listView);
            listView.setAdapter(adapter);
        } else {
            adapter.addTask(d);
        }
        adapter.markFailed(d);
        if (listener != null) {
            adapter.setOnItemClickListener(listener);
        }
        // 3000 ms later a FailedTaskRunnable for this panel and task runs on MonitorController's
        // shared handler.
        MonitorController.handler.postDelayed(new FailedTaskRunnable(this, d), 3000);
    }

    public void updateWaiting(ConfigModel d) {
        // Without an adapter no task is listed, so there is no row to update.
        if (adapter != null) {
            adapter.markWaiting(d);
        }
    }

    @Override
    public void onClick(final View v) {
        // Only the header bar and close button use this listener, and both carry an Integer tag.
        int id = (Integer) v.getTag();
        switch (id) {
        case ID_TITLE_DOWN:
            toggleList();
            break;
        case ID_TITLE_RIGHT:
            setVisibility(View.GONE);
            break;
        }
    }

}
