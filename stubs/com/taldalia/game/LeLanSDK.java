/*
 * One shared instance keeps the callback from init, which sign-ins, logout, exit and user queries
 * answer through, so calling them before init throws a NullPointerException. Each login or switch
 * raises a counter and sets uid to app id, underscore and count: app "a1" gives "a1_1", then
 * "a1_2"; logout clears uid. Real-name and age results succeed only while uid is set. Zone calls
 * fail only on an empty or null message.
 */
package com.taldalia.game;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.taldalia.game.listener.CheckZoneStatusListener;
import com.taldalia.game.listener.LeLanSDKCallback;
import com.taldalia.game.listener.QrCodeInfoListener;
import com.taldalia.game.listener.StartZoneListener;
import com.taldalia.game.utils.log.LeLanLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the LeLan game SDK, a sign-in and account service whose UI and server are not
 * rebuilt here. Pages and dialogs only log what they were asked; a login makes a user from the
 * app id and a count, and results answer through the callback given to init.
 */
public class LeLanSDK {
    private static final LeLanSDK instance = new LeLanSDK();
    private Activity context;
    private String appId;
    private LeLanSDKCallback callback;
    private int count;
    private String uid;

    public static LeLanSDK getInstance() {
        return instance;
    }

    public void init(Activity activity, String appId, LeLanSDKCallback callback) {
        this.context = activity;
        this.appId = appId;
        this.callback = callback;
        show("init appId=" + appId);
    }

    public Activity getContext() {
        return context;
    }

    public void login() {
        signIn(LeLanSDKCallback.LOGIN);
    }

    public void switchAccount() {
        signIn(LeLanSDKCallback.SWITCH_ACCOUNT);
    }

    private void signIn(int type) {
        count++;
        uid = appId + "_" + count;
        callback.onResult(type, true, "", "{\"uid\":\"" + uid + "\",\"token\":\"token_" + uid + "\"}");
    }

    public void logout() {
        uid = null;
        callback.onResult(LeLanSDKCallback.LOGOUT, true, "", "");
    }

    public void exit() {
        callback.onResult(LeLanSDKCallback.EXIT, true, "", "");
    }

    public void realName() {
        answerUser(LeLanSDKCallback.REAL_NAME);
    }

    public void queryAge(int type) {
        show("queryAge " + type);
        answerUser(LeLanSDKCallback.AGE);
    }

    private void answerUser(int type) {
        callback.onResult(type, uid != null, uid != null ? "" : "not logged in", uid);
    }

    /**
     * "" until a user has logged in.
     */
    public String getActivationTag() {
        return uid == null ? "" : "{\"activation_test_tag_name\":\"" + uid + "\"}";
    }

    public void startZone(Context ctx, String msg, StartZoneListener listener) {
        if (TextUtils.isEmpty(msg))
            listener.startZoneFail("empty zone params");
        else
            listener.startZoneSuccess();
    }

    public void checkZoneStatus(Context ctx, String msg, CheckZoneStatusListener listener) {
        if (TextUtils.isEmpty(msg))
            listener.checkZoneStatusFail("empty zone params");
        else
            listener.checkZoneStatusSuccess();
    }

    public void normalScan(Context ctx, String exdata, int scanType, QrCodeInfoListener listener) throws JSONException {
        listener.getQrCodeInfoSuccess(new JSONObject().put("scanType", scanType).put("exdata", exdata).toString());
    }

    public void submitGameData(String data) {
        show("submitGameData " + data);
    }

    public void extEventFunc(String data) {
        show("extEventFunc " + data);
    }

    public void setGameToken(String token) {
        show("setGameToken " + token);
    }

    public void setLoginZoneParams(String params) {
        show("setLoginZoneParams " + params);
    }

    public void showVisitorsTime(String msg) {
        show("showVisitorsTime " + msg);
    }

    public void showAccountCenter() {
        show("showAccountCenter");
    }

    public void openForum() {
        show("openForum");
    }

    public void openCustomerService() {
        show("openCustomerService");
    }

    public void openWebView(String url) {
        show("openWebView " + url);
    }

    public void openWebPage(String params) {
        show("openWebPage " + params);
    }

    public void openEcologyInfo(String params) {
        show("openEcologyInfo " + params);
    }

    public void openEcologyRoleInfo(String params) {
        show("openEcologyRoleInfo " + params);
    }

    public void scan(Activity activity, String params) {
        show("scan " + params);
    }

    public void openLoginManager(Context ctx) {
        show("openLoginManager");
    }

    private void show(String what) {
        LeLanLog.d(what);
    }
}
