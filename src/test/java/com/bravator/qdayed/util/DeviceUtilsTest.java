/*
 * Checks DeviceUtils against Robolectric's fake Android services: file names cut from URLs and
 * paths, density and screen size, free storage, the active network, and starting a viewer or
 * another app. Inputs and expected names are built from StringTable tokens, so the expected
 * strings follow the tokens' lengths.
 */
package com.bravator.qdayed.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.webkit.MimeTypeMap;

import com.bravator.qdayed.model.ConfigModel;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DeviceUtilsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The code skips one character past the separator, the real separator's length; the longer
     * placeholder token keeps its tail in the name.
     */
    private static String pieceAfter(int separator, String piece) {
        return StringTable.get(separator).substring(1) + piece;
    }

    @Test
    public void fileNamesTakeTheLastPiece() {
        // With the tokens, the input is "host{797}dir{797}icon" and the expected name is
        // "797}icon{68}": the last piece with get(68) appended.
        assertEquals(pieceAfter(797, "icon") + StringTable.get(68), DeviceUtils.getFileNameFromUrl(
                "host" + StringTable.get(797) + "dir" + StringTable.get(797) + "icon"));
        // Null in gives null out.
        assertNull(DeviceUtils.getFileNameFromUrl(null));
        assertEquals(pieceAfter(794, "apk") + StringTable.get(68), DeviceUtils.getFileNameFromPath(
                "dir" + StringTable.get(794) + "dir" + StringTable.get(794) + "apk"));

        ConfigModel model = new ConfigModel();
        model.url = "host" + StringTable.get(792) + "dir" + StringTable.get(792) + "file";
        // For a task the name comes from its url, with no suffix appended.
        assertEquals(pieceAfter(792, "file"), DeviceUtils.getTaskFileName(model));
        String suffixed = pieceAfter(792, "file" + StringTable.get(793));
        model.url += StringTable.get(793);
        // With get(793) on the end, the expected name drops only the final character:
        // "792}file{793" here.
        assertEquals(suffixed.substring(0, suffixed.length() - 1),
                DeviceUtils.getTaskFileName(model));
    }

    @Test
    public void screenMetricsFollowTheDisplay() {
        // mdpi is density 1, so 35 dp is 35 px and the screen is 320 by 480 px.
        RuntimeEnvironment.setQualifiers("w320dp-h480dp-mdpi");
        assertEquals(35, DeviceUtils.dpToPx(app, 35));
        assertEquals(320, DeviceUtils.getScreenWidth(app));
        assertEquals(480, DeviceUtils.getScreenHeight(app));
        RuntimeEnvironment.setQualifiers("hdpi");
        // hdpi is density 1.5, and 35 × 1.5 = 52.5 is expected as 53, so the value is rounded
        // rather than truncated.
        assertEquals(53, DeviceUtils.dpToPx(app, 35));
    }

    @Test
    public void freeSpaceIsAvailableBlocksTimesBlockSize() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        // Unmounted external storage counts as 0 KB.
        assertEquals(0, DeviceUtils.getExternalAvailableKb());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // registerStats takes total, free and available blocks, and only the 25 available ones
        // count.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 50, 25);
        // The figure is available blocks times block size, in KB: with a 4096-byte block, 25
        // blocks give 100.
        assertEquals(25L * ShadowStatFs.BLOCK_SIZE / 1024, DeviceUtils.getExternalAvailableKb());

        // The data figure is read from the path get(796), so its stats are registered there.
        ShadowStatFs.registerStats(StringTable.get(796), 100, 50, 10);
        assertEquals(10L * ShadowStatFs.BLOCK_SIZE / 1024, DeviceUtils.getDataAvailableKb());
    }

    @Test
    public void networkTypeNameIsTheActiveNetworks() {
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // The type name is set through reflection so the shadow network reports "WIFI".
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf(cm).setActiveNetworkInfo(wifi);
        assertEquals("WIFI", DeviceUtils.getNetworkTypeName(app));
        shadowOf(cm).setActiveNetworkInfo(null);
        // With no active network the name is null.
        assertNull(DeviceUtils.getNetworkTypeName(app));
    }

    @Test
    public void openFileStartsTheViewer() {
        // An empty path or an empty type starts nothing.
        DeviceUtils.openFile(app, "", "image/png");
        DeviceUtils.openFile(app, "/sdcard/a.png", "");
        assertNull(shadowOf(app).getNextStartedActivity());

        // Once MimeTypeMap knows png, the file's extension decides the type: "image/png" is
        // expected although "text/plain" was passed.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("png", "image/png");
        File file = new File("/sdcard/a.png");
        DeviceUtils.openFile(app, file.getPath(), "text/plain");
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.fromFile(file), intent.getData());
        assertEquals("image/png", intent.getType());
        // NEW_TASK must be set to start an activity from the application context.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void launchAppAndIsPackageInstalledAskThePackageManager() {
        // An unknown package neither launches nor counts as installed.
        assertFalse(DeviceUtils.launchApp(app, "com.example.other"));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(DeviceUtils.isPackageInstalled(app, "com.example.other"));

        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.other";
        // getLaunchIntentForPackage resolves an activity with a MAIN action and LAUNCHER category,
        // so both the package and such an activity are registered.
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName("com.example.other", "com.example.other.Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);

        assertTrue(DeviceUtils.isPackageInstalled(app, "com.example.other"));
        assertTrue(DeviceUtils.launchApp(app, "com.example.other"));
        // The started intent targets that activity.
        assertEquals(main, shadowOf(app).getNextStartedActivity().getComponent());
    }
}
