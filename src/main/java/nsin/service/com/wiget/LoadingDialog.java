/*
 * A loading dialog built on BaseDialog that shows an animated indicator. The indicator type is
 * chosen by the string passed to the constructor, and touching outside the dialog does not close
 * it.
 */
package nsin.service.com.wiget;

import android.content.Context;
import android.view.View;

import com.flyco.dialog.widget.base.BaseDialog;
import com.wang.avi.AVLoadingIndicatorView;

import nsin.service.com.R;

/**
 * 功能描述：数据加载对话框
 */

public class LoadingDialog extends BaseDialog {
    private AVLoadingIndicatorView avi;
    private String indicator;
    public LoadingDialog(Context context,String indicator) {
        super(context);
        this.indicator=indicator;
    }

    @Override
    public View onCreateView() {
        // Inflated with a null parent because BaseDialog places the returned view itself.
        View inflate = View.inflate(mContext, R.layout.dialog_loading, null);
        setCanceledOnTouchOutside(false);
        avi = inflate.findViewById(R.id.avi);
        avi.setIndicator(indicator);
        return inflate;
    }

    /**
     * Required by BaseDialog; there is no setup to do before showing.
     */
    @Override
    public void setUiBeforShow() {

    }
}
