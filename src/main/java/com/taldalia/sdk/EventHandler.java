package com.taldalia.sdk;

import android.app.Activity;

import com.taldalia.sdk.log.TaldaLiaLog;

/**
 * Hands the SDK's events to the game's listener: 991009 app to background, 991010 to foreground,
 * and the codes below for LeLan's results.
 */
public class EventHandler {
    public static final int LOGIN = 991001;
    public static final int SWITCH_ACCOUNT = 991002;
    public static final int LOGOUT = 991003;
    public static final int EXIT = 991004;
    public static final int REAL_NAME = 991005;
    public static final int AGE = 991006;
    private static final EventHandler instance = new EventHandler();

    public static EventHandler getInstance() {
        return instance;
    }

    public void onEvent(Activity activity, int code, boolean success, String msg, String data) {
        TaldaLiaLog.d("onEvent code=" + code + " success=" + success + " msg=" + msg + " data=" + data);
        ITaldaLiaSDKListener listener = TaldaLiaSDK.getInstance().listener;
        if (listener != null) {
            listener.onEvent(code, success, msg, data);
        }
    }
}
