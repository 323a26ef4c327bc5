/*
 * Drives the version update flow: module calls that open the detail screen, how the screen renders
 * the update info, the APK download and installer hand-off, the back and skip buttons, and the
 * hot-update bundle download. Each test gets a fresh module and a local HttpServer on a
 * system-chosen port, started in setUp and stopped in tearDown. Tests register paths on it through
 * serve or createContext and build their addresses with url. The screen is built straight from an
 * info JSON through screen, so its layout can be checked without going through the module.
 */
package com.valrivel.module;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.shiwei.share.R;
import com.sun.net.httpserver.HttpServer;
import com.valrivel.ReactTestSupport;
import com.valrivel.activity.MainActivity;
import com.valrivel.activity.VersionUpdateDetailActivity;
import com.valrivel.util.PluginDownloader;
import com.valrivel.util.StorageUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static com.valrivel.ReactTestSupport.answer;
import static com.valrivel.ReactTestSupport.idleUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Version update and hot update, with files served by an HTTP server on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class VersionUpdateJobsTest {
    /**
     * Activities started by the module are read back from this application's shadow.
     */
    private final Application application = RuntimeEnvironment.getApplication();
    private UIManagerModule module;
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        module = (UIManagerModule) new ReactTestSupport().module("UXinGetInfo");
        // Port 0 lets the system pick a free port; url reads the real one back, so tests never
        // depend on a fixed port.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.start();
    }

    @After
    public void tearDown() {
        // Stopped with no delay, so each test's handlers are gone before the next setUp creates a
        // new server.
        server.stop(0);
    }

    /**
     * Registers a handler that sends the whole body with its exact length and closes the exchange,
     * then returns the full address for path.
     */
    private String serve(String path, byte[] body) {
        server.createContext(path, exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        return url(path);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /**
     * haveNewVersion "1" or "0" picks the new-version or no-version layout, an empty titleColor
     * leaves the default header color, and version_name "2.0" is the value skip stores.
     */
    private static String info(String haveNewVersion, String titleColor, String url, String introUrl) {
        return "{\"haveNewVersion\":\"" + haveNewVersion + "\",\"title\":\"Update\",\"titleColor\":\"" + titleColor
                + "\",\"findNewVersionTip\":\"New: \",\"noNewVersionTip\":\"None\",\"curVersionTip\":\"yours: 1.0\","
                + "\"updateButtonText\":\"Update now\",\"version\":{\"url\":\"" + url + "\",\"describe\":\"Fixes\","
                + "\"intro_url\":\"" + introUrl + "\",\"type\":\"apk\",\"version_name\":\"2.0\"}}";
    }

    /**
     * setup takes the activity through create, start and resume, so its views are already filled
     * when it is returned.
     */
    private VersionUpdateDetailActivity screen(String info, String from) {
        Intent intent = new Intent(application, VersionUpdateDetailActivity.class).putExtra("info", info).putExtra("from", from);
        return Robolectric.buildActivity(VersionUpdateDetailActivity.class, intent).setup().get();
    }

    @Test
    public void updateMessagesOpenTheScreenForANewerVersion() throws Exception {
        // version_id 2 starts the detail screen; its "info" extra is then rendered to check that
        // des reaches the description view.
        assertEquals("success", answer(c -> module.showUpdateVersion("{\"code\":\"1\",\"data\":{\"version_id\":2,"
                + "\"version_no\":\"2.0\",\"des\":\"Fixes\"}}", c))[0]);
        Intent opened = shadowOf(application).getNextStartedActivity();
        assertEquals(VersionUpdateDetailActivity.class.getName(), opened.getComponent().getClassName());
        TextView description = screen(opened.getStringExtra("info"), null).findViewById(R.id.version_des);
        assertEquals("Fixes", description.getText().toString());
        // getNextStartedActivity removes the intent it returns, so null here means version_id 1
        // started nothing new.
        assertEquals("success", answer(c -> module.showUpdateVersion("{\"code\":\"1\",\"data\":{\"version_id\":1}}", c))[0]);
        assertNull(shadowOf(application).getNextStartedActivity());
        // Bad JSON still calls back, with null as the first value and an error as the second.
        Object[] error = answer(c -> module.showUpdateVersion("not json", c));
        assertNull(error[0]);
        assertNotNull(error[1]);

        String info = info("1", "", "", "");
        // callVersionUpdatePage passes the info string unchanged as the screen's "info" extra.
        assertEquals("success", answer(c -> module.callVersionUpdatePage(info, c))[0]);
        assertEquals(info, shadowOf(application).getNextStartedActivity().getStringExtra("info"));
    }

    @Test
    public void screenShowsTheNewVersionOrThatThereIsNone() throws Exception {
        VersionUpdateDetailActivity activity = screen(info("1", "#FF0000", "", "http://127.0.0.1/intro.html"), null);
        assertEquals("Update", ((TextView) activity.findViewById(R.id.title)).getText());
        // The tip is findNewVersionTip + version_name + a full-width comma + curVersionTip: "New:
        // " + "2.0" + "，" + "yours: 1.0"; titleColor "#FF0000" tints the header, and intro_url is
        // loaded in the web view.
        assertEquals("New: 2.0，yours: 1.0", ((TextView) activity.findViewById(R.id.version_tip)).getText());
        assertEquals("Fixes", ((TextView) activity.findViewById(R.id.version_des)).getText());
        Button update = activity.findViewById(R.id.button_lijigengxin);
        assertEquals("Update now", update.getText());
        assertEquals(View.VISIBLE, update.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.button_skiptheversion).getVisibility());
        assertEquals(Color.RED, ((ColorDrawable) activity.findViewById(R.id.header_layout).getBackground()).getColor());
        assertEquals("http://127.0.0.1/intro.html", shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl());

        // With haveNewVersion "0", the tip uses noNewVersionTip, the description and both buttons
        // are hidden, and the empty titleColor gives the header #13BFA2.
        activity = screen(info("0", "", "", ""), null);
        assertEquals("None，yours: 1.0", ((TextView) activity.findViewById(R.id.version_tip)).getText());
        assertEquals(View.GONE, activity.findViewById(R.id.version_des).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.button_lijigengxin).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.button_skiptheversion).getVisibility());
        assertEquals(Color.parseColor("#13BFA2"), ((ColorDrawable) activity.findViewById(R.id.header_layout).getBackground()).getColor());

        // Empty info shows a "No data" toast.
        screen("", null);
        assertEquals("No data", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void updateButtonDownloadsWithProgressThenStartsTheInstallerOnce() throws Exception {
        CountDownLatch rest = new CountDownLatch(1);
        // The handler declares 30000 bytes but sends 10000 and flushes, then waits on the latch,
        // so the download is held part-way and its progress text can be seen. The 5-second await
        // lets the handler finish even if the test never counts down.
        server.createContext("/app.apk", exchange -> {
            exchange.sendResponseHeaders(200, 30000);
            exchange.getResponseBody().write(new byte[10000]);
            exchange.getResponseBody().flush();
            try {
                rest.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            exchange.getResponseBody().write(new byte[20000]);
            exchange.close();
        });
        VersionUpdateDetailActivity activity = screen(info("1", "", url("/app.apk"), ""), null);
        Button update = activity.findViewById(R.id.button_lijigengxin);
        update.performClick();
        // While the download is held, the button reads the downloaded label followed by a
        // percentage, it is disabled, and the skip button is hidden.
        idleUntil(() -> update.getText().toString().startsWith(activity.getString(R.string.yixiazai)), 5000);
        assertTrue(update.getText().toString().matches(activity.getString(R.string.yixiazai) + "\\d+%"));
        assertFalse(update.isEnabled());
        assertEquals(View.GONE, activity.findViewById(R.id.button_skiptheversion).getVisibility());
        // Releasing the latch lets the last 20000 bytes through; the button then shows the
        // completed label, and the saved file holds all 30000.
        rest.countDown();
        idleUntil(() -> update.getText().equals(activity.getString(R.string.xiazaiwancheng)), 5000);
        assertEquals(activity.getString(R.string.xiazaiwancheng), update.getText());
        assertEquals(30000, new File(StorageUtils.getDownloadDir(activity), "app.apk").length());

        // The installer is started for result with request code 10086, as a view intent for an APK
        // on a content URI from the app's file provider; no second intent follows, so it starts
        // once.
        ShadowActivity.IntentForResult installer = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(10086, installer.requestCode);
        assertEquals(Intent.ACTION_VIEW, installer.intent.getAction());
        assertEquals("application/vnd.android.package-archive", installer.intent.getType());
        assertEquals("content", installer.intent.getData().getScheme());
        assertEquals("com.shiwei.share.fileprovider", installer.intent.getData().getAuthority());
        assertTrue(installer.intent.getData().getPath().endsWith("/app.apk"));
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void failedDownloadShowsTheFailureAndTheSkipButtonAgain() throws Exception {
        // No context is registered for /missing.apk, so the server answers 404; the button then
        // shows the failure label and is enabled again, and the skip button comes back.
        VersionUpdateDetailActivity activity = screen(info("1", "", url("/missing.apk"), ""), null);
        Button update = activity.findViewById(R.id.button_lijigengxin);
        update.performClick();
        idleUntil(() -> update.getText().equals(activity.getString(R.string.xiazaishibai)), 5000);
        assertEquals(activity.getString(R.string.xiazaishibai), update.getText());
        assertTrue(update.isEnabled());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.button_skiptheversion).getVisibility());
    }

    @Test
    public void skipStoresTheVersionAndBackDoesNotWhileBothLeaveTheScreen() throws Exception {
        // Opened from "launcher", the back button starts MainActivity, finishes the screen and
        // stores no skipped version.
        VersionUpdateDetailActivity back = screen(info("1", "", "", ""), "launcher");
        back.findViewById(R.id.image_btn_left).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(back).getNextStartedActivity().getComponent().getClassName());
        assertTrue(back.isFinishing());
        assertNull(StorageUtils.read(back, "skipversion"));

        // Skip stores version_name under "skipversion" and finishes; with from null, it starts
        // nothing.
        VersionUpdateDetailActivity skip = screen(info("1", "", "", ""), null);
        skip.findViewById(R.id.button_skiptheversion).performClick();
        assertEquals("2.0", StorageUtils.read(skip, "skipversion"));
        assertNull(shadowOf(skip).getNextStartedActivity());
        assertTrue(skip.isFinishing());
    }

    @Test
    public void downloadedBundleWithItsMd5IsWhatReactNativeLoads() throws Exception {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream output = new ZipOutputStream(zip)) {
            output.putNextEntry(new ZipEntry("index.android.bundle"));
            output.write("console.log('new bundle');".getBytes("UTF-8"));
        }
        // %032x zero-pads the digest, so it stays 32 lowercase hex digits even when its leading
        // bits are zero.
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(zip.toByteArray())));
        String url = serve("/rn.zip", zip.toByteArray());

        // The first hex digit is swapped ('0' becomes '1', anything else becomes '0'), so the
        // checksum differs but keeps its length; for example "a3…" becomes "03…". A mismatch
        // answers "error" and leaves the host's bundle file unset.
        assertArrayEquals(new Object[]{"error", null}, answer(c -> module.downloadRnPlug(url, (md5.startsWith("0") ? "1" : "0") + md5.substring(1), c)));
        assertNull(ReactTestSupport.host("getJSBundleFile"));

        // With the right checksum, the zip is unpacked into the bundle directory, and the host
        // then reports that bundle's path as the file to load.
        assertArrayEquals(new Object[]{"success", null}, answer(c -> module.downloadRnPlug(url, md5, c)));
        File bundle = new File(PluginDownloader.getBundleDir(application), "index.android.bundle");
        assertEquals("console.log('new bundle');", new String(Files.readAllBytes(bundle.toPath()), "UTF-8"));
        assertEquals(bundle.getPath(), ReactTestSupport.host("getJSBundleFile"));
    }
}
