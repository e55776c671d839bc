/*
 * Robolectric tests of the LeLan channel user as the game sees it. They cover account results
 * arriving as event codes, calls and extended-function codes reaching LeLanSDK, plugin dispatch,
 * supported methods and config lookup. Each test installs a listener that records every result in
 * received, then initializes the SDK with a new Activity. LeLanSDK's own log lines, checked
 * through logged, show which call it received.
 */
package com.taldalia.sdk;

import static com.taldalia.sdk.TaldaLiaApplicationTest.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.taldalia.crash.CrashHandler;
import com.taldalia.game.LeLanSDK;
import com.taldalia.sdk.extension.plugin.ITaldaLiaPlugin;
import com.taldalia.sdk.extension.plugin.TaldaLiaPlugins;
import com.taldalia.sdk.utils.AssetsUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LeLanUserTest {
    /**
     * Each entry is code, success and data joined by spaces. The listener leaves onEvent's msg out
     * of the entry.
     */
    private final List<String> received = new ArrayList<>();
    private Activity activity;
    private IUser user;

    /** The integrator's plugin: handles code 2000 only. */
    public static class CodePlugin implements ITaldaLiaPlugin {
        public void onAppAttach(Context context) {
        }

        public boolean handleExtendedFunction(Context ctx, int code, String msg) {
            // Claims code 2000 only, so any other code falls through to LeLanUser's own handling.
            return code == 2000;
        }
    }

    @Before
    public void startGame() {
        TaldaLiaSDK.getInstance().setSDKListener(new ITaldaLiaSDKListener() {
            public void onEvent(int code, boolean success, String msg, String data) {
                received.add(code + " " + success + " " + data);
            }

            public void onExtendedFunctionInterfaceResult(int code, boolean success, String data) {
                received.add(code + " " + success + " " + data);
            }
        });
        activity = Robolectric.buildActivity(Activity.class).create().get();
        TaldaLiaSDK.getInstance().init(activity);
        user = TaldaLiaSDK.getInstance().getUser();
    }

    private void extended(int code, String msg) {
        user.extendedFunctionInterface(activity, code, msg);
    }

    private String last() {
        return received.get(received.size() - 1);
    }

    @Test
    public void initSetsUpLeLanWithTheConfiguredAppId() {
        assertSame(activity, LeLanSDK.getInstance().getContext());
        assertSame(activity, CrashHandler.getmContext());
        // appId 100001 comes from the test channel config and is passed to LeLanSDK.init by
        // initSDK.
        assertTrue(logged("LeLanSDK", "init appId=100001"));
    }

    @Test
    public void accountResultsReachTheGame() {
        user.login();
        // Login data is JSON whose uid and token contain the appId followed by a number. The regex
        // accepts any digits there.
        assertTrue(last().matches("991001 true \\{\"uid\":\"100001_\\d+\",\"token\":\"token_100001_\\d+\"}"));
        user.switchLogin();
        assertTrue(last().startsWith("991002 true {\"uid\""));
        user.realName();
        assertTrue(last().startsWith("991005 true 100001_"));
        user.queryAge(1);
        assertTrue(last().startsWith("991006 true 100001_"));
        user.logout();
        // Logout and exit report empty data. realName after logout fails with null data, which the
        // listener writes as "null".
        assertEquals("991003 true ", last());
        user.realName();
        assertEquals("991005 false null", last());
        user.exit();
        assertEquals("991004 true ", last());
    }

    /** The call reaches LeLanSDK, which logs what it was asked. */
    private void asks(String expected, Runnable call) {
        // The log is cleared first so that only this call's line can match.
        ShadowLog.clear();
        call.run();
        assertTrue(expected, logged("LeLanSDK", expected));
    }

    @Test
    public void valuesAndPagesReachLeLan() {
        UserExtraData role = new UserExtraData();
        role.setRoleName("hero");
        role.setServerID(7);
        // roleID and roleLevel are left unset, so they are null and drop out of the JSON, and
        // dataType keeps its default 0.
        asks("submitGameData {\"dataType\":0,\"roleName\":\"hero\",\"serverID\":7}", () -> user.submitExtraData(role));
        asks("extEventFunc evt", () -> user.extEventFunc("evt"));
        asks("showAccountCenter", () -> assertTrue(user.showAccountCenter()));
        // Each extended code maps to one LeLanSDK action, for example 1016 to the account center
        // and 1018 to a scan. msg, where given, is passed through as the argument.
        asks("showAccountCenter", () -> extended(1016, ""));
        asks("openWebPage {\"type\":\"account\",\"navigation\":1}", () -> user.userExtraMethodEntrance(1));
        asks("openForum", () -> user.userExtraMethodEntrance(6));
        asks("scan qr", () -> user.scanningFunction(activity, "qr"));
        asks("scan scan1018", () -> extended(1018, "scan1018"));
        asks("openLoginManager", () -> extended(1057, ""));
        asks("showVisitorsTime tourist", () -> extended(1001, "tourist"));
        asks("setGameToken gameToken", () -> extended(1005, "gameToken"));
        asks("openWebView view", () -> extended(1011, "view"));
        asks("openWebPage page", () -> extended(1020, "page"));
        asks("openCustomerService", () -> extended(1022, ""));
        asks("openForum", () -> extended(1023, ""));
        asks("setLoginZoneParams zoneParams", () -> extended(1039, "zoneParams"));
        asks("openEcologyInfo rank", () -> extended(1046, "rank"));
        asks("openEcologyRoleInfo role", () -> extended(1047, "role"));
        // None of these calls produces a listener result.
        assertTrue(received.isEmpty());
    }

    @Test
    public void activationTagOrMinusOne() {
        // While logged out the tag is -1. After login it is the appId-prefixed value.
        user.logout();
        extended(1024, "");
        assertEquals("1024 true {\"activation_test_tag_name\":\"-1\"}", last());
        user.login();
        extended(1024, "");
        assertTrue(last().matches("1024 true \\{\"activation_test_tag_name\":\"100001_\\d+\"}"));
    }

    @Test
    public void zonesAnswerThroughTheListener() {
        extended(1037, "zone");
        // Empty zone params fail with a message. Any non-empty text succeeds with empty data.
        extended(1037, "");
        extended(1038, "zone");
        extended(1038, "");
        assertEquals(List.of("1037 true ", "1037 false empty zone params", "1038 true ", "1038 false empty zone params"), received);
    }

    @Test
    public void normalScanReportsOnlyVerifiedAnswers() {
        // Only a JSON answer whose exdata is not the failure text reaches the listener. The
        // failure text and non-JSON input produce nothing.
        extended(1050, "{\"scanType\":2,\"exdata\":\"ok\"}");
        assertEquals(List.of("1050 true {\"scanType\":2,\"exdata\":\"ok\"}"), received);
        extended(1050, "{\"scanType\":2,\"exdata\":\"扫码校验失败\"}");
        extended(1050, "not json");
        assertEquals(1, received.size());
    }

    @Test
    public void dispatchAsksPluginsFirstThenTheSwitch() {
        // Registers CodePlugin through the same config key the app uses, then removes the key. The
        // closing onAppAttach then rebuilds an empty list for later tests.
        AssetsUtils.getInstance().getProperties().setProperty("plugins", CodePlugin.class.getName());
        TaldaLiaPlugins.getInstance().onAppAttach(activity);
        AssetsUtils.getInstance().getProperties().remove("plugins");
        extended(2000, "");
        assertTrue(received.isEmpty());
        // Code 114 reports whether msg names a supported method. switchLgoin is in the list
        // exactly as spelled, and switchLogin is not.
        extended(114, "switchLgoin");
        extended(114, "switchLogin");
        // A code that no plugin or case handles answers false with the text "method not support".
        extended(2001, "");
        assertEquals(List.of("114 true switchLgoin", "114 false switchLogin", "2001 false method not support"), received);
        TaldaLiaPlugins.getInstance().onAppAttach(activity);
    }

    @Test
    public void supportedMethodsAndChannelValues() {
        assertTrue(user.isSupportMethod("scanningFunction"));
        // LeLanUser keeps its own list here, which leaves out showAccountCenter even though
        // LeLanSDKTransfer.supportMethod lists it.
        assertFalse(user.isSupportMethod("showAccountCenter"));
        // The test config gives channel 1001, sub-channel 1, dealer taldalia and an empty AD
        // parameter string.
        assertEquals("1001", user.getCurrChannel(activity));
        assertEquals("1", user.getSubChannel(activity));
        assertEquals("taldalia", user.getChannelDealer(activity));
        assertEquals("", user.getADParams(activity));
    }

    @Test
    public void configFromManifestAndAssets() {
        Bundle metaData = new Bundle();
        metaData.putString("dealer", "shop");
        // Robolectric's shadow lets the test put manifest meta-data on the installed package.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData = metaData;
        assertEquals("shop", LeLanUser.getMetaData(activity, "dealer"));
        // Mode 1 reads manifest meta-data. Mode 2 reads the channel config and works even with a
        // null context. Mode 3, a missing key or an empty key each give an empty string.
        assertEquals("shop", LeLanUser.getConfig(activity, "dealer", 1));
        assertEquals("", LeLanUser.getConfig(activity, "missing", 1));
        assertEquals("100001", LeLanUser.getConfig(null, "appId", 2));
        assertEquals("", LeLanUser.getConfig(activity, "appId", 3));
        assertEquals("", LeLanUser.getConfig(activity, "", 2));
    }
}
