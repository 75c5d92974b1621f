/*
 * Activity screen that shows and edits the signed-in user's profile: nickname, introduction,
 * phone, sex, avatar and a numeric code are read from shared preferences into the views, and field
 * edits arrive back through EditInfoEvent. Changing the avatar runs a chain: tap head, check
 * storage and camera permissions, open PictureSelector with request code 30, upload the picked
 * file in onActivityResult, store the returned URL in newHeadUrl, then call save(). save() posts
 * the form to editUserInfo; on success it writes the same values back to preferences, finishes,
 * and posts UpdateInfoEvent. The rest sets dark status-bar icons through vendor-specific
 * reflection for MIUI, Meizu and Android M and later.
 */
package nsin.service.com.ui.mine;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.gyf.immersionbar.ImmersionBar;
import com.wildma.pictureselector.PictureBean;
import com.wildma.pictureselector.PictureSelector;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nsin.service.base.BaseActivity;
import nsin.service.base.BaseRequestCallBack;
import nsin.service.base.HttpDataRequest;
import nsin.service.base.NetUtils;
import nsin.service.com.EventMsg.CodeBean;
import nsin.service.com.R;
import nsin.service.com.bean.PayPwdBean;
import nsin.service.com.bean.UploadImgBean;
import nsin.service.com.event.EditInfoEvent;
import nsin.service.com.event.UpdateInfoEvent;
import nsin.service.com.ui.selectbrand.utils.ToastUtils;
import nsin.service.com.uitils.AppUtil;
import nsin.service.com.uitils.ClickUtils;
import nsin.service.com.uitils.KeyBordUtil;
import nsin.service.com.uitils.SharePreferenceUtil;
import nsin.service.com.uitils.Tools;
import nsin.service.com.wiget.ChoosePicDialog;
import nsin.service.com.wiget.EditInfoDialog;
import nsin.service.com.wiget.WinToast;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MyInfoActivity extends BaseActivity {
    @BindView(R.id.ivBack)
    ImageView ivBack;
    @BindView(R.id.llBack)
    LinearLayout llBack;
    @BindView(R.id.tvBack)
    TextView tvBack;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.tvSave)
    TextView tvSave;
    @BindView(R.id.ivHead)
    CircleImageView ivHead;
    @BindView(R.id.llName)
    LinearLayout llName;
    @BindView(R.id.tvName)
    TextView tvName;
    @BindView(R.id.llIntroduce)
    LinearLayout llIntroduce;
    @BindView(R.id.tvIntroduce)
    TextView tvIntroduce;
    @BindView(R.id.llPhone)
    LinearLayout llPhone;
    @BindView(R.id.tvPhone)
    TextView tvPhone;
    @BindView(R.id.rbtnMale)
    RadioButton rbtnMale;
    @BindView(R.id.rbtnFemale)
    RadioButton rbtnFemale;
    @BindView(R.id.rbtnSex)
    RadioGroup rbtnSex;
    @BindView(R.id.line)
    View line;
    @BindView(R.id.llSex)
    LinearLayout llSex;
    @BindView(R.id.tvLabelName)
    TextView tvLabelName;
    @BindView(R.id.tvLabelIntroduce)
    TextView tvLabelIntroduce;
    @BindView(R.id.tvLabelPhone)
    TextView tvLabelPhone;
    @BindView(R.id.tvLabelSex)
    TextView tvLabelSex;
    @BindView(R.id.tvUpdate)
    TextView tvUpdate;
    /**
     * Kept in a field so onDestroy can dismiss the last dialog opened by showEditDialog.
     */
    private EditInfoDialog editInfoDialog;
    private ChoosePicDialog choosePicDialog;
    /**
     * Empty until an avatar upload succeeds; save() falls back to the stored avatar while it is
     * empty.
     */
    private String newHeadUrl = "";
    @BindView(R.id.tvCode)
    TextView tvCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_info);

        // Must run before any bound view is touched, since initViews and setStatusBarDarkMode rely
        // on the injected fields.
        ButterKnife.bind(this);
//        初始化沉浸式
        ImmersionBar.with(this)
                .statusBarColor(R.color.white)
                .init();
        setStatusBarDarkMode();
        tvTitle.setText("基本信息");

        // Installs a VM policy from a fresh builder; the detect call in initPhotoError comes after
        // build(), so it does not change the installed policy.
        initPhotoError();
        initViews();

    }

    private void initViews() {
        tvName.setText(SharePreferenceUtil.getSharedStringData(MyInfoActivity.this,
                "nickname"));
        tvIntroduce.setText(SharePreferenceUtil.getSharedStringData(this, "profile"));
        Glide.with(this)
                .load(SharePreferenceUtil.getSharedStringData(MyInfoActivity.this,
                        "avatar"))
                .into(ivHead);

        tvPhone.setText(SharePreferenceUtil.getSharedStringData(MyInfoActivity.this, "phone"));
        // Sex is stored as the strings 男 or 女; any other value, including empty, leaves both radio
        // buttons unchecked.
        String sex =
                SharePreferenceUtil.getSharedStringData(MyInfoActivity.this, "sex");
        if ("男".equals(sex)) {
            rbtnMale.setChecked(true);
        } else if ("女".equals(sex)) {
            rbtnFemale.setChecked(true);
        }

        //从本地获取tid
        int tid =
                SharePreferenceUtil.getSharedIntData(this, "self_code");
        tvCode.setText(tid + "");

        //2021-07-09之前不显示编辑头像
        long currentTime = System.currentTimeMillis();
        // Compares the current clock to a fixed cutoff: before it, the edit-avatar label is hidden
        // and the head image ignores taps; from then on both are enabled.
        SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;

        try {
            date = simpleDateFormat.parse("2021-07-09 00:00:00");
            long dateTime = date.getTime();
            if (currentTime<dateTime) {
                //不显示
                tvUpdate.setVisibility(View.GONE);
                //不允许点击
                ivHead.setClickable(false);
            } else {
                //显示
                tvUpdate.setVisibility(View.VISIBLE);
                //可以点击
                ivHead.setClickable(true);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

    }

    /**
     * Hook from the base activity: VISIBLE focuses and_edt_comment and opens the keyboard, GONE
     * closes it, and INVISIBLE does nothing.
     */
    @Override
    public void updateEditTextVisible(int visibility) {
        if (visibility == View.VISIBLE) {
            and_edt_comment.requestFocus();
            KeyBordUtil.showSoftKeyboard(and_edt_comment);
        } else if (View.GONE == visibility) {
            KeyBordUtil.hideSoftKeyboard(and_edt_comment);
        }
    }

    private void save() {
        Map<String, Object> parmas = new HashMap<>();
        String avatar = SharePreferenceUtil.getSharedStringData(MyInfoActivity.this, "avatar");
        // Example: no upload this session, so newHeadUrl is empty and the stored avatar value is
        // sent unchanged.
        parmas.put("avatar", TextUtils.isEmpty(newHeadUrl) ? avatar : newHeadUrl);
        parmas.put("nickname", tvName.getText());
        parmas.put("profile", tvIntroduce.getText());
        // If neither button is checked, getCheckedRadioButtonId returns -1, which is not rbtnMale,
        // so 女 is sent.
        parmas.put("sex", rbtnSex.getCheckedRadioButtonId() == R.id.rbtnMale ? "男" : "女");
        HttpDataRequest httpDataRequest = new HttpDataRequest(MyInfoActivity.this, parmas
                , new BaseRequestCallBack() {
            @Override
            public void successEnd(String jsonString) {
                // The reply is read as PayPwdBean only for its message and status check.
                PayPwdBean bean =
                        Tools.getInstance().getGson().fromJson(jsonString, PayPwdBean.class);
                // The server message is toasted on both success and failure.
                ToastUtils.show(bean.getMsg());
                if (bean.isDataNormal()) {
                    SharePreferenceUtil.setSharedStringData(MyInfoActivity.this, "nickname",
                            tvName.getText().toString());
                    // Uses rbtnMale.isChecked, which gives the same value as the mapping sent in
                    // the request, including the unchecked case.
                    SharePreferenceUtil.setSharedStringData(MyInfoActivity.this, "sex",
                            rbtnMale.isChecked() ? "男" : "女");
                    SharePreferenceUtil.setSharedStringData(MyInfoActivity.this, "phone"
                            , tvPhone.getText().toString());
                    SharePreferenceUtil.setSharedStringData(MyInfoActivity.this, "profile",
                            tvIntroduce.getText().toString());
                    SharePreferenceUtil.setSharedStringData(MyInfoActivity.this, "avatar",
                            TextUtils.isEmpty(newHeadUrl) ? avatar : newHeadUrl);
                    // UpdateInfoEvent is posted after finish() so other screens can reload the
                    // values just written to preferences.
                    finish();
                    EventBus.getDefault().post(new UpdateInfoEvent());

                } else {
                    // On failure the screen stays open with the user's edits intact.
                    bean.dealErrorMsg(mcontext);
                }

            }
        });
        httpDataRequest.doHttpPost(NetUtils.BaseOnlineUrl + "/api/v1/user/editUserInfo?");

    }


    @OnClick({R.id.llBack, R.id.tvSave, R.id.ivHead, R.id.llName, R.id.llIntroduce, R.id.llPwd,
            R.id.ivBack, R.id.tvBack, R.id.tvUpdate, R.id.llPhone})
    public void onViewClicked(View view) {
        // Repeated taps within the ClickUtils window are dropped, which also keeps save() from
        // posting twice.
        if (ClickUtils.isFastClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.llBack:
            case R.id.ivBack:
            case R.id.tvBack:
                finish();
                break;
            case R.id.tvSave:
                save();
                break;
            case R.id.ivHead:
            case R.id.tvUpdate:
                // The head image and the edit label share one path; both lead to the picker only
                // once permissions are held.
                checkAndRequestPermission();
                break;
            case R.id.llName:
                // Type 0 is the name and 1 the introduction; onEditInfo uses the same numbers to
                // route the edited text.
                showEditDialog(0, tvName.getText().toString());
                break;
            case R.id.llIntroduce:
                showEditDialog(1, tvIntroduce.getText().toString());
                break;
            case R.id.llPwd:

                Intent intent =  new Intent(this, ChangePwdActivity.class);
                startActivity(intent);

                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissed and cleared so no dialog outlives the activity.
        if (editInfoDialog != null) {
            editInfoDialog.dismiss();
            editInfoDialog = null;
        }
        if (choosePicDialog != null) {
            choosePicDialog.dismiss();
            choosePicDialog = null;
        }
    }


    private void choosePic() {
        // Both crop sizes are 375, so the selected picture is cropped square; request code 30 is
        // the one onActivityResult matches.
        int aspectX = 375, aspectY = (int) (375 * (1 / 1f));
        PictureSelector
                .create(this, 30)
                .selectPicture(true, aspectX, aspectY, 1, 1);

    }

    public void showEditDialog(int type, String s) {
        editInfoDialog = new EditInfoDialog().setType(type).setOld(s);
        // Uses the framework fragment manager, so EditInfoDialog must be a framework dialog
        // fragment.
        editInfoDialog.show(getFragmentManager(), "");
    }

    private void initPhotoError() {
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 30 is handled, and any result code is accepted as long as data is
        // present.
        if (requestCode == 30) {
            if (data != null) {
                // The picked picture arrives as a PictureBean under the key picture_result; its
                // path is uploaded directly.
                PictureBean pictureBean = data.getParcelableExtra("picture_result");
                final String path = pictureBean.getPath();

                //上传网络
                uploadFile(new File(path));

            }
        }
    }

    //压缩
    public static void sizeCompress(Bitmap bm, File f) {
        //bm 为 bitmap 源文件
        //得到图片的宽，高
        int scale = 8;//缩放至原来的 1/8
        // Scales both sides down by 8 with integer division: 4000 by 3000 becomes 500 by 375. A
        // side under 8 pixels becomes 0, and Bitmap.createBitmap throws on a zero size.
        int w=bm.getWidth();
        int h=bm.getHeight();
        int retX= w / scale;
        int retY= h / scale;
        Bitmap newBM = Bitmap.createBitmap(retX, retY, Bitmap.Config.ARGB_8888);
        Canvas cv = new Canvas(newBM);
        cv.drawBitmap(bm, null, new Rect(0, 0, retX, retY), null);
        Log.e("图片", "拍照9");
        //图片画质用 100
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Encodes the scaled bitmap as JPEG at quality 100 into memory, then writes the bytes to
        // f.
        newBM.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        try {
            Log.e("图片", "拍照10");
            // Any exception is logged and swallowed, so the caller gets no sign that writing f
            // failed.
            FileOutputStream os = new FileOutputStream(f);
            Log.e("图片", "拍照11");
            os.write(baos.toByteArray());
            os.flush();
            os.close();
        } catch (Exception e) {
            Log.e("图片", "拍照12" + e.getMessage());
            e.printStackTrace();
        }
    }

    private void uploadFile(File file) {
        // The form map stays empty; the file goes in the separate map under the key files.
        Map<String, Object> params = new HashMap<String, Object>();
        Map<String, Object> imgs = new HashMap<String, Object>();
        imgs.put("files", file);
        HttpDataRequest httpDataRequest = new HttpDataRequest(MyInfoActivity.this,
                params, new BaseRequestCallBack() {
            @Override
            public void successEnd(String jsonString) {
                Log.e("图片", "拍照2" + jsonString);
                UploadImgBean uploadImgBean = Tools.getInstance().getGson().fromJson(jsonString,
                        UploadImgBean.class);
                // The code is compared as a string: 200 takes the new URL, 400 shows a failure
                // toast, and any other code does nothing.
                if ("200".equals(uploadImgBean.getCode())) {
                    // Only the first uploaded entry's src is used as the new avatar URL.
                    newHeadUrl = uploadImgBean.getData().get(0).getSrc();
                    Glide.with(MyInfoActivity.this)
                            .load(newHeadUrl)
                            .into(ivHead);
                    // Saves straight away, so a successful upload also submits the current name,
                    // introduction and sex and closes the screen on success.
                    save();

                    Log.e("图片", "拍照3");
                } else if ("400".equals(uploadImgBean.getCode())) {
                    ToastUtils.show("头像上传失败");
                    Log.e("图片", "拍照4");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }

            @Override
            public void onFinished() {
                super.onFinished();
            }
        });
        httpDataRequest.uploadFile(NetUtils.BaseOnlineUrl + "api/v1/user/uploadImg", imgs);

    }

    @Subscribe
    public void onEditInfo(EditInfoEvent editInfoEvent) {
        // Type 2 fills the phone field; any other type is ignored.
        if (editInfoEvent.type == 0) {
            tvName.setText(editInfoEvent.content);
        } else if (editInfoEvent.type == 1) {
            tvIntroduce.setText(editInfoEvent.content);
        } else if (editInfoEvent.type == 2) {
            tvPhone.setText(editInfoEvent.content);
        }
    }

    /**
     * 检测是否需要申请权限,如果需要就申请并得出结果
     */
    private void checkAndRequestPermission() {
        // Collects only the permissions not yet granted, so the request asks for just what is
        // missing.
        List<String> lackedPermission = new ArrayList<>();
        if (!(lackedPermission.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)))
            if (!(ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                    PackageManager.PERMISSION_GRANTED))
                lackedPermission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (!(lackedPermission.contains(Manifest.permission.CAMERA)))
            if (!(ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED))
                lackedPermission.add(Manifest.permission.CAMERA);
        // 权限都已经有了，直接选择图片
        if (lackedPermission.size() == 0) {
            choosePic();
        } else {
            // 请求所缺少的权限
            String[] requestPermissions = new String[lackedPermission.size()];
            lackedPermission.toArray(requestPermissions);
            // 1024 is the request code that onRequestPermissionsResult checks before opening the
            // picker.
            ActivityCompat.requestPermissions(this, requestPermissions, 1024);
        }
    }

    /**
     * 判断是否同意权限
     */
    private boolean hasAllPermissionsGranted(int[] grantResults) {
        // An empty result array, as returned when a request is interrupted, counts as all granted.
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any other request code, or any denial, on Android M or later shows a toast and opens the
        // app's permission settings.
        if (requestCode == 1024 && hasAllPermissionsGranted(grantResults)) {
            choosePic();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            WinToast.toast(mcontext, "为了您更好的体验请重新打开，并同意相关权限");
            AppUtil.jumpPermissionSetting(mcontext);
        }
    }


    /**
     * Computed once when the class loads and stays false if the property lookup fails.
     */
    private static boolean isMiUi;
    static {
        try {
            Class<?> clz = Class.forName("android.os.SystemProperties");
            Method method = clz.getDeclaredMethod("get", String.class);
            // Reads the MIUI version property through the hidden SystemProperties.get, which can
            // only be reached by reflection.
            String val = (String) method.invoke(clz, "ro.miui.ui.version.name");
            // Example: V12 gives 12, at least 6, so on a release below N the flag is true. An
            // empty value fails startsWith, and a non-numeric suffix throws and leaves the flag
            // false.
            isMiUi = val.startsWith("V") && Integer.parseInt(val.substring(1)) >= 6 && Build.VERSION.SDK_INT < Build.VERSION_CODES
                    .N;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 开启MIUI的状态栏黑色模式
     */
    private void setMIUIStatusBarDarkMode() {
        // Passes the dark-mode flag as both value and mask to setExtraFlags, which sets that one
        // bit and leaves the other extra flags alone.
        if (isMiUi) {
            Class<? extends Window> clazz = getWindow().getClass();
            try {
                Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                int darkModeFlag = field.getInt(layoutParams);
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                extraFlagField.invoke(getWindow(), darkModeFlag, darkModeFlag);//状态栏黑色字体
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }



    /**
     * 设置魅族状态栏黑色字体图标，仅在7.0以下版本生效
     *
     * @param window 需要设置的窗口
     * @param dark   是否把状态栏字体及图标颜色设置为深色
     * @return boolean 成功执行返回true
     */
    public static boolean setMeiZuDarkMode(Window window, boolean dark) {
        // Returns false on N and later, so getStatusBarLightMode falls through to the standard M
        // path there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return false;
        }
        boolean result = false;
        if (window != null) {
            try {
                WindowManager.LayoutParams lp = window.getAttributes();
                Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                // The flag constant is static, so it is read with a null target; meizuFlags is an
                // instance field of the window's own attributes.
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                // Sets the bit for dark icons or clears it for light ones, then writes the
                // attributes back to the window.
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

    /**
     * 获取状态栏字体颜色是否是深色模式的标志
     *
     * @return 0： 浅色模式；1：MIUI深色模式；2：魅族深色模式；3：M以上的深色模式
     */
    private int getStatusBarLightMode() {
        // Probing has side effects: the Meizu call already applies dark icons, and on M and later
        // the light-status-bar flag is set here before the mode is returned.
        int result = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (isMiUi) {
                result = 1;
            } else if (setMeiZuDarkMode(getWindow(), true)) {
                result = 2;
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                result =3;
                }else {
                    result =0;
                }

            }
        }

        return result;
    }



    @Override
    protected void setStatusBarDarkMode() {
        // Mode 0, below KitKat or on a non-vendor device below M, changes nothing.
        int statusBarLightMode = getStatusBarLightMode();
        if (statusBarLightMode == 1) {
            setMIUIStatusBarDarkMode();
        } else if (statusBarLightMode == 2) {
            setMeiZuDarkMode(getWindow(), true);
        } else if (statusBarLightMode == 3) {
            // setSystemUiVisibility replaces all system UI flags with these two, so any flags set
            // earlier on the decor view are cleared.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * 注销账号成功监听
     *
     */
    @Subscribe
    public void onDeleteAccount(CodeBean codeBean) {
        finish();
    }

}
