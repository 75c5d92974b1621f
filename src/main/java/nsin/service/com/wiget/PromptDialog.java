/*
 * A centered, content-width dialog showing a text in which two bracketed titles link to web pages
 * opened in WebPageActivity. It also has cancel and confirm buttons. Each button calls the
 * matching ConfirmListener method, if one is set, and then dismisses the dialog. The link targets
 * come from NetUtils.
 */
package nsin.service.com.wiget;

import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import nsin.service.base.NetUtils;
import nsin.service.com.R;
import nsin.service.com.ui.category.WebPageActivity;

/**
 * 功能描述：提示对话框
 */

public class PromptDialog extends DialogFragment {
    private LayoutInflater mInflater;
    private String title,message;
    private ConfirmListener listener;
    private Context context;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context=context;
        mInflater=LayoutInflater.from(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.white));
        WindowManager.LayoutParams layoutParams=getDialog().getWindow().getAttributes();
        layoutParams.gravity= Gravity.CENTER;
        layoutParams.width=WindowManager.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(layoutParams);
        // Clearing the decor view padding lets the inflated layout reach the window edges.
        getDialog().getWindow().getDecorView().setPadding(0, 0, 0, 0);
        View view=inflater.inflate(getLayoutId(),container,false);
        view.findViewById(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional; without one, both buttons only close the dialog.
                if(listener!=null){
                    listener.onCancel();
                }
                dismiss();
            }
        });
        view.findViewById(R.id.tvConfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    listener.onConfirm();
                }
                dismiss();
            }
        });
        //富文本设置
        TextView tvContent=view.findViewById(R.id.tvContent);
        SpannableString ss=new SpannableString("我们根据相关法律法规制定了《用户协议》和《隐私条款》");
        // Offsets count characters of the literal. Indices 13 to 17 are the first opening bracket
        // and the following four characters. The end index 18 is exclusive, so the closing bracket
        // at 18 is not colored.
        ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.mine_publish_text_recommand)),13,18, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        ss.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent=new Intent(context, WebPageActivity.class);
                intent.putExtra("url", NetUtils.AgreementHtmlUrl);
                startActivity(intent);
            }
        },13,18, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        // Indices 20 to 24 cover the second opening bracket and its four characters. The closing
        // bracket at 25 lies outside the span.
        ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.mine_publish_text_recommand)),20,25, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        ss.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent=new Intent(context, WebPageActivity.class);
                intent.putExtra("url", NetUtils.PrivateHtmlUrl);
                startActivity(intent);
            }
        },20,25, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        tvContent.setText(ss);
        // LinkMovementMethod is what makes the ClickableSpans respond to taps in a TextView.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        return view;
    }

    private int getLayoutId(){
        return R.layout.dialog_prompt;
    }

    /**
     * Returns this for chaining, and should be set before the buttons are tapped.
     */
    public PromptDialog setListener(ConfirmListener listener){
        this.listener=listener;
        return this;
    }

    public interface ConfirmListener{
        void onConfirm();
        void onCancel();
    }
}
