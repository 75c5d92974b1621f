/*
 * Tests how WXEntryActivity handles WeChat auth responses. answer builds a SendAuth.Resp, sends it
 * through the open SDK's MMessageActV2 as WeChat's app would, and builds the activity from the
 * intent that send starts. With an empty access_id the activity logs in, passing master_id as
 * inviteCode; with a stored one it binds the WeChat account to that user; a cancel or denial only
 * finishes. tearDown calls Jobs.stopListening after each test.
 */
package nsin.service.com.wiget.wxapi;

import static nsin.service.com.Jobs.app;
import static nsin.service.com.Jobs.await;
import static nsin.service.com.Jobs.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import nsin.service.com.EventMsg.BindWeixinSucessMsg;
import nsin.service.com.EventMsg.LoginBean;
import nsin.service.com.Jobs;
import nsin.service.com.uitils.SharePreferenceUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WXEntryTest {

    @After
    public void tearDown() {
        Jobs.stopListening();
    }

    /** The entry activity as WeChat's app starts it with an auth response. */
    private static WXEntryActivity answer(int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        resp.state = "login";
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        // The token key is put into the bundle as WeChat's app sends it alongside the response.
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app().getPackageName();
        args.targetClassName = WXEntryActivity.class.getName();
        args.content = "weixin://sendresp";
        args.bundle = bundle;
        MMessageActV2.send(app(), args);
        // send starts an activity from the app context; Robolectric records that intent, and it is
        // used to build the entry activity.
        return Robolectric.buildActivity(WXEntryActivity.class, shadowOf(app()).getNextStartedActivity()).setup().get();
    }

    @Test
    public void anAuthWithoutAStoredUserLogsIn() {
        // An empty access_id counts as no stored user, so the auth leads to a login.
        SharePreferenceUtil.setSharedStringData(app(), "access_id", "");
        SharePreferenceUtil.setSharedStringData(app(), "master_id", "88");
        Jobs.Events events = new Jobs.Events();
        WXEntryActivity activity = answer(BaseResp.ErrCode.ERR_OK, "wx-login");
        await(activity::isFinishing);
        assertEquals("sucess", SharePreferenceUtil.getSharedStringData(app(), "WECHAT"));
        // signIn with the same code returns the server's user for it, whose token must equal the
        // one in the posted LoginBean.
        assertEquals(server().signIn("wx-login").token, events.last(LoginBean.class).getData().getToken());
        // master_id reaches the server as the inviteCode form field.
        assertEquals("88", server().lastForm.get("inviteCode"));
    }

    @Test
    public void anAuthWithAStoredUserBindsIt() {
        SharePreferenceUtil.setSharedStringData(app(), "access_id", server().signIn("wx-owner").access_id);
        Jobs.Events events = new Jobs.Events();
        WXEntryActivity activity = answer(BaseResp.ErrCode.ERR_OK, "wx-bind");
        await(activity::isFinishing);
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        assertEquals("1", events.last(BindWeixinSucessMsg.class).getBindWeixinSucessMsg());
    }

    @Test
    public void aRefusedBindShowsTheServersMessage() {
        // wx-taken is first signed in as a user of its own, so binding it to another account is
        // refused.
        server().signIn("wx-taken");
        SharePreferenceUtil.setSharedStringData(app(), "access_id", server().signIn("wx-someone").access_id);
        WXEntryActivity activity = answer(BaseResp.ErrCode.ERR_OK, "wx-taken");
        await(activity::isFinishing);
        assertEquals("该微信已绑定其他账号", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCancelledOrDeniedAuthJustFinishes() {
        // Both failure codes make the activity finish during setup, so no await is needed.
        assertTrue(answer(BaseResp.ErrCode.ERR_USER_CANCEL, null).isFinishing());
        assertTrue(answer(BaseResp.ErrCode.ERR_AUTH_DENIED, null).isFinishing());
    }
}
