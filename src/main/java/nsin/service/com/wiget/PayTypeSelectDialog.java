/*
 * Dialog with three radio buttons, where each button's position in BUTTONS is its pay type. The
 * button matching setType starts checked, and tapping any button posts a PayTypeSelectEvent with
 * its index and closes the dialog. setRemain decides whether the first button can be tapped at
 * all. Both setters must be called before the view is created.
 */
package nsin.service.com.wiget;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import nsin.service.com.R;
import nsin.service.com.event.PayTypeSelectEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 功能描述：选择支付方式。0余额 1支付宝 2微信，选中后以 PayTypeSelectEvent 发出
 */
public class PayTypeSelectDialog extends DialogFragment {
    private static final int[] BUTTONS = {R.id.rbBalance, R.id.rbAlipay, R.id.rbWechat};
    private boolean remain;
    private int type;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_pay_type, container, false);
        for (int i = 0; i < BUTTONS.length; i++) {
            // The anonymous listener needs a final copy of i, so each button posts its own index.
            final int payType = i;
            RadioButton button = view.findViewById(BUTTONS[i]);
            button.setChecked(i == type);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(new PayTypeSelectEvent(payType));
                    dismiss();
                }
            });
        }
        // 余额不足时不能选余额
        view.findViewById(R.id.rbBalance).setEnabled(remain);
        return view;
    }

    public void setRemain(boolean remain) {
        this.remain = remain;
    }

    public void setType(int type) {
        this.type = type;
    }
}
