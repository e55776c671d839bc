package com.taldalia.sdk.extension.plugin;

import android.content.Context;

/**
 * A plugin named in the channel config key "plugins".
 */
public interface ITaldaLiaPlugin {
    void onAppAttach(Context context);

    /**
     * @return true when the plugin handled the code
     */
    boolean handleExtendedFunction(Context ctx, int code, String msg);
}
