/*
 * Tests the app's custom dialogs, BaseActivity's loading dialog, IntentShare and two scrolling
 * helpers under Robolectric, mostly against a plain host Activity built in setUp. Dialog fragments
 * go through show(), which idles the main looper so the fragment transaction runs and the created
 * dialog can be fetched. Listener callbacks append to the calls buffer, so a test checks the order
 * and count of callbacks by its final text. The share test uses an image uploaded to the backend,
 * and the download test a raw local socket server that answers twice.
 */
package nsin.service.com.wiget;

import static nsin.service.com.Jobs.app;
import static nsin.service.com.Jobs.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import nsin.service.base.BaseActivity;
import nsin.service.base.NetUtils;
import nsin.service.com.Jobs;
import nsin.service.com.R;
import nsin.service.com.ui.category.WebPageActivity;
import nsin.service.com.uitils.SharePreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class DialogsAndViewsTest {
    private Activity activity;
    /**
     * Records listener calls in order; JUnit creates a new test object for each test method, so
     * every test starts with it empty.
     */
    private final StringBuilder calls = new StringBuilder();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private Dialog show(android.app.DialogFragment dialog) {
        dialog.show(activity.getFragmentManager(), "");
        // DialogFragment.show commits a fragment transaction that only runs when the main looper
        // is idled; without this getLatestDialog would not see the new dialog.
        ShadowLooper.idleMainLooper();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void promptDialogLinksTheAgreementsAndCallsItsListener() {
        PromptDialog.ConfirmListener listener = new PromptDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                calls.append("confirm ");
            }

            @Override
            public void onCancel() {
                calls.append("cancel");
            }
        };
        Dialog dialog = show(new PromptDialog().setListener(listener));
        TextView content = dialog.findViewById(R.id.tvContent);
        Spanned text = (Spanned) content.getText();
        // The five characters at 13 to 18, an opening bracket and the first agreement's title,
        // anchor where the first link lies.
        assertEquals("《用户协议", text.subSequence(13, 18).toString());
        // Two coloured spans and, below, two clickable spans: one pair per agreement.
        assertEquals(2, text.getSpans(0, text.length(), ForegroundColorSpan.class).length);
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        String[] urls = {NetUtils.AgreementHtmlUrl, NetUtils.PrivateHtmlUrl};
        for (int i = 0; i < 2; i++) {
            // Clicking each span in order must open WebPageActivity with the matching url extra;
            // getNextStartedActivity consumes one intent per link.
            links[i].onClick(content);
            Intent opened = shadowOf(activity).getNextStartedActivity();
            assertEquals(WebPageActivity.class.getName(), opened.getComponent().getClassName());
            assertEquals(urls[i], opened.getStringExtra("url"));
        }
        dialog.findViewById(R.id.tvConfirm).performClick();
        assertFalse(dialog.isShowing());
        // A second dialog covers cancel; calls reads "confirm cancel" only if each button fired
        // its own callback exactly once.
        show(new PromptDialog().setListener(listener)).findViewById(R.id.tvCancel).performClick();
        assertEquals("confirm cancel", calls.toString());
    }

    @Test
    public void retireDialogShowsItsTextsAndConfirms() {
        RetireDialog.ConfirmListener listener = () -> calls.append("confirm");
        Dialog dialog = show(new RetireDialog().setTitle("退出").setMessage("确定退出吗？").setListener(listener));
        assertEquals("退出", ((TextView) dialog.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("确定退出吗？", ((TextView) dialog.findViewById(R.id.tvMessage)).getText().toString());
        dialog.findViewById(R.id.tvConfirm).performClick();
        assertFalse(dialog.isShowing());
        // The second dialog has no title or message set; cancelling it closes it without calling
        // the listener, so calls keeps only the first "confirm".
        Dialog second = show(new RetireDialog().setListener(listener));
        second.findViewById(R.id.tvCancel).performClick();
        assertFalse(second.isShowing());
        assertEquals("confirm", calls.toString());
    }

    @Test
    public void loadingDialogComesAndGoesWithTheActivitysLoading() {
        BaseActivity base = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // onLoading must show a dialog with the avi indicator visible, and onLoadComplete must
        // dismiss that same dialog.
        base.onLoading();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        assertEquals(View.VISIBLE, loading.findViewById(R.id.avi).getVisibility());
        base.onLoadComplete();
        assertFalse(loading.isShowing());
    }

    @Test
    public void intentShareSendsToEachPlatform() throws Exception {
        SharePreferenceUtil.setSharedStringData(app(), "INTENTSTITLE", "快来看");
        IntentShare share = new IntentShare(activity);
        // The image URL is one uploaded to the backend by uploadedImage.
        share.setShareInfo("标题", "内容", "http://share/1", uploadedImage());

        share.shareToPlat(SHARE_MEDIA.QQ);
        Intent qq = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.tencent.mobileqq", qq.getComponent().getPackageName());
        assertEquals("标题", qq.getStringExtra(Intent.EXTRA_SUBJECT));
        // For QQ the text is the content, then the INTENTSTITLE preference with the same surrogate
        // pair on each side, then the link, joined by newlines.
        assertEquals("内容\n\uD83D\uDC47快来看\uD83D\uDC47\nhttp://share/1", qq.getStringExtra(Intent.EXTRA_TEXT));
        share.shareToPlat(SHARE_MEDIA.QZONE);
        // QZONE gets the same three parts without the surrounding characters.
        assertEquals("内容\n快来看\nhttp://share/1", shadowOf(activity).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));
        share.shareToPlat(SHARE_MEDIA.WEIXIN);
        Intent wx = shadowOf(activity).getNextStartedActivity();
        // The WeChat friends share goes straight to the named ShareImgUI activity with
        // ACTION_SEND.
        assertEquals("com.tencent.mm.ui.tools.ShareImgUI", wx.getComponent().getClassName());
        assertEquals(Intent.ACTION_SEND, wx.getAction());

        share.shareToPlat(SHARE_MEDIA.WEIXIN_CIRCLE);
        // The moments share starts its activity only after the image has been fetched, so the test
        // waits for a started intent before reading it.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent moments = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.tencent.mm.ui.tools.ShareToTimeLineUI", moments.getComponent().getClassName());
        File image = new File(((Uri) moments.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        // The shared file holds the 3 bytes uploaded by uploadedImage and sits in a directory
        // named after the package with a leading dot.
        assertEquals(3, image.length());
        assertTrue(image.getParent().endsWith("/." + app().getPackageName()));

        // A null platform starts nothing.
        share.shareToPlat(null);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void anImageWhoseDownloadBrokeOffIsFetchedAgain() throws Exception {
        // Port 0 lets the system pick a free port, read back below with getLocalPort.
        ServerSocket images = new ServerSocket(0);
        new Thread(() -> {
            // the first answer breaks off after its first chunk, the second is whole
            for (String rest : new String[]{"Transfer-Encoding: chunked\r\n\r\n3\r\nabc\r\n", "Content-Length: 6\r\n\r\nabcdef"}) {
                try (Socket client = images.accept()) {
                    // Reads the request before replying; the socket closes at the end of the try
                    // block, which is what cuts the first body short.
                    client.getInputStream().read(new byte[8192]);
                    client.getOutputStream().write(("HTTP/1.1 200 OK\r\n" + rest).getBytes(StandardCharsets.US_ASCII));
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }
        }).start();
        IntentShare share = new IntentShare(activity);
        String url = "http://127.0.0.1:" + images.getLocalPort() + "/broken.jpg";
        try {
            // A truncated body must make getImagePath throw IOException instead of returning a
            // partial file.
            share.getImagePath(url, activity.getCacheDir());
            fail("a broken-off download must not count as done");
        } catch (IOException expected) {
        }
        // The second call gets the whole body: a file of 6 bytes, not 3, shows the broken first
        // download was not kept as the result.
        assertEquals(6, new File(share.getImagePath(url, activity.getCacheDir())).length());
        images.close();
    }

    private String uploadedImage() throws Exception {
        Jobs.signedIn("sharer");
        // Jobs.upload returns the server's reply as text; the regex keeps only the src value, e.g.
        // {"src":"/files/a.jpg"} gives /files/a.jpg.
        return Jobs.upload("share.jpg", new byte[]{7, 8, 9}).replaceAll(".*\"src\":\"([^\"]*)\".*", "$1");
    }

    @Test
    public void listScrollViewLeavesADragInsideTheListToTheList() {
        ListScrollView scroll = new ListScrollView(activity);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        ListView list = new ListView(activity);
        // The list is the top 200 px of a 1200 px column inside a 300 px tall scroll view, so y
        // 150 falls on the list and y 290 below it.
        content.addView(list, new LinearLayout.LayoutParams(300, 200));
        content.addView(new View(activity), new LinearLayout.LayoutParams(300, 1000));
        scroll.addView(content);
        scroll.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        scroll.layout(0, 0, 300, 300);
        scroll.setListView(list);

        // A down and a drag that start inside the list are not intercepted, leaving the gesture to
        // the list.
        assertFalse(scroll.onInterceptTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 150, 0)));
        assertFalse(scroll.onInterceptTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 50, 20, 0)));
        // A down below the list is not intercepted either, but the 60 px move that follows it,
        // from 290 to 230, is, so the scroll view scrolls itself.
        assertFalse(scroll.onInterceptTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_DOWN, 50, 290, 0)));
        assertTrue(scroll.onInterceptTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_MOVE, 50, 230, 0)));
    }

    @Test
    public void navigationBehaviorSlidesOutOnScrollUpAndBackOnScrollDown() {
        CoordinatorLayout coordinator = new CoordinatorLayout(activity);
        View bar = new View(activity);
        View list = new View(activity);
        CoordinatorLayout.LayoutParams params = new CoordinatorLayout.LayoutParams(200, 50);
        // Only the bar carries MainfourNavigationBehavior, so nested scrolls from the list move
        // only the bar.
        params.setBehavior(new MainfourNavigationBehavior(activity, null));
        coordinator.addView(list, new CoordinatorLayout.LayoutParams(200, 400));
        coordinator.addView(bar, params);
        activity.setContentView(coordinator);
        // Idling runs layout so the bar has a size before any translation is read.
        ShadowLooper.idleMainLooper();
        // At density 1.0 this is 100 + 10 = 110 px; at density 2.0 it is 100 + 20 = 120 px.
        int hidden = 100 + Math.round(10 * activity.getResources().getDisplayMetrics().density);

        assertTrue(coordinator.onStartNestedScroll(list, list, ViewCompat.SCROLL_AXIS_VERTICAL, ViewCompat.TYPE_TOUCH));
        coordinator.onNestedPreScroll(list, 0, 20, new int[2], ViewCompat.TYPE_TOUCH);
        // Advancing the looper by 300 ms lets the slide animation end before translationX is read.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals(hidden, bar.getTranslationX(), 0.5f);
        // isHideChild is read from the class, so it is static state shared by every instance of
        // the behavior; the scroll down below sets it back to false.
        assertTrue(MainfourNavigationBehavior.isHideChild);

        coordinator.onNestedPreScroll(list, 0, -20, new int[2], ViewCompat.TYPE_TOUCH);
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals(0, bar.getTranslationX(), 0.5f);
        assertFalse(MainfourNavigationBehavior.isHideChild);
        // Horizontal nested scrolls are not accepted by the behavior.
        assertFalse(coordinator.onStartNestedScroll(list, list, ViewCompat.SCROLL_AXIS_HORIZONTAL, ViewCompat.TYPE_TOUCH));
    }
}
