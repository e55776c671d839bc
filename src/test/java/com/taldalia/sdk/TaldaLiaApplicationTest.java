/*
 * Robolectric tests check that the running application is the object the SDK singleton holds, that
 * its config was read at start, and that activity lifecycle and host callbacks reach the SDK.
 * Results are observed through the SDK listener, which records event codes, and through ShadowLog
 * entries under the TaldaLiaSDK tag.
 */
package com.taldalia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;

import com.taldalia.sdk.utils.AssetsUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class TaldaLiaApplicationTest {

    /**
     * True once any message logged under the tag contains the text as a substring; false when
     * nothing matches.
     */
    static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text))
                return true;
        }
        return false;
    }

    @Test
    public void startLoadsConfigAndHandsTheApplicationOn() {
        TaldaLiaApplication app = (TaldaLiaApplication) RuntimeEnvironment.getApplication();
        assertSame(app, TaldaLiaApplication.getInstance());
        assertSame(app, TaldaLiaSDK.getInstance().getApplication());
        // This value comes from the properties AssetsUtils has already loaded, so it proves config
        // was read at start.
        assertEquals("100001", AssetsUtils.getInstance().getProperties().getProperty("appId"));
        assertTrue(logged("TaldaLiaSDK", "started com.taldalia.sdk"));
    }

    @Test
    public void resumeIsForegroundAndOnlyTheLastStopIsBackground() {
        List<Integer> events = new ArrayList<>();
        // Only event codes are kept, in arrival order; extended-function results are dropped.
        TaldaLiaSDK.getInstance().setSDKListener(new ITaldaLiaSDKListener() {
            public void onEvent(int code, boolean success, String msg, String data) {
                events.add(code);
            }

            public void onExtendedFunctionInterfaceResult(int code, boolean success, String data) {
            }
        });
        // setup() runs create, start and resume, so the two activities give two 991010 events.
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        // The second activity is still started, so stopping the first adds no event.
        first.pause().stop();
        assertEquals(List.of(991010, 991010), events);
        // No activity is started now, so exactly one 991009 follows.
        second.pause().stop();
        assertEquals(List.of(991010, 991010, 991009), events);
    }

    @Test
    public void hostHooksReachTheSdkAndThePlatformServes() {
        TaldaLiaApplication app = (TaldaLiaApplication) RuntimeEnvironment.getApplication();
        // getIdentifier gives 0 when no string resource of that name exists.
        assertTrue(app.getResources().getIdentifier("LeLanPublicKey", "string", app.getPackageName()) != 0);
        assertNotNull(app.getSystemService(Context.ACTIVITY_SERVICE));
        app.onConfigurationChanged(new Configuration());
        app.onTerminate();
        assertTrue(logged("TaldaLiaSDK", "onAppConfigurationChanged"));
        assertTrue(logged("TaldaLiaSDK", "onTerminate"));
    }
}
