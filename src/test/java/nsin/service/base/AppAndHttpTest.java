/*
 * Robolectric tests of the app class and HttpDataRequest, run against the server that
 * Jobs.server() provides. Requests complete on other threads, so each test fires one and then
 * drives the main looper with Jobs.await until the callback fills answer or an event arrives. The
 * tests pin down which calls send the stored location, that the token from Jobs.signedIn is
 * accepted, and what a failed request does to the toast, the event bus and the loading dialog.
 */
package nsin.service.base;

import static nsin.service.com.Jobs.app;
import static nsin.service.com.Jobs.await;
import static nsin.service.com.Jobs.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.Map;

import nsin.service.com.EventMsg.HttpErroMsg;
import nsin.service.com.Jobs;
import nsin.service.com.uitils.SharePreferenceUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.xutils.x;

@RunWith(RobolectricTestRunner.class)
public class AppAndHttpTest {
    /**
     * A one-slot array lets the anonymous callback write the result; it starts null in each test
     * because JUnit makes a new instance per test.
     */
    private final String[] answer = new String[1];

    @After
    public void tearDown() {
        // Unregisters any Jobs.Events a test made, so no listener collects events from later
        // tests.
        Jobs.stopListening();
    }

    private HttpDataRequest request(Map<String, Object> params) {
        return new HttpDataRequest(app(), params, new BaseRequestCallBack() {
            @Override
            public void successEnd(String result) {
                answer[0] = result;
            }
        });
    }

    @Test
    public void appStartSetsUpTheHelpersAndClearsAnUnusableAuthorization() {
        assertTrue(app() instanceof BaseApplication);
        assertTrue(x.Ext.isDebug());
        // A stored "null" must not survive app start: after onCreate runs again, the stored
        // authorization is expected to read as empty.
        SharePreferenceUtil.setSharedStringData(app(), "authorization", "null");
        ((BaseApplication) app()).onCreate();
        assertEquals("", SharePreferenceUtil.getSharedStringData(app(), "authorization"));
    }

    @Test
    public void getAndPostCarryTheTokenAndTheStoredLocation() {
        Jobs.signedIn("http").payPwd = "123456";
        SharePreferenceUtil.setSharedStringData(app(), "Latitude", "31.2");
        SharePreferenceUtil.setSharedStringData(app(), "Longitude", "121.5");
        Map<String, Object> params = new HashMap<>();
        params.put("old_pwd", "123456");

        request(params).doHttpGet(NetUtils.BaseOnlineUrl + "api/v1/user/checkOldPayPwd");
        await(() -> answer[0] != null);
        assertTrue(answer[0].contains("\"code\":\"200\""));
        assertEquals("31.2", server().lastForm.get("latitude"));

        answer[0] = null;
        // The extra slash and the trailing '?' in this URL still reach the endpoint and get code
        // 200.
        request(params).doHttpPost(NetUtils.BaseOnlineUrl + "/api/v1/user/checkOldPayPwd?");
        await(() -> answer[0] != null);
        assertTrue(answer[0].contains("\"code\":\"200\""));
        assertEquals("121.5", server().lastForm.get("longitude"));

        answer[0] = null;
        request(params).doHttpPostOrg(NetUtils.BaseOnlineUrl + "api/v1/user/checkOldPayPwd");
        await(() -> answer[0] != null);
        assertTrue(answer[0].contains("\"code\":\"200\""));
        // doHttpPostOrg is expected to send the form without the stored latitude.
        assertNull(server().lastForm.get("latitude"));
    }

    @Test
    public void uploadFileSendsTheFileAsMultipart() throws Exception {
        Jobs.signedIn("http");
        String answer = Jobs.upload("a.jpg", new byte[]{1, 2, 3});
        assertTrue(answer, answer.contains("/files/"));
    }

    @Test
    public void anHttpErrorToastsPostsHttpErroMsgAndEndsTheLoading() {
        SharePreferenceUtil.setSharedStringData(app(), "Latitude", "31.2");
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        activity.setContentView(new FrameLayout(activity));
        activity.onLoading();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        Jobs.Events events = new Jobs.Events();

        // The params are null; the test expects this call to fail, so successEnd must never fill
        // answer.
        request(null).doHttpPost(NetUtils.BaseOnlineUrl + "api/v1/user/releaseInfo");
        await(() -> events.last(HttpErroMsg.class) != null);
        assertEquals("系统休息片刻，马上回来", ShadowToast.getTextOfLatestToast());
        // The failure path dismisses the dialog that onLoading showed on the activity built above.
        assertFalse(loading.isShowing());
        assertNull(answer[0]);
        // no location for releaseInfo
        assertNotNull(server().lastForm);
        assertFalse(server().lastForm.containsKey("latitude"));
    }
}
