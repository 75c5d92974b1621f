/*
 * Receives WeChat Open SDK callbacks and turns a successful authorization code into either an
 * account binding or a login. onCreate builds the IWXAPI and hands it the launching intent, and
 * the SDK then calls onReq or onResp on this handler. In onResp, a stored access_id that is
 * non-empty and not "0" selects the binding request, and anything else selects the login request.
 * Each branch reports success on EventBus and then finishes the activity, and every non-OK
 * response code finishes it straight away.
 */
package nsin.service.com.wiget.wxapi;

import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import nsin.service.base.BaseActivity;
import nsin.service.base.BaseRequestCallBack;
import nsin.service.base.HttpDataRequest;
import nsin.service.base.NetUtils;
import nsin.service.base.BaseApplication;
import nsin.service.com.EventMsg.BindWeixinSucessMsg;
import nsin.service.com.EventMsg.CodeBean;
import nsin.service.com.EventMsg.LoginBean;
import nsin.service.com.uitils.LLog;
import nsin.service.com.uitils.SharePreferenceUtil;
import nsin.service.com.uitils.StringUtils;
import nsin.service.com.uitils.Tools;
import nsin.service.com.wiget.WinToast;

import org.greenrobot.eventbus.EventBus;

public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {
    private IWXAPI iwxapi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        iwxapi = WXAPIFactory.createWXAPI(mcontext, "YOUR_WECHAT_APP_ID", false);
        // handleIntent reads the intent and dispatches to onReq or onResp on this object. Without
        // it, neither callback would run.
        iwxapi.handleIntent(getIntent(), this);// 必须调用此句话

    }

    /**
     * Requests coming from WeChat are not handled.
     */
    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        int errCode = baseResp.errCode;
        switch (errCode) {
            case BaseResp.ErrCode.ERR_OK:
                // Only SendAuth responses are acted on. Any other successful response type does
                // not call finish.
                if (baseResp instanceof SendAuth.Resp) {
                    String code = ((SendAuth.Resp) baseResp).code;
                    String uid = SharePreferenceUtil.getSharedStringData(getApplicationContext(), "access_id");
                    // An empty id or "0" means no signed-in user, so the code is used for login
                    // instead of binding.
                    if (StringUtils.isNotEmpty(uid) && !uid.equals("0")) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("code", code);
                        map.put("uid", uid);
                        map.put("channel", BaseApplication.CHANNEL_ID);
                        WeiXinLoginCall(map);
                    } else {
                        doLogin(code);
                    }
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:// 用户取消
                finish();
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:// 拒绝授权
                finish();
                break;
            default:
                finish();
                break;
        }
    }

    /**
     * Logs in with the authorization code, a fixed loginFlg of "4", the channel and the inherited
     * master_id as invite code. On success it stores a "WECHAT" marker and posts the parsed
     * LoginBean on EventBus. The activity finishes on every path inside successEnd.
     */
    private void doLogin(String code) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("code", code);
        map.put("loginFlg", "4");
        map.put("channel", BaseApplication.CHANNEL_ID);
        map.put("inviteCode", master_id);
        // onLoading is paired with onLoadComplete at the start of successEnd.
        onLoading();
        new HttpDataRequest(mcontext, map,
                new BaseRequestCallBack() {
                    @Override
                    public void successEnd(String result) {
                        onLoadComplete();
                        // A response that can't be read tells the user and closes the activity.
                        try {
                            LoginBean bean = Tools.getInstance().getGson().fromJson(result, LoginBean.class);
                            if (bean.isDataNormal()) {
                                SharePreferenceUtil.setSharedStringData(mcontext, "WECHAT","sucess");
                                EventBus.getDefault().post(bean);
                                finish();
                            } else {
                                bean.dealErrorMsg(mcontext);
                                finish();
                            }
                        } catch (Exception e) {
                            WinToast.toast(WXEntryActivity.this, "登录失败");
                            finish();
                        }
                    }
                }).doHttpPost(NetUtils.BaseNewUrl + "index/user/user?");
    }

    /**
     * Binds WeChat to the signed-in uid through the bindWechat endpoint. A normal reply shows a
     * toast and posts a BindWeixinSucessMsg set to "1". An abnormal reply shows the server
     * message. A parse failure shows a failure toast. Every path finishes the activity.
     */
    public void WeiXinLoginCall(Map<String, Object> map) {
        new HttpDataRequest(this, map, new BaseRequestCallBack() {
                    @Override
                    public void successEnd(String result) {
                        try {
                            CodeBean bean = Tools.getInstance().getGson().fromJson(result, CodeBean.class);
                            if (bean.isDataNormal()) {
                                WinToast.toast(WXEntryActivity.this, "绑定成功");
                                BindWeixinSucessMsg msg = new BindWeixinSucessMsg();
                                msg.setBindWeixinSucessMsg("1");
                                EventBus.getDefault().post(msg);
                                finish();
                            } else {
                                finish();
                                // The toast uses the activity as its context even though finish
                                // has already been called.
                                WinToast.toast(WXEntryActivity.this, "" + bean.getMsg());
                            }
                        } catch (Exception e) {
                            LLog.v("捕捉异常");
                            WinToast.toast(WXEntryActivity.this, "绑定失败");
                            finish();
                        }
                    }

                    // On a request error the activity finishes so it does not stay open with no
                    // response.
                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        super.onError(ex, isOnCallback);
                        finish();
                    }
                }
        ).doHttpPost(NetUtils.BaseNewPhpUrl + "user/bindWechat?");
    }
}
