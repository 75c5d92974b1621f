/*
 * Builds a four-by-three grid of buttons in code and reports each tap to one listener. Digit keys
 * go to click with the digit's text, while the delete and done keys go to delete and complete. The
 * button's text alone decides which callback runs.
 */
package nsin.service.com.wiget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * 功能描述：数字键盘，1-9、删除、0、完成
 */
public class CustomerKeyboard extends LinearLayout implements View.OnClickListener {
    private static final String[] KEYS = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "删除", "0", "完成"};
    private CustomerKeyboardClickListener listener;

    public CustomerKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        for (int row = 0; row < 4; row++) {
            LinearLayout line = new LinearLayout(context);
            for (int col = 0; col < 3; col++) {
                Button key = new Button(context);
                // row*3+col walks KEYS in order: row 3, column 0 is index 9, the delete key, and
                // column 1 is "0".
                key.setText(KEYS[row * 3 + col]);
                key.setOnClickListener(this);
                line.addView(key, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            }
            addView(line);
        }
    }

    @Override
    public void onClick(View v) {
        // Taps made before a listener is set are dropped.
        if (listener == null) {
            return;
        }
        String key = ((Button) v).getText().toString();
        if ("删除".equals(key)) {
            listener.delete();
        } else if ("完成".equals(key)) {
            listener.complete();
        } else {
            listener.click(key);
        }
    }

    public void setOnCustomerKeyboardClickListener(CustomerKeyboardClickListener listener) {
        this.listener = listener;
    }

    public interface CustomerKeyboardClickListener {
        void click(String number);

        void delete();

        void complete();
    }
}
