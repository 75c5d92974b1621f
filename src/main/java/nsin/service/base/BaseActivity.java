/*
 * Base for the app's activities. onCreate and onResume make the activity the shared
 * NetUtils.context, so that static field points at whichever activity was last created or resumed.
 * onCreate also reads the stored master_id and builds one LoadingDialog, which onLoading shows and
 * onLoadComplete dismisses. EventBus registration runs from onStart to onStop, with onMessageEvent
 * as the catch-all subscriber.
 */
package nsin.service.base;

import android.app.Activity;
import android.os.Bundle;
import android.widget.EditText;

import nsin.service.com.uitils.SharePreferenceUtil;
import nsin.service.com.wiget.LoadingDialog;
import nsin.service.com.wiget.LoadMoreListView;
import nsin.service.com.wiget.RefreshLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base activity. From onCreate it is the current NetUtils.context and holds a loading dialog; it
 * is registered on EventBus while started.
 */
public class BaseActivity extends Activity {
    protected Activity mcontext = null;
    // the inviter's id, sent along when signing in
    protected String master_id;
    protected EditText and_edt_comment;
    public RefreshLayout mptr_rv_layout;
    public LoadMoreListView mrv_final;
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mcontext = this;
        NetUtils.context = this;
        // getSharedStringData returns "" for a key that was never stored, so master_id is never
        // null.
        master_id = SharePreferenceUtil.getSharedStringData(this, "master_id");
        loadingDialog = new LoadingDialog(this, "BallZigZagIndicator");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set again here so that returning to an earlier activity makes it the current context
        // once more.
        NetUtils.context = this;
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Object o) {
    }

    public void onLoading() {
        loadingDialog.show();
    }

    public void onLoadComplete() {
        loadingDialog.dismiss();
    }

    protected void setStatusBarDarkMode() {
    }

    public void updateEditTextVisible(int visibility) {
    }
}
