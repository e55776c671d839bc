/*
 * Builds the plugin list from class names in the channel properties. Each extended-function code
 * is then offered to the plugins in config order until one claims it, and false means the caller
 * must handle the code itself.
 */
package com.taldalia.sdk.extension.plugin;

import android.content.Context;

import com.taldalia.sdk.log.TaldaLiaLog;
import com.taldalia.sdk.utils.AssetsUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates the plugins named (comma-separated) in the channel config key "plugins" and asks them first.
 */
public class TaldaLiaPlugins {
    private static final TaldaLiaPlugins instance = new TaldaLiaPlugins();
    private List<ITaldaLiaPlugin> plugins = new ArrayList<>();

    public static TaldaLiaPlugins getInstance() {
        return instance;
    }

    public void onAppAttach(Context context) {
        // The list is replaced, not added to. A later call with no "plugins" key therefore empties
        // it, which is how the dispatch test cleans up.
        plugins = new ArrayList<>();
        for (String name : AssetsUtils.getInstance().getProperties().getProperty("plugins", "").split(",")) {
            // Empty entries, as in "a,,b" or a trailing comma, are skipped.
            if (name.trim().isEmpty())
                continue;
            try {
                // Each class needs a public no-argument constructor and must implement
                // ITaldaLiaPlugin. Any failure, including an unknown class name, is logged and
                // that name skipped, while the other names still load.
                ITaldaLiaPlugin plugin = (ITaldaLiaPlugin) Class.forName(name.trim()).getDeclaredConstructor().newInstance();
                plugin.onAppAttach(context);
                plugins.add(plugin);
            } catch (Exception e) {
                TaldaLiaLog.e("plugin " + name + " failed: " + e);
            }
        }
    }

    public boolean handleExtendedFunction(Context ctx, int code, String msg) {
        for (ITaldaLiaPlugin plugin : plugins) {
            if (plugin.handleExtendedFunction(ctx, code, msg))
                return true;
        }
        return false;
    }
}
