/*
 * A bottom-anchored, full-width dialog that shows only the custom keyboard and forwards its key
 * events to a listener supplied by the caller. setDim and setListener store values that
 * onCreateView reads once. Both must therefore be called before the dialog is shown.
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

import nsin.service.com.R;

/**
 * 功能描述：模拟键盘
 */

public class KeyBoardDialog extends DialogFragment {
    /**
     * Window dim amount from 0 to 1. Left unset it is 0f, which means no dimming behind the
     * dialog.
     */
    private float dim;
    private CustomerKeyboard keyBoard;
    private CustomerKeyboard.CustomerKeyboardClickListener listener;
    private LayoutInflater mInflater;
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
        layoutParams.gravity= Gravity.BOTTOM;
        // Applied once here; calling setDim after the dialog is shown does not change the open
        // window.
        layoutParams.dimAmount=dim;
        layoutParams.width=WindowManager.LayoutParams.FILL_PARENT;
        getDialog().getWindow().setAttributes(layoutParams);
        getDialog().getWindow().setWindowAnimations(R.style.mystyle);
        View view=inflater.inflate(R.layout.dialog_keyboard,container,false);
        keyBoard=view.findViewById(R.id.keyboard);
        // Hands over whatever listener is stored at view creation, which may still be null if
        // setListener was never called.
        keyBoard.setOnCustomerKeyboardClickListener(listener);
        return view;
    }


    /**
     * Unlike setDim, this returns void, so it cannot sit in the middle of a builder-style chain.
     */
    public void setListener(CustomerKeyboard.CustomerKeyboardClickListener listener){
        this.listener=listener;
    }

    public KeyBoardDialog setDim(float dim){
        this.dim=dim;
        return this;
    }
}
