package nsin.service.com.EventMsg;

import android.content.Context;

import nsin.service.com.wiget.WinToast;

/**
 * The code and msg that every response of the backend carries; "200" means success.
 */
public class CodeBean {
    private String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public boolean isDataNormal() {
        return "200".equals(code);
    }

    public void dealErrorMsg(Context context) {
        WinToast.toast(context, msg);
    }
}
