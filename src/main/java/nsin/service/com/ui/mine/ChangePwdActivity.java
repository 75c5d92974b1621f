/*
 * Screen for changing the payment password. Tapping submit sends the two fields' texts as old_pwd
 * and new_pwd in a POST to editPayPwd through HttpDataRequest. The answer is parsed with Gson into
 * PayPwdBean and its msg is toasted in every case. The screen closes only when the code is "200".
 */
package nsin.service.com.ui.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import java.util.HashMap;
import java.util.Map;

import nsin.service.base.BaseFragmentActivity;
import nsin.service.base.BaseRequestCallBack;
import nsin.service.base.HttpDataRequest;
import nsin.service.base.NetUtils;
import nsin.service.com.R;
import nsin.service.com.bean.PayPwdBean;
import nsin.service.com.ui.selectbrand.utils.ToastUtils;
import nsin.service.com.uitils.Tools;

/**
 * 功能描述：修改支付密码，原密码与新密码提交后由服务端核对
 */
public class ChangePwdActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pwd);
        setTitleWithBack("修改支付密码");
        final EditText etOldPwd = findViewById(R.id.etOldPwd);
        final EditText etNewPwd = findViewById(R.id.etNewPwd);
        findViewById(R.id.tvSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fields are read when submit is tapped, with no local checks, so empty input
                // goes to the server as it is.
                Map<String, Object> map = new HashMap<>();
                map.put("old_pwd", etOldPwd.getText().toString());
                map.put("new_pwd", etNewPwd.getText().toString());
                new HttpDataRequest(ChangePwdActivity.this, map, new BaseRequestCallBack() {
                    @Override
                    public void successEnd(String result) {
                        PayPwdBean bean = Tools.getInstance().getGson().fromJson(result, PayPwdBean.class);
                        ToastUtils.show(bean.getMsg());
                        // On any other code the screen stays open with the typed text, so the user
                        // can correct it and submit again.
                        if (bean.isDataNormal()) {
                            finish();
                        }
                    }
                }).doHttpPost(NetUtils.BaseOnlineUrl + "api/v1/user/editPayPwd");
            }
        });
    }
}
