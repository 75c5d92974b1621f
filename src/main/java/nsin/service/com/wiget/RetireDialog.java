/*
 * A centered white DialogFragment that shows a title and a message with Cancel and Confirm
 * buttons. The fluent setters store the text and the listener, and onCreateView reads them once.
 * Confirm calls the listener, if one is set, and then dismisses. Cancel only dismisses.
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
import android.widget.TextView;

import nsin.service.com.R;

public class RetireDialog extends DialogFragment {
    /**
     * Optional. With no listener, Confirm just dismisses the dialog.
     */
    private ConfirmListener listener;
    private Context context;
    private LayoutInflater mInflater;
    private String title;
    private String message;

    /**
     * DialogFragment needs a public no-argument constructor so the framework can recreate it. All
     * configuration goes through the setters instead.
     */
    public RetireDialog() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Styles the dialog window before inflating the layout: white background, centered,
        // content width and no padding.
        getDialog().getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.white));
        WindowManager.LayoutParams wl = getDialog().getWindow().getAttributes();
        wl.gravity = Gravity.CENTER;
        wl.width = WindowManager.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(wl);
        getDialog().getWindow().getDecorView().setPadding(0, 0, 0, 0);
        View view = inflater.inflate(getLayoutId(), container, false);
        view.findViewById(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(R.id.tvConfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onConfirm();
                }
                dismiss();
            }
        });
        TextView tvTitle = view.findViewById(R.id.tvTitle);
        // A title or message that was never set is passed as null.
        tvTitle.setText(title);
        TextView tvMessage = view.findViewById(R.id.tvMessage);
        tvMessage.setText(message);
        return view;
    }

    /**
     * The setters affect the dialog only if called before onCreateView runs, because the text is
     * applied nowhere else.
     */
    public RetireDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public RetireDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    public RetireDialog setListener(ConfirmListener listener) {
        this.listener = listener;
        return this;
    }

    private int getLayoutId() {
        return R.layout.dialog_retire;
    }

    public interface ConfirmListener {
        void onConfirm();
    }
}
