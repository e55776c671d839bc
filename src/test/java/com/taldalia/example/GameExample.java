/*
 * Shows the order in which a game uses the SDK: set the listener, initialize with an Activity,
 * take the user object, log in, submit role data and call an extended function by code. The
 * listener prints every event and extended result.
 */
package com.taldalia.example;

import android.app.Activity;

import com.taldalia.sdk.ITaldaLiaSDKListener;
import com.taldalia.sdk.IUser;
import com.taldalia.sdk.TaldaLiaSDK;
import com.taldalia.sdk.UserExtraData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The game's part, run under Robolectric: mvn test -Dtest=GameExample
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {
    @Test
    public void play() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The listener must be set before any call that can produce a result, because results are
        // dropped while it is null.
        TaldaLiaSDK.getInstance().setSDKListener(new ITaldaLiaSDKListener() {
            public void onEvent(int code, boolean success, String msg, String data) {
                System.out.println("event " + code + " success=" + success + " msg=" + msg + " data=" + data);
            }

            public void onExtendedFunctionInterfaceResult(int code, boolean success, String data) {
                System.out.println("result " + code + " success=" + success + " data=" + data);
            }
        });
        TaldaLiaSDK.getInstance().init(activity);
        IUser user = TaldaLiaSDK.getInstance().getUser();
        user.login();
        UserExtraData role = new UserExtraData();
        role.setRoleID("1");
        role.setRoleName("hero");
        role.setServerID(1);
        // Fields left unset keep their defaults, so dataType goes out as 0 and the null strings
        // are left out.
        user.submitExtraData(role);
        // Code 1024 asks for the activation tag. The tests expect it to come back through
        // onExtendedFunctionInterfaceResult as JSON.
        user.extendedFunctionInterface(activity, 1024, "");
    }
}
