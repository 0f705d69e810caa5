/*
 * Drives a TaskPanel hosted in a Robolectric Activity through its public calls and checks the
 * results by reading its view tree: header title, row name and status, row icon size, visibility
 * and click callbacks. Posted UI work runs only when the main looper is idled, so the helpers idle
 * before reading rows, and delayed work on MonitorController.handler is advanced with idleFor.
 * Expected texts are built from StringTable.get, so they match whatever the panel shows for an id.
 * Each test gets a fresh panel from hostPanel.
 */
package com.bravator.qdayed.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravator.qdayed.MonitorController;
import com.bravator.qdayed.graphics.DrawableFactory;
import com.bravator.qdayed.model.ConfigModel;
import com.bravator.qdayed.util.DeviceUtils;
import com.bravator.qdayed.util.FileLocator;
import com.bravator.qdayed.util.StringTable;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TaskPanelTest {

    private TaskPanel panel;

    @Before
    public void hostPanel() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        panel = new TaskPanel(activity);
        activity.setContentView(panel);
        // Runs the work the panel posted while being attached, so each test starts from a settled
        // layout.
        idle();
    }

    static ConfigModel task(int configId, String name) {
        ConfigModel t = new ConfigModel();
        t.configId = configId;
        t.name = name;
        return t;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ViewGroup header() {
        // The header is the second child of the panel's first child. The other helpers rely on
        // this layout and break if it changes.
        return (ViewGroup) ((ViewGroup) panel.getChildAt(0)).getChildAt(1);
    }

    private String title() {
        // The header's third child holds the title text.
        return ((TextView) header().getChildAt(2)).getText().toString();
    }

    private void clickHeader() {
        // A click toggles the list, and idling lets the posted row updates apply.
        header().performClick();
        idle();
    }

    static TextView text(TaskItemView row, int index) {
        // A row's first child is a horizontal layout with the icon at 0 and a text column at 1. In
        // that column, child 0 is the name and child 1 the status.
        LinearLayout texts = (LinearLayout) ((LinearLayout) row.getChildAt(0)).getChildAt(1);
        return (TextView) texts.getChildAt(index);
    }

    static ImageView icon(TaskItemView row) {
        return (ImageView) ((LinearLayout) row.getChildAt(0)).getChildAt(0);
    }

    /**
     * Width in pixels of the placeholder icon 11.
     */
    static final int PLACEHOLDER_WIDTH = 48;

    static int iconWidth(TaskItemView row) {
        // Reads the pixel width of the bitmap now shown, which tells the icon 11 image (48 px)
        // apart from a downloaded one.
        return ((BitmapDrawable) icon(row).getDrawable()).getBitmap().getWidth();
    }

    private TaskItemView row(int configId) {
        // Idles first so the rows reflect the latest calls. Each row's tag is its task's configId
        // as an Integer.
        idle();
        for (int i = 0; i < panel.listView.getChildCount(); i++) {
            View v = panel.listView.getChildAt(i);
            if ((Integer) v.getTag() == configId) {
                return (TaskItemView) v;
            }
        }
        // Null means no row shows that configId, which the removal tests rely on.
        return null;
    }

    private String status(int configId) {
        return text(row(configId), 1).getText().toString();
    }

    @Test
    public void showTaskListsOneRowPerTaskAndTitlesTheHeader() {
        ConfigModel a = task(1, "a");
        panel.showTask(a);
        // With one task the title is its name followed by get(859).
        assertEquals("a" + StringTable.get(859), title());
        clickHeader();
        TaskItemView row = row(1);
        assertEquals("a", text(row, 0).getText().toString());
        assertEquals(StringTable.get(77), status(1));
        // No iconUrl was set, so the row keeps the icon 11 image.
        assertEquals(PLACEHOLDER_WIDTH, iconWidth(row));

        panel.showTask(task(2, "b"));
        // With more tasks, get(858) sits between the newest name and get(859).
        assertEquals("b" + StringTable.get(858) + StringTable.get(859), title());
        panel.showTask(task(3, "c"));
        assertEquals("c" + StringTable.get(858) + StringTable.get(859), title());
        // Showing a new object with configId 2 adds no row, so the count stays at 3.
        panel.showTask(task(2, "b"));
        assertEquals(3, panel.getListCount());
        idle();
        assertEquals(3, panel.listView.getChildCount());
    }

    @Test
    public void showTaskWithProgressShowsThePercent() {
        ConfigModel t = task(1, "a");
        panel.showTask(t);
        clickHeader();
        panel.showTaskWithProgress(t, 42);
        // The status is get(589), then the percent as digits, then get(121).
        assertEquals(StringTable.get(589) + "42" + StringTable.get(121), status(1));
    }

    @Test
    public void showDoneMarksTheRowAndKeepsItWhenRebound() {
        ConfigModel t = task(1, "a");
        panel.showDone(t);
        assertEquals("a" + StringTable.get(860), title());
        // The list was closed, so the row is built afterwards from the stored done state.
        clickHeader();
        assertEquals(StringTable.get(50), status(1));
        // Adding another task rebinds the rows: the first keeps get(50) and the new one shows
        // get(77).
        panel.showTask(task(2, "b"));
        assertEquals(StringTable.get(50), status(1));
        assertEquals(StringTable.get(77), status(2));
    }

    @Test
    public void showFailedRemovesTheTaskThreeSecondsLater() {
        ConfigModel a = task(1, "a");
        ConfigModel b = task(2, "b");
        panel.showTask(a);
        panel.showTask(b);
        clickHeader();
        panel.showFailed(a);
        // The failed status shows at once; the removal waits as delayed work on
        // MonitorController.handler.
        assertEquals(StringTable.get(35), status(1));
        // Advancing that looper by three seconds runs the removal.
        shadowOf(MonitorController.handler.getLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(null, row(1));
        // One task is left, so the panel stays visible.
        assertEquals(View.VISIBLE, panel.getVisibility());

        panel.showFailed(b);
        shadowOf(MonitorController.handler.getLooper()).idleFor(Duration.ofSeconds(3));
        // Removing the last task hides the whole panel.
        assertEquals(View.GONE, panel.getVisibility());
    }

    @Test
    public void updateWaitingMarksTheRowOnlyOnceATaskIsShown() {
        ConfigModel t = task(1, "a");
        panel.updateWaiting(t);
        // A task that was never shown is ignored rather than added.
        assertEquals(0, panel.getListCount());
        panel.showTask(t);
        clickHeader();
        panel.updateWaiting(t);
        assertEquals(StringTable.get(52), status(1));
    }

    @Test
    public void removeTaskDropsTheRowAndHidesThePanelWhenEmpty() {
        ConfigModel a = task(1, "a");
        panel.showTask(a);
        panel.showTask(task(2, "b"));
        clickHeader();
        panel.removeTask(a);
        assertEquals(null, row(1));
        assertEquals(1, panel.getListCount());
        // A different object with configId 2 is removed too, so removal matches by configId, not
        // by identity.
        panel.removeTask(task(2, "b"));
        assertEquals(View.GONE, panel.getVisibility());

        // After the panel empties, the count and the title start over from one task.
        panel.showTask(task(3, "c"));
        assertEquals(1, panel.getListCount());
        assertEquals("c" + StringTable.get(859), title());
    }

    @Test
    public void headerTogglesTheListAndCloseHidesThePanel() {
        ImageView arrow = (ImageView) header().getChildAt(0);
        clickHeader();
        assertEquals(View.VISIBLE, panel.listView.getVisibility());
        // The arrow's rotation is sampled 300 ms after its start. The matrix's m[0] is cos θ and
        // m[3] is sin θ, so 0 and ±1 mean the arrow ends a quarter turn round, in either
        // direction.
        RotateAnimation rotation = (RotateAnimation) arrow.getAnimation();
        Transformation end = new Transformation();
        rotation.getTransformation(rotation.getStartTime() + 300, end);
        float[] m = new float[9];
        end.getMatrix().getValues(m);
        assertEquals(0f, m[0], 0.001f);
        assertEquals(1f, Math.abs(m[3]), 0.001f);

        // On closing, the list stays visible while its animation runs, and becomes GONE only after
        // a second of looper time.
        header().performClick();
        assertEquals(View.VISIBLE, panel.listView.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, panel.listView.getVisibility());

        // The header's fifth child closes the panel, hiding both the panel and the list.
        header().getChildAt(4).performClick();
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(View.GONE, panel.listView.getVisibility());
    }

    @Test
    public void rowClickHandsTheTaskToTheListener() {
        final List<ConfigModel> clicked = new ArrayList<ConfigModel>();
        OnItemClickListener listener = new OnItemClickListener() {
            @Override
            public void onItemClick(ConfigModel c) {
                clicked.add(c);
            }
        };
        ConfigModel a = task(1, "a");
        panel.setOnItemClickListener(listener);
        panel.showTask(a);
        clickHeader();
        row(1).performClick();

        // The second panel shows its task before the listener is set. This checks that rows made
        // earlier still reach a listener set later.
        TaskPanel later = new TaskPanel(panel.getContext());
        ((ViewGroup) panel.getParent()).addView(later);
        ConfigModel b = task(2, "b");
        later.showTask(b);
        later.setOnItemClickListener(listener);
        later.toggleList();
        idle();
        later.listView.getChildAt(0).performClick();

        // The listener receives the very ConfigModel objects that were passed in, in click order.
        assertEquals(2, clicked.size());
        assertSame(a, clicked.get(0));
        assertSame(b, clicked.get(1));
    }

    @Test
    public void downloadsAMissingIconAndShowsIt() throws Exception {
        // The served body is the bytes of 23.png, read from the classpath.
        final byte[] png = DrawableFactory.class.getResourceAsStream("23.png").readAllBytes();
        // Port 0 lets the system choose a free port, which is read back below.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            boolean found = exchange.getRequestURI().getPath().equals("/icon.png");
            // Only /icon.png is found. For any other path, -1 as the length sends a 404 with no
            // body.
            exchange.sendResponseHeaders(found ? 200 : 404, found ? png.length : -1);
            try (OutputStream body = exchange.getResponseBody()) {
                if (found) {
                    body.write(png);
                }
            }
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            ConfigModel missing = task(2, "missing");
            missing.iconUrl = base + "/missing.png";
            ConfigModel good = task(1, "good");
            good.iconUrl = base + "/icon.png";
            panel.showTask(missing);
            panel.showTask(good);
            clickHeader();
            // The download runs on its own thread, so this polls up to 500 times 10 ms, five
            // seconds in all, until row 1's icon is no longer the 48-pixel image. row idles the
            // main looper each time, which delivers the handler's message.
            for (int i = 0; i < 500 && iconWidth(row(1)) == PLACEHOLDER_WIDTH; i++) {
                Thread.sleep(10);
            }
            Bitmap icon = ((BitmapDrawable) icon(row(1)).getDrawable()).getBitmap();
            // 16 by 16 is the size of the served 23.png, which shows the downloaded file is
            // displayed.
            assertEquals(16, icon.getWidth());
            assertEquals(16, icon.getHeight());

            // The 404 made download return false before any file was written. So nothing exists at
            // the missing icon's path, and row 2 keeps the icon 11 image.
            File notFound = FileLocator.getFile(panel.getContext(),
                    DeviceUtils.getFileNameFromUrl(missing.iconUrl), 2);
            assertFalse(notFound.exists());
            assertEquals(PLACEHOLDER_WIDTH, iconWidth(row(2)));
        } finally {
            // The server is stopped even when an assertion fails, which frees the port.
            server.stop(0);
        }
    }
}
