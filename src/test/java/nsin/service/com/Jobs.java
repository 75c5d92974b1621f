package nsin.service.com;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import nsin.service.base.BaseRequestCallBack;
import nsin.service.base.HttpDataRequest;
import nsin.service.base.NetUtils;
import nsin.service.com.uitils.SharePreferenceUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.robolectric.shadows.ShadowLooper;

import standin.BackendServer;

/** What the tests share: the stand-in server, waiting for answers, taps and posted events. */
public class Jobs {

    public static BackendServer server() {
        try {
            return BackendServer.start();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** A user signed in on the server, its token stored as the app stores it. */
    public static BackendServer.User signedIn(String wechatCode) {
        BackendServer.User user = server().signIn(wechatCode);
        SharePreferenceUtil.setSharedStringData(app(), "authorization", user.token);
        return user;
    }

    /** The server's answer to an upload, through the app's own HttpDataRequest. */
    public static String upload(String name, byte[] content) throws IOException {
        File file = new File(app().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content);
        }
        Map<String, Object> files = new HashMap<>();
        files.put("files", file);
        final String[] answer = new String[1];
        new HttpDataRequest(app(), null, new BaseRequestCallBack() {
            @Override
            public void successEnd(String result) {
                answer[0] = result;
            }
        }).uploadFile(NetUtils.BaseOnlineUrl + "api/v1/user/uploadImg", files);
        await(() -> answer[0] != null);
        return answer[0];
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the condition holds, as answers arrive from other threads. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /** A tap far enough after the last one that ClickUtils counts it. */
    public static void tap(View view) {
        try {
            Thread.sleep(510);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        assertTrue(view.performClick());
        ShadowLooper.idleMainLooper();
    }

    private static final List<Events> listening = new ArrayList<>();

    /** Ends the listening of every Events made so far; each test class calls it after each test. */
    public static void stopListening() {
        for (Events events : listening) {
            EventBus.getDefault().unregister(events);
        }
        listening.clear();
    }

    /** Collects every event posted on EventBus until stopListening. */
    public static class Events {
        public final List<Object> got = new ArrayList<>();

        public Events() {
            EventBus.getDefault().register(this);
            listening.add(this);
        }

        @Subscribe
        public void on(Object event) {
            got.add(event);
        }

        @SuppressWarnings("unchecked")
        public <T> T last(Class<T> type) {
            for (int i = got.size() - 1; i >= 0; i--) {
                if (type.isInstance(got.get(i))) {
                    return (T) got.get(i);
                }
            }
            return null;
        }
    }
}
