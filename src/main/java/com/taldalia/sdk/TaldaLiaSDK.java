/*
 * Holds the fusion layer's process-wide state: the Application passed by the host hooks, the
 * Activity and channel user set by init, and the game's listener. getContext and getUser return
 * null until init runs, and each init replaces the user with a new LeLanUser. Channel values come
 * from AssetsUtils' properties, which must already be loaded.
 */
package com.taldalia.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.taldalia.sdk.log.TaldaLiaLog;
import com.taldalia.sdk.utils.AssetsUtils;

import java.util.Properties;

/**
 * The fusion layer's entry: host hooks of TaldaLiaApplication and the game's calls.
 */
public class TaldaLiaSDK {
    private static final TaldaLiaSDK instance = new TaldaLiaSDK();
    private Application application;
    private Activity context;
    private IUser user;
    /**
     * Package-private so that EventHandler, in the same package, can read it directly when it
     * delivers events.
     */
    ITaldaLiaSDKListener listener;

    public static TaldaLiaSDK getInstance() {
        return instance;
    }

    public void onAppAttachBaseContext(Application application, Context base) {
        this.application = application;
    }

    public void onAppCreate(Application application) {
        this.application = application;
    }

    public void onAppConfigurationChanged(Application application, Configuration newConfig) {
        TaldaLiaLog.d("onAppConfigurationChanged " + newConfig);
    }

    public void onTerminate() {
        TaldaLiaLog.d("onTerminate");
    }

    /**
     * The SDK keeps no Resources of its own, so the platform's serve.
     */
    public Resources onAppgetResources() {
        return null;
    }

    public Object onAppgetSystemService(String name) {
        return null;
    }

    public void init(Activity activity) {
        // The same Activity is later read by LeLanSDKTransfer, both during initSDK and at each
        // result callback.
        this.context = activity;
        this.user = new LeLanUser(activity);
    }

    public Application getApplication() {
        return application;
    }

    public Activity getContext() {
        return context;
    }

    public IUser getUser() {
        return user;
    }

    public void setSDKListener(ITaldaLiaSDKListener listener) {
        this.listener = listener;
    }

    public Properties getChannelInfo() {
        return AssetsUtils.getInstance().getProperties();
    }

    public int getCurrChannelId() {
        // Integer.parseInt throws NumberFormatException if channelId is missing or not a decimal
        // integer. The same holds for subChannelId below.
        return Integer.parseInt(getChannelInfo().getProperty("channelId"));
    }

    public int getSubChannelId() {
        return Integer.parseInt(getChannelInfo().getProperty("subChannelId"));
    }

    public void onExtendedFunctionInterfaceResult(int code, boolean success, String data) {
        TaldaLiaLog.d("onExtendedFunctionInterfaceResult code=" + code + " success=" + success + " data=" + data);
        // Results are logged and then dropped if the game has set no listener.
        if (listener != null) {
            listener.onExtendedFunctionInterfaceResult(code, success, data);
        }
    }
}
