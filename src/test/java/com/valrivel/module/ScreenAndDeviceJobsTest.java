/*
 * Tests UXinGetInfo's device-facing jobs through the ReactTestSupport harness, with Robolectric
 * shadows in place of the device. The shadows cover permissions, the manufacturer, the location
 * provider, the Bluetooth adapter, activity results, toasts, dialogs, started intents and a
 * content resolver cursor. Each test calls module methods and, where needed, plays the system's or
 * the user's part, such as clicking a dialog button or delivering onActivityResult. It then checks
 * what reached the Callback or what was started.
 */
package com.valrivel.module;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.Settings;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.react.bridge.Callback;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.shiwei.share.R;
import com.valrivel.ReactTestSupport;
import com.valrivel.activity.VersionUpdateDetailActivity;
import com.zxing.android.CaptureActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.valrivel.ReactTestSupport.answer;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs that use the screen, the device and other apps, on UXinGetInfo with a resumed activity.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenAndDeviceJobsTest {
    private ReactTestSupport react;
    private UIManagerModule module;
    private ShadowApplication application;

    @Before
    public void setUp() throws Exception {
        react = new ReactTestSupport();
        module = (UIManagerModule) react.module("UXinGetInfo");
        application = shadowOf(RuntimeEnvironment.getApplication());
        // api is static on UIManagerModule, so it is cleared before each test to keep one test's
        // value from reaching the next.
        UIManagerModule.api = null;
    }

    @Test
    public void locationPowerAnswersFromPermissionsAndRom() throws Exception {
        ShadowBuild.setManufacturer("Google");
        // With no grants, the answer depends on the manufacturer: -1 with a request for location
        // permissions for the first one set, and -2 for the second.
        assertEquals(-1, answer(c -> module.checkAppLocationPower(c))[0]);
        // The request holds coarse then fine location, in that order.
        ShadowActivity.PermissionsRequest request = shadowOf(react.activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
                request.requestedPermissions);
        ShadowBuild.setManufacturer("Xiaomi");
        assertEquals(-2, answer(c -> module.checkAppLocationPower(c))[0]);
        // Grants add up: coarse alone answers 0, and coarse plus fine answers 1.
        application.grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        assertEquals(0, answer(c -> module.checkAppLocationPower(c))[0]);
        application.grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        assertEquals(1, answer(c -> module.checkAppLocationPower(c))[0]);
    }

    @Test
    public void gpsPositionComesFromTheLastKnownOrTheFirstUpdate() throws Exception {
        application.grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) react.context.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location(31.2, 121.5));
        // With GPS enabled and a last known fix, the answer comes at once as JSON with lat and
        // lon.
        assertEquals("{\"lat\":31.2,\"lon\":121.5}", answer(c -> module.getMobileGpsPosition(c))[0]);

        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        List<Object> answers = new ArrayList<>();
        // A plain lambda collects every invocation, so the test can count how often the callback
        // fires.
        module.getMobileGpsPosition(args -> answers.add(args[0]));
        // With no last fix, nothing is answered synchronously; the answer waits for a location
        // update.
        assertTrue(answers.isEmpty());
        shadowOf(manager).simulateLocation(location(22.5, 114.1));
        // Two fixes arrive, but the list below holds one answer, from the first.
        shadowOf(manager).simulateLocation(location(23.5, 115.1));
        // Posted callbacks run only when the main looper idles.
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("{\"lat\":22.5,\"lon\":114.1}"), answers);

        application.denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Without the fine grant, the callback is still invoked, and the location source settings
        // screen is started.
        assertNotNull(answer(c -> module.getMobileGpsPosition(c)));
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, application.getNextStartedActivity().getAction());
    }

    private static Location location(double lat, double lon) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    @Test
    public void bluetoothOnAnswersOkElseTheDialogTurnsItOnOrCancels() throws Exception {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        // With Bluetooth on, the answer is ok in the first slot and null in the second; the
        // answers in this test follow that result-then-error pair.
        assertArrayEquals(new Object[]{"ok", null}, answer(c -> module.checkBlue("", c)));

        shadowOf(adapter).setEnabled(false);
        ReactTestSupport.Result cancelled = new ReactTestSupport.Result();
        module.checkBlue("", cancelled);
        // With Bluetooth off, a dialog appears, and its negative button answers cancle in the
        // second slot.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertArrayEquals(new Object[]{null, "cancle"}, cancelled.await(1000));

        ReactTestSupport.Result turnedOn = new ReactTestSupport.Result();
        module.checkBlue("", turnedOn);
        // The positive button turns the adapter on and answers ok.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertArrayEquals(new Object[]{"ok", null}, turnedOn.await(1000));
        assertTrue(adapter.isEnabled());
    }

    @Test
    public void scanCodeComesBackFromTheScannerOrAnError() throws Exception {
        ReactTestSupport.Result scanned = new ReactTestSupport.Result();
        module.getScanResult("", scanned);
        // The scanner is started for a result with request code 1. The test then feeds the result
        // back through the React context, as the platform would.
        ShadowActivity.IntentForResult started = shadowOf(react.activity).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(1, started.requestCode);
        // The scanned text is read from the extra named code.
        react.context.onActivityResult(react.activity, 1, Activity.RESULT_OK, new Intent().putExtra("code", "6901234567892"));
        assertArrayEquals(new Object[]{"6901234567892", null}, scanned.await(1000));

        ReactTestSupport.Result left = new ReactTestSupport.Result();
        module.getScanResult("", left);
        // A cancelled scan with no data answers error in the second slot.
        react.context.onActivityResult(react.activity, 1, Activity.RESULT_CANCELED, null);
        assertArrayEquals(new Object[]{null, "error"}, left.await(1000));
    }

    @Test
    public void pickedPicturePathsFollowCutCompressedAndroidQRealPath() throws Exception {
        ReactTestSupport.Result picked = new ReactTestSupport.Result();
        module.selectPic("", picked);
        ShadowActivity.IntentForResult started = shadowOf(react.activity).getNextStartedActivityForResult();
        assertEquals("com.luck.picture.lib.PictureSelectorActivity", started.intent.getComponent().getClassName());
        assertEquals(PictureConfig.CHOOSE_REQUEST, started.requestCode);

        // The five items fix the path order. b is both cut and compressed and gives its compressed
        // path, so compressed beats cut. a gives its cut path over its androidQ path. After those
        // come the androidQ path (c), the real path (d) and the plain path (e).
        List<LocalMedia> media = new ArrayList<>(Arrays.asList(media("a", true, false, "/q/a", "/real/a"),
                media("b", true, true, "/q/b", "/real/b"), media("c", false, false, "/q/c", "/real/c"),
                media("d", false, false, null, "/real/d"), media("e", false, false, null, null)));
        // putIntentResult wraps the list in a result intent, as the selector returns it.
        react.context.onActivityResult(react.activity, PictureConfig.CHOOSE_REQUEST, Activity.RESULT_OK,
                PictureSelector.putIntentResult(media));
        // The quote swap and the unescaping of \/ only normalise the JSON text for one literal;
        // the results keep the order of the picked list.
        assertEquals("[{'picPath':'/cut/a'},{'picPath':'/compressed/b'},{'picPath':'/q/c'},{'picPath':'/real/d'},"
                + "{'picPath':'/path/e'}]", ((String) picked.await(1000)[0]).replace('"', '\'').replace("\\/", "/"));

        ReactTestSupport.Result cancelled = new ReactTestSupport.Result();
        module.selectPic("", cancelled);
        react.context.onActivityResult(react.activity, PictureConfig.CHOOSE_REQUEST, Activity.RESULT_CANCELED, null);
        // A cancelled picker answers cancle in the second slot.
        assertArrayEquals(new Object[]{null, "cancle"}, cancelled.await(1000));
    }

    private static LocalMedia media(String name, boolean cut, boolean compressed, String androidQ, String real) {
        LocalMedia item = new LocalMedia();
        item.setPath("/path/" + name);
        item.setCut(cut);
        item.setCutPath("/cut/" + name);
        item.setCompressed(compressed);
        item.setCompressPath("/compressed/" + name);
        item.setAndroidQToPath(androidQ);
        item.setRealPath(real);
        return item;
    }

    @Test
    public void activitiesPhoneAndHomeAreStartedWithTheirIntents() throws Exception {
        // Extras come as a JSON array of key/value objects, each becoming a string extra; an empty
        // value stays an empty string.
        module.openActivity(VersionUpdateDetailActivity.class.getName(),
                "[{\"key\":\"from\",\"value\":\"launcher\"},{\"key\":\"info\",\"value\":\"\"}]");
        Intent opened = application.getNextStartedActivity();
        assertEquals(VersionUpdateDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("launcher", opened.getStringExtra("from"));
        assertEquals("", opened.getStringExtra("info"));
        // A class name that does not resolve starts nothing and does not throw.
        module.openActivity("com.valrivel.NoSuchActivity", "[]");
        assertNull(application.getNextStartedActivity());

        // ACTION_DIAL opens the dialer with a tel: URI rather than placing the call.
        module.callTel("10086");
        Intent dial = application.getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());

        // goAndroidHome answers success and starts an intent in the home category.
        assertEquals("success", answer(c -> module.goAndroidHome("", c))[0]);
        assertTrue(application.getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void toastReplacesTheLastAndProgressDialogShowsAndCloses() throws Exception {
        module.showToast("first");
        Toast first = ShadowToast.getLatestToast();
        module.showToast("second");
        // A new toast cancels the previous one instead of queuing behind it.
        assertTrue(shadowOf(first).isCancelled());
        // The toast uses a custom view whose text sits in R.id.tvToast.
        assertEquals("second", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tvToast)).getText());

        module.showProgressDialog("Loading");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Loading", shadowOf((ProgressDialog) dialog).getMessage());
        module.dismissProgressDialog();
        assertFalse(dialog.isShowing());
        // A second dismiss with no dialog showing must not throw.
        module.dismissProgressDialog();
    }

    @Test
    public void weChatLaunchAndShareSendTheirRequests() throws Exception {
        // Under Robolectric, checkWxAppInstall answers 0.
        assertEquals(0, answer(c -> module.checkWxAppInstall(c))[0]);

        List<String> query = new ArrayList<>();
        // The fake cursor records the URI and selection arguments of the query that launchWeiXin
        // makes, so the launch shows up as a content provider query.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).setCursor(new BaseCursor() {
            @Override
            public void setQuery(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
                query.add(uri.toString());
                query.addAll(Arrays.asList(selectionArgs));
            }

            @Override
            public void close() {
            }
        });
        module.launchWeiXin("pages/index?id=1");
        assertEquals("content://com.tencent.mm.sdk.comm.provider/launchWXMiniprogram", query.get(0));
        // The path string given to launchWeiXin appears among the selection arguments.
        assertTrue(query.contains("pages/index?id=1"));

        String share = "{\"url\":\"https://example.com\",\"path\":\"pages/share\",\"title\":\"T\",\"des\":\"D\"}";
        // A successful share answers 1 and starts an activity whose extras carry the title.
        assertEquals(1, answer(c -> module.shareToWeiXin(share, c))[0]);
        Intent sent = application.getNextStartedActivity();
        assertEquals("T", sent.getExtras().getString("_wxobject_title"));
        // The thumbnail bytes are non-empty, although the share JSON names no image.
        assertTrue(sent.getExtras().getByteArray("_wxobject_thumbdata").length > 0);
        // With activity checks on, starting an intent that nothing resolves fails, so the same
        // share now answers 0.
        application.checkActivities(true);
        assertEquals(0, answer(c -> module.shareToWeiXin(share, c))[0]);
    }
}
