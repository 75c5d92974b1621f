/*
 * Dialog with one text field prefilled from setOld. Confirm posts an EditInfoEvent carrying the
 * type from setType and the current text, then closes; cancel closes without posting. Both setters
 * return the dialog for chaining and must run before the view is created, since onCreateView reads
 * the fields at that point.
 */
package nsin.service.com.wiget;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import nsin.service.com.R;
import nsin.service.com.event.EditInfoEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 功能描述：编辑资料对话框。确定后以 EditInfoEvent(type, 新内容) 发出
 */
public class EditInfoDialog extends DialogFragment {
    private int type;
    private String old;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_edit_info, container, false);
        final EditText etContent = view.findViewById(R.id.etContent);
        // A null old value shows an empty field.
        etContent.setText(old);
        view.findViewById(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(R.id.tvConfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is read when confirm is tapped, so subscribers receive the edits made
                // after the dialog opened.
                EventBus.getDefault().post(new EditInfoEvent(type, etContent.getText().toString()));
                dismiss();
            }
        });
        return view;
    }

    public EditInfoDialog setType(int type) {
        this.type = type;
        return this;
    }

    public EditInfoDialog setOld(String old) {
        this.old = old;
        return this;
    }
}
