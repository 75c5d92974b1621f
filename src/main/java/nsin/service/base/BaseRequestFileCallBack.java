/*
 * File-download counterpart of BaseRequestCallBack, with subclasses supplying successEnd(File).
 * Here onSuccess dismisses the loading dialog before calling successEnd, HTTP errors toast the
 * response code, other errors toast only outside production, and nothing is posted on EventBus.
 * NetUtils.context must be a BaseActivity for any of the dialog or refresh handling to run.
 */
package nsin.service.base;

import java.io.File;

import nsin.service.com.uitils.LLog;
import nsin.service.com.wiget.WinToast;

import org.xutils.common.Callback;
import org.xutils.ex.HttpException;

public abstract class BaseRequestFileCallBack implements
        Callback.CommonCallback<File> {



    @Override
    public void onSuccess(File file) {
        if (!(NetUtils.isProduction)) {
            LLog.v("返回："+file);
        }

        if (NetUtils.context instanceof BaseActivity) {
            BaseActivity activity=(BaseActivity) NetUtils.context;
            if(activity!=null){ activity.onLoadComplete();}
        }
        try {
            // Exceptions from successEnd are printed and dropped, so the finish hook still runs.
            successEnd(file);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }



    @Override
    public void onError(Throwable ex, boolean isOnCallback) {

        if (ex instanceof HttpException) {
            HttpException httpEx = (HttpException) ex;
            int responseCode = httpEx.getCode();
            // Example: a 404 response shows the toast text followed by 404.
            WinToast.toast(NetUtils.context,"网络错误："+responseCode);
            if (!(NetUtils.isProduction)) {
                LLog.v(   httpEx.getMessage() + ":" + httpEx.getResult());
            }

        } else {
            if (!(NetUtils.isProduction)) {
                LLog.v(   "网络其他错误:" + ex.getMessage());
                // The toast sits inside the production check, so release builds show nothing for
                // non-HTTP failures.
                WinToast.toast(NetUtils.context,"网络错误");
            }
        }
        if (NetUtils.context instanceof BaseActivity) {
            BaseActivity activity=(BaseActivity) NetUtils.context;
            if(activity!=null){activity.onLoadComplete();}
        }
    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {

        if (NetUtils.context instanceof BaseActivity) {
            BaseActivity activity=(BaseActivity) NetUtils.context;
            if(activity!=null){activity.onLoadComplete();}
        }
    }

    @Override
    public void onFinished() {
        // Dismissing again here covers every outcome; after a success or error the dialog has
        // already been dismissed once.
        if (NetUtils.context instanceof BaseActivity) {
            BaseActivity activity=(BaseActivity) NetUtils.context;
            if(activity!=null){activity.onLoadComplete();}
        }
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
    }

    public abstract void successEnd(File result);

}
