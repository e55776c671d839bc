/*
 * Maps the channel user's calls onto the LeLanSDK singleton and turns LeLanSDK's asynchronous
 * results into game events. initSDK must run first: it registers the crash context and the
 * callback that turns each result type into an EventHandler code. Most other methods forward one
 * call unchanged. submitGameData first serializes role data to JSON, and supportMethod checks a
 * fixed list of names.
 */
package com.taldalia.sdk;

import android.app.Activity;

import com.taldalia.crash.CrashHandler;
import com.taldalia.game.LeLanSDK;
import com.taldalia.game.listener.LeLanSDKCallback;
import com.taldalia.sdk.utils.Arrays;

import org.json.JSONObject;

import java.util.Properties;

/**
 * Bridge from LeLanUser to LeLanSDK; LeLanSDK's results become events for the game.
 */
public class LeLanSDKTransfer {
    private static final LeLanSDKTransfer instance = new LeLanSDKTransfer();
    // Event code for each LeLanSDKCallback result type.
    private static final int[] EVENT_CODES = {EventHandler.LOGIN, EventHandler.SWITCH_ACCOUNT, EventHandler.LOGOUT,
            EventHandler.EXIT, EventHandler.REAL_NAME, EventHandler.AGE};
    /**
     * These are the names supportMethod accepts. They are compared exactly, including the spelling
     * switchLgoin.
     */
    private static final String[] SDK_METHODS = {"login", "switchLgoin", "logout", "exit", "showAccountCenter",
            "submitGameData", "extEventFunc", "queryAge", "realName", "openForum", "scan", "showVisitorsTime",
            "setGameToken", "openWebView", "openWebPage", "openCustomerService", "getActivationTag"};

    public static LeLanSDKTransfer getInstance() {
        return instance;
    }

    /**
     * TaldaLiaSDK.init must already have stored the Activity. That Activity becomes both the crash
     * context and LeLanSDK's context, and appId is read from the channel properties.
     */
    public void initSDK(Properties channelInfo) {
        Activity activity = TaldaLiaSDK.getInstance().getContext();
        CrashHandler.init(activity);
        LeLanSDK.getInstance().init(activity, channelInfo.getProperty("appId"), new LeLanSDKCallback() {
            @Override
            public void onResult(int type, boolean success, String msg, String data) {
                // type is an index into EVENT_CODES: result type 0 becomes 991001 and type 5
                // becomes 991006. A type outside 0..5 throws ArrayIndexOutOfBoundsException. The
                // Activity is read again when the callback fires.
                EventHandler.getInstance().onEvent(TaldaLiaSDK.getInstance().getContext(), EVENT_CODES[type], success, msg, data);
            }
        });
    }

    public boolean supportMethod(String methodName) {
        return Arrays.contain(SDK_METHODS, methodName);
    }

    public void login() {
        LeLanSDK.getInstance().login();
    }

    /**
     * The result of the switch comes back later through initSDK's callback as SWITCH_ACCOUNT.
     */
    public void switchLgoin() {
        LeLanSDK.getInstance().switchAccount();
    }

    public void logout() {
        LeLanSDK.getInstance().logout();
    }

    public void exit() {
        LeLanSDK.getInstance().exit();
    }

    public void showAccountCenter() {
        LeLanSDK.getInstance().showAccountCenter();
    }

    /**
     * JSONObject.put removes a key whose value is null, so an unset roleID or roleLevel is left
     * out of the JSON. The test accordingly expects only dataType, roleName and serverID.
     */
    public void submitGameData(UserExtraData data) {
        try {
            JSONObject json = new JSONObject();
            json.put("dataType", data.getDataType());
            json.put("roleID", data.getRoleID());
            json.put("roleName", data.getRoleName());
            json.put("roleLevel", data.getRoleLevel());
            json.put("serverID", data.getServerID());
            json.put("serverName", data.getServerName());
            LeLanSDK.getInstance().submitGameData(json.toString());
        } catch (Exception e) {
            // If building the JSON fails, the error is only printed and nothing reaches LeLanSDK.
            e.printStackTrace();
        }
    }

    public void extEventFunc(String data) {
        LeLanSDK.getInstance().extEventFunc(data);
    }

    public void queryAge(int type) {
        LeLanSDK.getInstance().queryAge(type);
    }

    public void realName() {
        LeLanSDK.getInstance().realName();
    }

    public void openForum() {
        LeLanSDK.getInstance().openForum();
    }

    public void scan(Activity activity, String params) {
        LeLanSDK.getInstance().scan(activity, params);
    }

    public void showVisitorsTime(String msg) {
        LeLanSDK.getInstance().showVisitorsTime(msg);
    }

    public void setGameToken(String token) {
        LeLanSDK.getInstance().setGameToken(token);
    }

    public void openWebView(String url) {
        LeLanSDK.getInstance().openWebView(url);
    }

    public void openWebPage(String params) {
        LeLanSDK.getInstance().openWebPage(params);
    }

    public void openCustomerService() {
        LeLanSDK.getInstance().openCustomerService();
    }

    public String getActivationTag() {
        return LeLanSDK.getInstance().getActivationTag();
    }
}
