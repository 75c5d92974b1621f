/*
 * Base xUtils callback for string responses; subclasses supply successEnd. onSuccess logs the body
 * outside production and hands it to successEnd, printing any exception it throws instead of
 * passing it on. Every error posts an HttpErroMsg on EventBus, with a toast for HTTP status
 * errors. The error, cancel and finish hooks use NetUtils.context, only when it is a BaseActivity,
 * to dismiss its loading dialog and end its pull-to-refresh and load-more states.
 */
package nsin.service.base;

import nsin.service.com.EventMsg.HttpErroMsg;
import nsin.service.com.uitils.LLog;
import nsin.service.com.wiget.WinToast;

import org.greenrobot.eventbus.EventBus;
import org.xutils.common.Callback;
import org.xutils.ex.HttpException;

public abstract class BaseRequestCallBack implements
        Callback.CommonCallback<String> {



    @Override
    public void onSuccess(String result) {
        try {
            if (!(NetUtils.isProduction)) {
                LLog.v("返回："+result);
            }
            successEnd(result);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }



    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        HttpErroMsg hrm = new HttpErroMsg();

        if (ex instanceof HttpException) {
            HttpException httpEx = (HttpException) ex;
            WinToast.toast(NetUtils.context,"系统休息片刻，马上回来");
            if (!(NetUtils.isProduction)) {
                LLog.v(   httpEx.getMessage() + ":" + httpEx.getResult());
            }
            // Posted in both branches, so subscribers hear about every failure, not only HTTP
            // ones.
            EventBus.getDefault().post(hrm);

        } else{
            EventBus.getDefault().post(hrm);
            if (!(NetUtils.isProduction)) {
                LLog.v(   "网络其他错误:" + ex.getMessage());
            }


        }

        // This class dismisses the loading dialog only on error and cancel; after a success it
        // stays up unless successEnd or the screen closes it.
        if (NetUtils.context instanceof BaseActivity) {
            BaseActivity activity=(BaseActivity) NetUtils.context;
            if(activity!=null){
                activity.onLoadComplete();
            }
        }
    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {


        if (NetUtils.context instanceof BaseActivity) {
            BaseActivity activity=(BaseActivity) NetUtils.context;
            if(activity!=null){
                activity.onLoadComplete();
            }
        }

    }

    @Override
    public void onFinished() {
        // The try keeps a failure in the refresh views from escaping into the xUtils finish
        // handling.
        try {

            if (NetUtils.context instanceof BaseActivity) {
                BaseActivity activity=(BaseActivity) NetUtils.context;
                if(activity!=null){
                    if(activity.mptr_rv_layout!=null){
                        activity.mptr_rv_layout.onRefreshComplete();
                    }
                }
            }

            if (NetUtils.context instanceof BaseActivity) {
                BaseActivity activity=(BaseActivity) NetUtils.context;
                if(activity!=null){
                    if(activity.mrv_final!=null){
                        activity.mrv_final.onLoadMoreComplete();
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public abstract void successEnd(String result);

}
