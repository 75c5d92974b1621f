/*
 * A bottom-anchored, full-width dialog for entering the payment password and checking it against
 * the server. Taps on the custom keyboard feed digits into the password field. When the field
 * reports it is full, the password is posted as "old_pwd". The server's code then decides the
 * outcome: the dialog closes and broadcasts a success event, or the field is cleared for another
 * try. The price shown is whatever setPrice stored before the view was created.
 */
package nsin.service.com.wiget;

import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import nsin.service.base.BaseRequestCallBack;
import nsin.service.base.HttpDataRequest;
import nsin.service.base.NetUtils;
import nsin.service.com.R;
import nsin.service.com.bean.PayPwdBean;
import nsin.service.com.event.PwdCheckedEvent;
import nsin.service.com.ui.selectbrand.utils.ToastUtils;
import nsin.service.com.uitils.Tools;

import org.greenrobot.eventbus.EventBus;

/**
 * 功能描述：输入支付密码对话框
 */

public class InputUnPayPwdDialog extends DialogFragment {
    /**
     * Receives digits from the keyboard and reports back once every slot is filled, which is what
     * starts the server check.
     */
    private PwdEditText pwdEditText;
    private CustomerKeyboard keyboard;
    private LinearLayout llClose;
    /**
     * Read only in onCreateView, so setPrice has to run before the dialog is shown for the amount
     * to appear.
     */
    private String price;
    private TextView tvPrice;
    private LayoutInflater mInflater;
    private Context context;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for the network request in checkPwd, which needs a Context after the view has been
        // built.
        this.context=context;
        mInflater=LayoutInflater.from(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Window styling happens here because getDialog() only has a window once the fragment
        // builds its view.
        getDialog().getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.white));
        WindowManager.LayoutParams layoutParams=getDialog().getWindow().getAttributes();
        layoutParams.gravity= Gravity.BOTTOM;
        layoutParams.width=WindowManager.LayoutParams.FILL_PARENT;
        getDialog().getWindow().setAttributes(layoutParams);
        getDialog().getWindow().setWindowAnimations(R.style.mystyle);
        View view=inflater.inflate(R.layout.dialog_input_pwd,container,false);
        pwdEditText=view.findViewById(R.id.pwdEditText);
        keyboard=view.findViewById(R.id.keyboard);
        llClose=view.findViewById(R.id.llClose);
        tvPrice=view.findViewById(R.id.tvPrice);
        // Copies the price once; a later setPrice call does not update text that is already shown.
        tvPrice.setText(price);
        llClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });


        keyboard.setOnCustomerKeyboardClickListener(new CustomerKeyboard.CustomerKeyboardClickListener() {
            @Override
            public void click(String number) {
                pwdEditText.addPassword(number);
            }

            @Override
            public void delete() {
                pwdEditText.deleteLastPassword();
            }

            // The keyboard's completion key is ignored; the check starts only from the
            // full-password listener below.
            @Override
            public void complete() {
            }
        });

        pwdEditText.setOnPasswordFullListener(new PwdEditText.PasswordFullListener() {
            @Override
            public void passwordFull(String password) {
                //密码输入完成，开启验证
                checkPwd(password);
            }
        });
        return view;
    }


    /**
     * Returns this so the call can be chained, as in new
     * InputUnPayPwdDialog().setPrice("9.90").show(...).
     */
    public InputUnPayPwdDialog setPrice(String price){
        this.price=price;
        return this;
    }

    /**
     * Posts the entered password and branches on the response code. On "200" it clears the field,
     * closes the dialog and posts PwdCheckedEvent(true). On "400" it shows a "wrong password"
     * toast and clears the field. Any other code does nothing, so the digits stay in place.
     */
    private void checkPwd(String params) {
        Map<String, Object> map = new HashMap<>();
        map.put("old_pwd", params);
        HttpDataRequest httpDataRequest = new HttpDataRequest(context, map, new BaseRequestCallBack() {
            @Override
            public void successEnd(String response) {
                PayPwdBean bean = Tools.getInstance().getGson().
                        fromJson(response, PayPwdBean.class);
                // The codes are compared as strings, so a code of "200" and a code of 200
                // delivered as another type would not both match.
                if ("200".equals(bean.getCode())) {
                    // The field is cleared before dismissing, so a reused dialog instance starts
                    // empty.
                    pwdEditText.clearAllPassword();
                    InputUnPayPwdDialog.this.dismiss();
                    EventBus.getDefault().post(new PwdCheckedEvent(true));
                }else if("400".equals(bean.getCode())){
                    ToastUtils.show("密码不正确");
                    pwdEditText.clearAllPassword();
                }
            }
        });
        // The trailing "?" is part of the URL string passed to doHttpPost.
        String url = NetUtils.BaseOnlineUrl + "/api/v1/user/checkOldPayPwd?";
        httpDataRequest.doHttpPost(url);
    }
}
