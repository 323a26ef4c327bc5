/*
 * Checks the text, file, storage, network and device jobs of the module registered as UXinGetInfo,
 * each called with a callback the way JavaScript would call it. Every test uses the module fetched
 * in setUp and reads the first value its callback received through answer. A few tests also read
 * the second value, or build a second module to show that state outlives the instance. Bad input
 * is expected to come back as an empty string, while an unknown stored key reads as null.
 */
package com.valrivel.module;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.valrivel.ReactTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Locale;

import static com.valrivel.ReactTestSupport.answer;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs on text, files, stored values and the device's state, called on UXinGetInfo as JavaScript calls them.
 */
@RunWith(RobolectricTestRunner.class)
public class TextAndStorageJobsTest {
    /**
     * Hosts the module and its activity, and is kept so tests can reach react.activity for its
     * files directory and system services.
     */
    private ReactTestSupport react;
    private UIManagerModule module;

    @Before
    public void setUp() throws Exception {
        react = new ReactTestSupport();
        // The module is looked up by its JavaScript name and cast, so tests call its Java methods
        // directly.
        module = (UIManagerModule) react.module("UXinGetInfo");
    }

    @Test
    public void md5IsLowerCaseHexOfTheUtf8Text() throws Exception {
        // The expected digests are lowercase 32-digit hex; the second input checks that non-ASCII
        // text is hashed as its UTF-8 bytes.
        assertEquals("5d41402abc4b2a76b9719d911017c592", answer(c -> module.getMd5Str("hello", c))[0]);
        assertEquals("a7bac2239fcdcb3a067903d8077c4a07", answer(c -> module.getMd5Str("中文", c))[0]);
    }

    @Test
    public void aesDecryptGivesTheEncryptedTextBack() throws Exception {
        // One short input and one longer than a 16-byte block with non-ASCII characters, so both
        // single-block and multi-block texts must round-trip.
        for (String text : new String[]{"hello", "a text longer than one sixteen byte block 中文"}) {
            Object encrypted = answer(c -> module.getAesStr(text, c))[0];
            assertEquals(text, answer(c -> module.desAesStr((String) encrypted, c))[0]);
        }
        // Blank input, and ciphertext that getAesStr did not produce, both come back as an empty
        // string rather than an error.
        assertEquals("", answer(c -> module.getAesStr(" ", c))[0]);
        assertEquals("", answer(c -> module.desAesStr("not base64!", c))[0]);
        assertEquals("", answer(c -> module.desAesStr("YWJj", c))[0]);
    }

    @Test
    public void hexTextLongerThanALongGivesItsDecimalText() throws Exception {
        // Eighteen hex digits are 72 bits, more than a long holds, so the result shows the
        // conversion does not overflow; text with non-hex characters gives an empty string.
        assertEquals("995233225663010240424", answer(c -> module.getTenFromHex("35f3a2b1c4d5e6f7a8", c))[0]);
        assertEquals("", answer(c -> module.getTenFromHex("imei?", c))[0]);
    }

    @Test
    public void savedMessageIsReadBackByANewModule() throws Exception {
        assertEquals("success", answer(c -> module.saveMessage("token", "abc", c))[0]);
        // A second support object builds a new module, so reading "abc" back shows the value is
        // stored outside the module instance; a key never saved reads as null, not "".
        UIManagerModule another = (UIManagerModule) new ReactTestSupport().module("UXinGetInfo");
        assertEquals("abc", answer(c -> another.readMessage("token", c))[0]);
        assertNull(answer(c -> another.readMessage("never-written", c))[0]);
    }

    @Test
    public void fileInfoBlocksAndMd5ComeFromTheFile() throws Exception {
        File file = new File(react.activity.getFilesDir(), "data.bin");
        try (FileOutputStream output = new FileOutputStream(file)) {
            output.write(new byte[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9});
        }
        String path = file.getPath();
        assertEquals("{\"fileName\":\"data.bin\",\"fileSize\":10}", answer(c -> module.getFileInfo(path, c))[0]);
        // readFile takes a block index and a block size: with 10 bytes and size 4, block 0 covers
        // bytes 0–3, block 1 bytes 4–7, block 2 only bytes 8–9 (hence the shorter text), and block
        // 3 starts past the end, so it is empty.
        assertEquals("AAECAw==", answer(c -> module.readFile(path, 0, 4, c))[0]);
        assertEquals("BAUGBw==", answer(c -> module.readFile(path, 1, 4, c))[0]);
        assertEquals("CAk=", answer(c -> module.readFile(path, 2, 4, c))[0]);
        assertEquals("", answer(c -> module.readFile(path, 3, 4, c))[0]);
        // A missing file gives an empty string from both readFile and getFileInfo.
        assertEquals("", answer(c -> module.readFile(path + ".missing", 0, 4, c))[0]);
        assertEquals("", answer(c -> module.getFileInfo(path + ".missing", c))[0]);
        // checkFileMd5 hashes the file's ten bytes; uploadFile with an empty JSON object still
        // answers "success".
        assertEquals("c56bd5480f6e5413cb62a0ad9666613a", answer(c -> module.checkFileMd5(path, c))[0]);
        assertEquals("success", answer(c -> module.uploadFile("{}", c))[0]);
    }

    @Test
    public void netStateFollowsTheConnectedNetworks() throws Exception {
        ConnectivityManager manager = (ConnectivityManager) react.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Mobile is cleared and only Wi-Fi is set connected, so "true" can only come from Wi-Fi;
        // clearing Wi-Fi then leaves no network and gives "false". Both answers are strings, not
        // booleans.
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals("true", answer(c -> module.checkNetState(c))[0]);
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        assertEquals("false", answer(c -> module.checkNetState(c))[0]);
    }

    @Test
    public void languageAndDeviceId() throws Exception {
        // The default locale is JVM-wide, so it is restored in finally to keep later tests from
        // running in Japanese; getLanguage answers just the language code.
        Locale before = Locale.getDefault();
        Locale.setDefault(Locale.JAPAN);
        try {
            assertEquals("ja", answer(c -> module.getLanguage(c))[0]);
        } finally {
            Locale.setDefault(before);
        }
        // The id must be non-empty and the same on a second call, with null as the callback's
        // second value.
        Object deviceId = answer(c -> module.getDeviceId(c))[0];
        assertFalse(((String) deviceId).isEmpty());
        assertArrayEquals(new Object[]{deviceId, null}, answer(c -> module.getDeviceId(c)));
    }
}
