/*
 * Registers itself as a static singleton when created and relays attach, configuration change,
 * termination, resource and system-service lookups to TaldaLiaSDK. For resources and services the
 * SDK's answer wins whenever it is non-null; otherwise the framework default is used. A lifecycle
 * callback keeps the started-activity count and sends numeric events to EventHandler on every
 * resume and when the count drops to zero.
 */
package com.taldalia.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;

import com.taldalia.sdk.extension.plugin.TaldaLiaPlugins;
import com.taldalia.sdk.log.MonitorLog;
import com.taldalia.sdk.log.TaldaLiaLog;
import com.taldalia.sdk.utils.AssetsUtils;

/**
 * Host Application that forwards lifecycle calls to TaldaLiaSDK and keeps a count of started
 * activities.
 */
public class TaldaLiaApplication extends Application {
    /**
     * Assigned only in onCreate, so it stays null during attachBaseContext.
     */
    private  static  TaldaLiaApplication instance = null;
    private static int activityCount = 0;

    public static TaldaLiaApplication getInstance()
    {
        // Calling this before onCreate, including from attachBaseContext, throws
        // NullPointerException rather than returning null.
        if (instance == null)
            throw new NullPointerException("TaldaLiaApplication 尚未初始化");
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        //application创建时获取实例
        instance = this;
        // instance was set just above, before onAppCreate runs, so SDK code reached from
        // onAppCreate can already call getInstance.
        Log.d("TaldaLiaSDK", "TaldaLiaApplication instance = " + instance);
        //调用SDK接口
        TaldaLiaSDK.getInstance().onAppCreate(this);


        //活动在前后台的监听接口
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // Each start adds one and each stop subtracts one, so the count equals activities
                // started but not yet stopped.
                activityCount++;
                TaldaLiaLog.d("回到前台，此时的ActivityCount=" + activityCount);
            }

            @Override
            public void onActivityResumed(Activity activity) {
                TaldaLiaLog.d("onActivityResumed");
                // Sent on every resume, not only after the count has dropped to zero.
                EventHandler.getInstance().onEvent(activity, 991010, true, null, null);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                activityCount--;
                TaldaLiaLog.d("回到后台，此时的ActivityCount=" + activityCount);
                // Example: A starts (1), B starts (2), A stops (1), B stops (0). Event 991009 is
                // sent once, at the last stop.
                if (activityCount == 0) {
                    TaldaLiaLog.d("执行到发送切换到后台监听......");
                    EventHandler.getInstance().onEvent(activity, 991009, true, null, null);
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });

    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Exceptions from these three calls are logged and swallowed so attach can finish. The
        // plugin attach below sits outside the try, so it runs even when they fail, and its own
        // exceptions propagate.
        try {
            Log.d("TaldaLiaSDK", "base=" + base + "------this=" + this);
            AssetsUtils.getInstance().getFromAssets(base);
            TaldaLiaSDK.getInstance().onAppAttachBaseContext(this, base);
            MonitorLog.onAppAttach(base);
        } catch (Exception e) {
            Log.d("TaldaLiaSDK","exception="+e);
        }

        TaldaLiaPlugins.getInstance().onAppAttach(base);
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);

        try {
            Log.d("TaldaLiaSDK", "newConfig=" + newConfig);
            TaldaLiaSDK.getInstance().onAppConfigurationChanged(this, newConfig);
        }catch (Exception e){
            Log.d("TaldaLiaSDK","exception="+e);
        }

    }

    @Override
    public void onTerminate()
    {
        // The SDK is notified before the framework's own termination runs.
        TaldaLiaSDK.getInstance().onTerminate();
        super.onTerminate();
    }

    @Override
    public Resources getResources()
    {
        // The SDK is queried twice. A non-null result replaces the application's resources,
        // otherwise the default resources are returned.
        return TaldaLiaSDK.getInstance().onAppgetResources() != null
                ? TaldaLiaSDK.getInstance().onAppgetResources()
                : super.getResources();
    }

    @Override
    public Object getSystemService(String name)
    {
        // Per service name, a non-null SDK result takes precedence, and null falls back to the
        // framework's service.
        return TaldaLiaSDK.getInstance().onAppgetSystemService(name) != null
                ? TaldaLiaSDK.getInstance().onAppgetSystemService(name)
                : super.getSystemService(name);
    }

}
