/*
 * Stand-in for ShareSDK 2.x's ShareSDK (cn.sharesdk.framework): initSDK and getPlatform by name
 * ("QQ", "QZone", ...). See Platform for what a share does.
 */
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class ShareSDK {
    private static final Map<String, Platform> platforms = new HashMap<>();

    /**
     * Does nothing here, unlike ShareSDK, which sets the SDK up.
     */
    public static void initSDK(Context context) {
    }

    public static synchronized Platform getPlatform(Context context, String name) {
        Platform platform = platforms.get(name);
        if (platform == null) {
            platform = new Platform(name);
            platforms.put(name, platform);
        }
        return platform;
    }
}
