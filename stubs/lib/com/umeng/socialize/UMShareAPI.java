// Stand-in for Umeng's UMShareAPI (share SDK, not served by any registry): one instance that keeps
// its share config.
package com.umeng.socialize;

import android.content.Context;

public class UMShareAPI {
    private static UMShareAPI instance;
    private UMShareConfig config;

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public void setShareConfig(UMShareConfig shareConfig) {
        config = shareConfig;
    }
}
