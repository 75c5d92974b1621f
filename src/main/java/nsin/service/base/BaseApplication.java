/*
 * Sets up process-wide state at startup: attachBaseContext installs MultiDex before onCreate runs.
 * onCreate then keeps the application context in a static field for getContext and resets a stored
 * authorization value that NetUtils.isStrCanUse rejects to an empty string. It finishes by
 * initializing xUtils, the Umeng SDK and the toast and screen helpers.
 */
package nsin.service.base;

import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDex;

import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;

import nsin.service.com.push.Const;
import nsin.service.com.ui.selectbrand.utils.ScreenUtils;
import nsin.service.com.ui.selectbrand.utils.ToastUtils;
import nsin.service.com.uitils.SharePreferenceUtil;

import org.xutils.x;

public class BaseApplication extends Application {

    private int stopThread = 0;
    public static final String TAG = "Tinker.SampleApplicationLike";
    private static Context sContext;
    public static Context getContext() {
        return sContext;
    }


    public static String CHANNEL_ID = "NOTEBOOK";
    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first because getContext on the next line reads it; before onCreate, getContext
        // returns null.
        sContext = getApplicationContext();

        String authorization = SharePreferenceUtil.getSharedStringData(getContext(), "authorization");
        if (!NetUtils.isStrCanUse(authorization)){
            SharePreferenceUtil.setSharedStringData(sContext, "authorization", "");
        }

        initAppstart();
        ToastUtils.init(sContext);
        ScreenUtils.init(sContext);


    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // attachBaseContext runs before onCreate, so secondary dex files are loaded before any
        // startup code touches their classes.
        MultiDex.install(base);
    }



    @Override
    public void onTerminate() {
        super.onTerminate();
    }


    private void initAppstart() {
        x.Ext.init(this);

        // xUtils debug mode is on in every non-production build.
        if (NetUtils.isProduction) {
            x.Ext.setDebug(false);
        } else {
            x.Ext.setDebug(true);
        }

        UMConfigure.preInit(getApplicationContext(),Const.UMEN, "CAR");

    }


    private void initUmengExceptWeixin() {
        UMShareConfig config = new UMShareConfig();
        config.isNeedAuthOnGetUserInfo(true);
        UMShareAPI.get(sContext).setShareConfig(config);
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
    }

}
