/*
 * Checks PrefsHelper's stored values against Robolectric's in-memory SharedPreferences: a
 * timestamp, a comma-joined id list, a task cache that expires, and channel names that fall back
 * to the app's manifest meta-data. Robolectric starts each test with empty preferences.
 */
package com.bravator.qdayed.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.bravator.qdayed.model.ConfigModel;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrefsHelperTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void timestampRoundTrips() {
        // With nothing stored, the timestamp is 0.
        assertEquals(0, PrefsHelper.getTimestamp(app));
        // A value above the int range checks that it is kept as a long.
        PrefsHelper.saveTimestamp(app, 1234567890123L);
        assertEquals(1234567890123L, PrefsHelper.getTimestamp(app));
    }

    private HashSet<String> ids() {
        // split drops trailing empty strings, so "3,5," gives 3 and 5. Comparing as a set ignores
        // order.
        return new HashSet<String>(Arrays.asList(PrefsHelper.getIdList(app).split(",")));
    }

    @Test
    public void idListMergesWithoutDuplicates() {
        // The list is stored as given, trailing comma included.
        PrefsHelper.setIdList(app, "3,5,");
        assertEquals("3,5,", PrefsHelper.getIdList(app));
        // Adding 5 again leaves a single 5, and adding 7 appends it.
        PrefsHelper.addSavedId(app, 5);
        assertEquals(new HashSet<String>(Arrays.asList("3", "5")), ids());
        PrefsHelper.addSavedId(app, 7);
        assertEquals(new HashSet<String>(Arrays.asList("3", "5", "7")), ids());

        String before = PrefsHelper.getIdList(app);
        // Zero and negative ids return false and leave the stored list as it was.
        assertFalse(PrefsHelper.addSavedId(app, 0));
        assertFalse(PrefsHelper.addSavedId(app, -2));
        assertEquals(before, PrefsHelper.getIdList(app));
    }

    @Test
    public void cachedTasksLastADay() {
        assertNull(PrefsHelper.loadCachedTasks(app));

        // The cache is written straight into the preferences file get(300): a save time under
        // get(301) and one task's JSON under its configId.
        SharedPreferences prefs = app.getSharedPreferences(StringTable.get(300),
                Context.MODE_PRIVATE);
        prefs.edit().putLong(StringTable.get(301), System.currentTimeMillis())
                .putString("7", "{\"configId\":7,\"name\":\"game\",\"iconUrl\":\"http://i\","
                        + "\"url\":\"http://u\",\"sortOrder\":3}")
                .commit();
        // A cache saved just now yields that task with every field parsed.
        ConfigModel[] tasks = PrefsHelper.loadCachedTasks(app);
        assertEquals(1, tasks.length);
        assertEquals(7, tasks[0].configId);
        assertEquals("game", tasks[0].name);
        assertEquals("http://i", tasks[0].iconUrl);
        assertEquals("http://u", tasks[0].url);
        assertEquals(3, tasks[0].sortOrder);

        // Moved 25 hours back, which is 90,000,000 ms, the cache counts as expired and loading
        // gives null.
        prefs.edit().putLong(StringTable.get(301),
                System.currentTimeMillis() - 25 * 60 * 60 * 1000L).commit();
        assertNull(PrefsHelper.loadCachedTasks(app));
    }

    @Test
    public void channelsRoundTripAndFallBackToMetaData() {
        // With no stored value and no meta-data, both channels are null.
        assertNull(PrefsHelper.getChannel(app));
        assertNull(PrefsHelper.getSubChannel(app));

        // Meta-data under get(3) and get(4) supplies the channels when none are saved.
        Bundle meta = new Bundle();
        meta.putString(StringTable.get(3), "market");
        meta.putString(StringTable.get(4), "spring");
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData = meta;
        assertEquals("market", PrefsHelper.getChannel(app));
        assertEquals("spring", PrefsHelper.getSubChannel(app));

        // Saved values then win over meta-data, and the non-ASCII channel checks that it
        // round-trips intact.
        PrefsHelper.saveChannel(app, "\u5e94\u7528\u5b9d");
        PrefsHelper.saveSubChannel(app, "sub 1");
        assertEquals("\u5e94\u7528\u5b9d", PrefsHelper.getChannel(app));
        assertEquals("sub 1", PrefsHelper.getSubChannel(app));
    }
}
