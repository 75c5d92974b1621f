/*
 * Base for fragment-hosting screens built on SupportActivity. setContentView(int) does the shared
 * setup: xUtils view injection, pointing the static NetUtils.context and mcontext at this
 * activity, registering a receiver for the "MNETWORK" action and creating the loading dialog.
 * Subclasses must therefore call it before onLoading, onLoadComplete or onDestroy run. onResume
 * points NetUtils.context back at this activity, which is how request callbacks reach the screen
 * in front, and EventBus registration spans onStart to onStop. Other helpers set a back-button
 * title bar, ask once for phone, storage and location permissions, and switch the status bar to
 * dark icons on MIUI, Meizu or Android M and later.
 */
package nsin.service.base;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.SupportActivity;

import nsin.service.com.R;
import nsin.service.com.uitils.SharePreferenceUtil;
import nsin.service.com.uitils.StringUtils;
import nsin.service.com.wiget.LoadingDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.x;

public class BaseFragmentActivity extends SupportActivity {
    /**
     * Set once for the process by the static block below; read by the status bar helpers.
     */
    private static boolean isMiUi;

    protected Activity mcontext = null;
    private AlertDialog networkdia = null;

    protected BroadcastReceiver networkreciver;
    private boolean canHomefinish = true;
    private LoadingDialog loadingDialog;
    public boolean dialogVisbile = true;


    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Injection must follow super.setContentView, because the annotated views only exist once
        // the layout is inflated.
        x.view().inject(this);
        // Request callbacks read this static field to find the activity whose loading and refresh
        // views they should stop.
        NetUtils.context = this;
        mcontext = this;

        initNetworkrciver();
        loadingDialog = new LoadingDialog(mcontext,"BallZigZagIndicator");
    }

    // MIUI V6 or later on systems below Android N
    static {
        try {
            Class<?> spClz = Class.forName("android.os.SystemProperties");
            // SystemProperties is not in the public SDK, so its get(String) is reached by
            // reflection.
            Method method = spClz.getDeclaredMethod("get", String.class);
            // The number after "V" is compared, so "V10" passes as well as "V6". If reflection
            // fails, isMiUi stays at its default of false.
            String versionName = (String) method.invoke(spClz, "ro.miui.ui.version.name");
            isMiUi = versionName.startsWith("V") && Integer.parseInt(versionName.substring(1)) >= 6 && (Build.VERSION.SDK_INT < Build.VERSION_CODES.N);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private AlertDialog progressDialog;


    /**
     * Registered here and unregistered in onDestroy; onReceive is empty, so an MNETWORK broadcast
     * changes nothing in this class.
     */
    private void initNetworkrciver() {
        networkreciver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
            }
        };
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("MNETWORK");
        registerReceiver(networkreciver, myIntentFilter);
    }


    public void setTitleWithBack(String titlename) {
        // Each view is optional: a layout lacking the title or back view skips that part, and the
        // back button closes this activity.
        if(findViewById(R.id.tv_common_title) != null){
            TextView tv_common_title = findViewById(R.id.tv_common_title);
            tv_common_title.setText(titlename);
        }
        if(findViewById(R.id.iv_common_back) != null){
            ImageView iv_common_back = findViewById(R.id.iv_common_back);
            iv_common_back.setVisibility(View.VISIBLE);
            iv_common_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

        }
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Another activity may have taken the shared context while this one was paused; resuming
        // gives it back.
        NetUtils.context = this;
        mcontext = this;
    }

    @Override
    public void onStart() {
        super.onStart();
        // EventBus throws if the same subscriber registers twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        // Paired with the registration in onStart, so stopped screens get no events.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(networkreciver);
        super.onDestroy();
    }




    public void onLoadComplete() {
        // loadingDialog is created in setContentView(int); both this and onLoading need that call
        // first.
        loadingDialog.dismiss();
    }

    public void onLoading(String msg) {
    }

    public void onLoading() {
        loadingDialog.show();
    }



    /**
     * The dialog is built once and reused, and a null or empty message keeps the previous text.
     * Only a request to show while hidden shows it; any other call dismisses it, so two show calls
     * in a row show the dialog and then dismiss it.
     */
    protected void changeDialogState(String llMsg, boolean isneedshow) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this, AlertDialog.THEME_TRADITIONAL);
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(true);

        }
        if (llMsg != null && !"".equals(llMsg)) {
            progressDialog.setMessage(llMsg);
        }
        if (isneedshow && !progressDialog.isShowing()) {
            progressDialog.show();
        } else {
            progressDialog.dismiss();
        }
    }


    public boolean hasAllPermissionsGranted(int[] grantResults) {
        // Returns false at the first denial; an empty array counts as all granted.
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }


    /**
     * ContextCompat and ActivityCompat answer below API 23 too, where every declared permission is
     * granted. When nothing is missing, this goes straight to checkUpdate.
     */
    public void checkAndRequestPermission() {
        List<String> lackedPermission = new ArrayList<>();
        if (!(ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (!(ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (!(ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (lackedPermission.size() == 0) {
            checkUpdate();
        } else {
            // permissions are requested only once
            String msetting = SharePreferenceUtil.getSharedStringData(mcontext,"IS_PERMISSION");
            if (StringUtils.isNotEmpty(msetting)){
                checkUpdate();
                return;
            }
            // The flag is stored before the request, so any later call with permissions still
            // missing goes to checkUpdate instead of asking again.
            SharePreferenceUtil.setSharedStringData(mcontext,"IS_PERMISSION","1");

            String[] requestPermissions = new String[lackedPermission.size()];
            lackedPermission.toArray(requestPermissions);
            // Results arrive in onRequestPermissionsResult under request code 1024.
            ActivityCompat.requestPermissions(this, requestPermissions, 1024);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Object o) {
    }

    public void checkUpdate() {
        String app_update_json = SharePreferenceUtil.getSharedStringData(mcontext, "APP_UPDATE_JSON");
        if (NetUtils.isStrCanUse(app_update_json)){
            return;
        }

    }



    private void setMIUIStatusBarDarkMode() {
        if (isMiUi) {
            Class<? extends Window> clazz = getWindow().getClass();
            try {
                Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                int darkModeFlag = field.getInt(layoutParams);
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                // Passing the flag as both value and mask sets just that bit; any reflection
                // failure leaves the status bar unchanged.
                extraFlagField.invoke(getWindow(), darkModeFlag, darkModeFlag);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }



    /**
     * Returns false on Android N and later without trying, and also when the Meizu fields are
     * absent, as reflection then throws. Example: with meizuFlags 0b0101 and the dark bit 0b0010,
     * dark gives 0b0111 and light gives 0b0101; setAttributes applies the change.
     */
    public static boolean setMeiZuDarkMode(Window window, boolean dark) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) return false;
        boolean result = false;
        if (window != null) {
            try {
                WindowManager.LayoutParams lp = window.getAttributes();
                Field darkFlag = WindowManager.LayoutParams.class
                        .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class
                        .getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                if (dark) {
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                window.setAttributes(lp);
                result = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }


    // 1: MIUI, 2: Meizu, 3: Android M or later, 0: unsupported
    private int getStatusBarLightMode() {
        int result = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (isMiUi) {
                result = 1;
            } else if (setMeiZuDarkMode(getWindow(), true)) {
                result = 2;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Mode 3 is applied during detection too. LAYOUT_FULLSCREEN lets content draw
                // behind the status bar and LIGHT_STATUS_BAR makes its icons dark.
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                result = 3;
            }
        }
        return result;
    }


    protected void setStatusBarDarkMode() {
        // Detection already applied modes 2 and 3, so those are set a second time here; mode 1 is
        // only applied here and mode 0 changes nothing.
        int result = getStatusBarLightMode();
        if (result == 1) {
            setMIUIStatusBarDarkMode();
        } else if (result == 2) {
            setMeiZuDarkMode(getWindow(), true);
        } else if (result == 3) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }



}
