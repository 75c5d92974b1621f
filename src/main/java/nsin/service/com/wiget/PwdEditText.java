/*
 * EditText for a six-character password, shown masked and not focusable so the system keyboard
 * does not open for it. Text arrives through addPassword, deleteLastPassword and clearAllPassword.
 * Each append that brings the length to exactly six hands the full text to the listener.
 */
package nsin.service.com.wiget;

import android.content.Context;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 功能描述：六位支付密码输入框，数字由自定义键盘填入，显示为圆点
 */
public class PwdEditText extends EditText {
    private static final int LENGTH = 6;
    private PasswordFullListener listener;

    public PwdEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTransformationMethod(PasswordTransformationMethod.getInstance());
        setFocusable(false);
    }

    public void addPassword(String number) {
        // Once six characters are present, further input is dropped, so the listener fires again
        // only after a delete.
        if (length() >= LENGTH) {
            return;
        }
        append(number);
        if (length() == LENGTH && listener != null) {
            listener.passwordFull(getText().toString());
        }
    }

    public void deleteLastPassword() {
        if (length() > 0) {
            getText().delete(length() - 1, length());
        }
    }

    public void clearAllPassword() {
        setText("");
    }

    public void setOnPasswordFullListener(PasswordFullListener listener) {
        this.listener = listener;
    }

    public interface PasswordFullListener {
        void passwordFull(String password);
    }
}
