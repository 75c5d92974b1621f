// Stand-in for Umeng's UMConfigure (analytics SDK, not served by any registry): pre-init keeps the
// app key and channel; nothing is reported anywhere.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    private static String appKey;
    private static String channel;

    public static void preInit(Context context, String appkey, String channelName) {
        appKey = appkey;
        channel = channelName;
    }
}
