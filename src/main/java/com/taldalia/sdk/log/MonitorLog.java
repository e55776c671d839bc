/*
 * Logs the host app's package name and versionName. A failed package lookup is passed on to the
 * caller.
 */
package com.taldalia.sdk.log;

import android.content.Context;
import android.content.pm.PackageInfo;

/**
 * Logs which app started the SDK.
 */
public class MonitorLog {
    public static void onAppAttach(Context context) throws Exception {
        PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        TaldaLiaLog.d("started " + info.packageName + " version " + info.versionName);
    }
}
