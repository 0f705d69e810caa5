/*
 * Builds one task row in code: an icon on the left beside a column with the task name and a status
 * line. The icon starts as a stock placeholder and the status as a fixed initial text until
 * TaskAdapter calls setIcon or a show method. Each show method replaces the whole status text, so
 * whichever runs last decides what the row shows.
 */
package com.bravator.qdayed.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravator.qdayed.graphics.DrawableFactory;
import com.bravator.qdayed.model.ConfigModel;
import com.bravator.qdayed.util.DeviceUtils;
import com.bravator.qdayed.util.StringTable;

public class TaskItemView extends LinearLayout {

    private ConfigModel task;
    private ImageView iconView;
    private TextView titleView;
    private TextView statusView;

    public TaskItemView(Context context, ConfigModel t) {
        super(context);

        this.task = t;

        setOrientation(LinearLayout.VERTICAL);
        setBackgroundColor(0xff38373e);
        setGravity(Gravity.CENTER_VERTICAL);

        LinearLayout sub = new LinearLayout(context);
        sub.setGravity(Gravity.CENTER_VERTICAL);
        // The inner horizontal row fills the width; its height follows the icon and texts.
        addView(sub, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

        iconView = new ImageView(context);
        iconView.setFocusable(false);
        // Placeholder shown until TaskAdapter finds or downloads the real icon.
        iconView.setImageDrawable(DrawableFactory.getImage(context, 11));
        LinearLayout.LayoutParams iparams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        // All four margins are 8 dp converted to pixels for the screen density.
        iparams.topMargin = iparams.bottomMargin = iparams.rightMargin = iparams.leftMargin = DeviceUtils
                .dpToPx(context, 8);
        sub.addView(iconView, iparams);

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams ltParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        // Weight 1 gives the text column all the width left after the icon.
        ltParams.weight = 1;
        ltParams.leftMargin = DeviceUtils.dpToPx(context, 10);
        sub.addView(texts, ltParams);

        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setText(t.name);
        titleView.setTextSize(17);
        LinearLayout.LayoutParams tParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        tParams.bottomMargin = DeviceUtils.dpToPx(context, 2);
        texts.addView(titleView, tParams);
        statusView = new TextView(context);
        statusView.setTextColor(Color.GRAY);
        // Initial status text, kept until a show method replaces it.
        statusView.setText(StringTable.get(77));
        statusView.setTextSize(15);
        texts.addView(statusView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT));
    }

    public void setIcon(Drawable d) {
        iconView.setImageDrawable(d);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void showProgress(int p) {
        // Joins a prefix, the number and a suffix from StringTable; p is inserted as given, with
        // no range check.
        statusView.setText(StringTable.get(589) + p + StringTable.get(121));
    }

    public void showFailed() {
        statusView.setText(StringTable.get(35));
    }

    public void showWaiting() {
        statusView.setText(StringTable.get(52));
    }

    public void showDone() {
        statusView.setText(StringTable.get(50));
    }

}
