/*
 * Finishes the panel's slide-up by setting its task list to GONE once the animation ends, so the
 * list keeps its space while sliding; start and repeat are ignored.
 */
package com.bravator.qdayed.ui;

import android.view.View;
import android.view.animation.Animation;

class HideAnimationListener implements Animation.AnimationListener {
    final TaskPanel panel;

    HideAnimationListener(TaskPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        panel.listView.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
