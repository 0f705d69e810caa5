/*
 * Builds a TaskPanel with two rows, moves one to a progress state and the other to done, then
 * prints each row's name and status. It reuses TaskPanelTest.text to find the two texts inside a
 * row.
 */
package com.bravator.qdayed.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.bravator.qdayed.model.ConfigModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The host's part: a TaskPanel in an Activity with two tasks, one under way and one done.
 * Run it with: mvn -B test -Dtest=TaskPanelExample
 */
@RunWith(RobolectricTestRunner.class)
public class TaskPanelExample {

    @Test
    public void showTwoTasks() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TaskPanel panel = new TaskPanel(activity);
        activity.setContentView(panel);

        ConfigModel game = new ConfigModel();
        game.configId = 1;
        game.name = "Game";
        ConfigModel reader = new ConfigModel();
        reader.configId = 2;
        reader.name = "Reader";
        panel.showTask(game);
        panel.showTask(reader);
        // Opens the list without a header click. The rows are built only once the main looper runs
        // the work the panel posted.
        panel.toggleList();
        shadowOf(Looper.getMainLooper()).idle();
        // With StringTable's ids the game row then reads "{589}42{121}", as TaskPanelTest expects
        // for 42 percent.
        panel.showTaskWithProgress(game, 42);
        panel.showDone(reader);
        // Idling again applies the progress and done updates before the rows are read.
        shadowOf(Looper.getMainLooper()).idle();

        // Rows are read in list order, printing one line each as "name: status".
        for (int i = 0; i < panel.listView.getChildCount(); i++) {
            TaskItemView row = (TaskItemView) panel.listView.getChildAt(i);
            System.out.println(TaskPanelTest.text(row, 0).getText() + ": "
                    + TaskPanelTest.text(row, 1).getText());
        }
    }
}
