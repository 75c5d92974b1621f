/*
 * Tests the payment widgets: PublishPayDialog, its pay-type picker, InputUnPayPwdDialog and
 * KeyBoardDialog, all hosted by a plain Activity. setUp signs in a user, registers info 7 with
 * amount 9.90 on the backend, stores a balance of 100 and starts an Events recorder that tests
 * read for PayInfoEvent and PwdCheckedEvent; tearDown calls Jobs.stopListening. The custom
 * keyboard is driven by press, which finds buttons by their label and clicks them.
 */
package nsin.service.com.wiget;

import static nsin.service.com.Jobs.app;
import static nsin.service.com.Jobs.await;
import static nsin.service.com.Jobs.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import nsin.service.com.EventMsg.InfoListBean;
import nsin.service.com.Jobs;
import nsin.service.com.R;
import nsin.service.com.bean.ReleaseResult;
import nsin.service.com.event.PayInfoEvent;
import nsin.service.com.event.PwdCheckedEvent;
import nsin.service.com.uitils.SharePreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
    private Activity activity;
    private BackendServer.User user;
    private Jobs.Events events;

    @Before
    public void setUp() {
        user = Jobs.signedIn("payer");
        // Info 7 matches the id in payDialog's bean, so the server knows what is being paid for;
        // aServerErrorShowsItsMessage uses 999, which is never added.
        Jobs.server().addInfo("7", "9.90");
        // A balance of 100 covers 9.90, so the balance option starts enabled.
        SharePreferenceUtil.setSharedStringData(app(), "money", "100");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        events = new Jobs.Events();
    }

    @After
    public void tearDown() {
        Jobs.stopListening();
    }

    private PublishPayDialog payDialog(int payType) {
        // The bean is parsed from JSON shaped like the server's: id 7, amount 9.90.
        InfoListBean.DataBean info = new Gson().fromJson("{\"id\":7,\"pay_amount\":\"9.90\"}", InfoListBean.DataBean.class);
        PublishPayDialog dialog = new PublishPayDialog(activity, info, 1);
        dialog.setPayType(payType);
        dialog.show();
        ShadowLooper.idleMainLooper();
        return dialog;
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheAmountAndThePayTypeChosen() {
        // Pay type 2 shows the WeChat label; type 0 below shows the balance label with the stored
        // money in brackets, so 100 gives 余额(100).
        PublishPayDialog dialog = payDialog(2);
        assertEquals("9.90", text(dialog, R.id.tvPrice));
        assertEquals("微信", text(dialog, R.id.tvPayName));

        ReleaseResult.DataBean release = new Gson().fromJson("{\"info_id\":\"8\",\"pay_amount\":\"5.00\"}", ReleaseResult.DataBean.class);
        // The dialog also accepts a ReleaseResult bean, whose info_id and pay_amount arrive as
        // strings.
        PublishPayDialog fromRelease = new PublishPayDialog(activity, release, 1);
        fromRelease.setPayType(0);
        fromRelease.show();
        assertEquals("5.00", text(fromRelease, R.id.tvPrice));
        assertEquals("余额(100)", text(fromRelease, R.id.tvPayName));
    }

    @Test
    public void thePickerChangesThePayTypeAndOffersTheBalanceOnlyWhenItCovers() {
        PublishPayDialog dialog = payDialog(1);
        // Tapping the pay name opens the picker; the balance row is enabled because 100 exceeds
        // 9.90.
        tap(dialog.findViewById(R.id.tvPayName));
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker.findViewById(R.id.rbBalance).isEnabled());
        picker.findViewById(R.id.rbWechat).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("微信", text(dialog, R.id.tvPayName));
        assertFalse(picker.isShowing());

        // A balance equal to the price, 9.90, must leave the balance option disabled, so covering
        // needs more than the price; the arrow opens the same picker.
        SharePreferenceUtil.setSharedStringData(app(), "money", "9.90");
        PublishPayDialog poor = payDialog(1);
        tap(poor.findViewById(R.id.ivArrow));
        assertFalse(ShadowDialog.getLatestDialog().findViewById(R.id.rbBalance).isEnabled());
    }

    @Test
    public void payingOnlinePostsTheServersTradeNumber() {
        PublishPayDialog dialog = payDialog(2);
        tap(dialog.findViewById(R.id.tvPay));
        // Online payment waits for the server's trade number, which begins with wechat_ and then
        // the info id 7.
        await(() -> events.last(PayInfoEvent.class) != null);
        PayInfoEvent paid = events.last(PayInfoEvent.class);
        assertEquals(2, paid.payType);
        assertTrue(paid.info.getTrade_no(), paid.info.getTrade_no().startsWith("wechat_7_"));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void payingFromTheBalancePostsTheInfoId() {
        PublishPayDialog dialog = payDialog(0);
        tap(dialog.findViewById(R.id.tvPay));
        // Balance payment posts at once, with no wait: the info id itself is the trade number and
        // the dialog stays open.
        PayInfoEvent paid = events.last(PayInfoEvent.class);
        assertEquals(0, paid.payType);
        assertEquals("7", paid.info.getTrade_no());
        assertTrue(dialog.isShowing());
    }

    @Test
    public void aServerErrorShowsItsMessage() {
        ReleaseResult.DataBean unknown = new Gson().fromJson("{\"info_id\":\"999\",\"pay_amount\":\"1.00\"}", ReleaseResult.DataBean.class);
        PublishPayDialog dialog = new PublishPayDialog(activity, unknown, 1);
        dialog.show();
        tap(dialog.findViewById(R.id.tvPay));
        // Info 999 was never added, so the server answers with an error whose message shows as a
        // toast, and no PayInfoEvent is posted.
        await(() -> "信息不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(events.last(PayInfoEvent.class));
    }

    /**
     * For each key in turn, every button in every keyboard row whose label equals it is clicked; a
     * key with no matching button does nothing, and a label found twice is clicked twice.
     */
    private static void press(View keyboard, String... keys) {
        for (String key : keys) {
            for (View row : children(keyboard)) {
                for (View button : children(row)) {
                    if (key.equals(((Button) button).getText().toString())) {
                        button.performClick();
                    }
                }
            }
        }
    }

    private static List<View> children(View group) {
        List<View> children = new ArrayList<>();
        for (int i = 0; i < ((ViewGroup) group).getChildCount(); i++) {
            children.add(((ViewGroup) group).getChildAt(i));
        }
        return children;
    }

    @Test
    public void thePayPasswordDialogChecksSixDigits() {
        // The server's pay password is set directly on the user record.
        user.payPwd = "123456";
        new InputUnPayPwdDialog().setPrice("9.90").show(activity.getFragmentManager(), "");
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("9.90", text(dialog, R.id.tvPrice));
        View keyboard = dialog.findViewById(R.id.keyboard);
        TextView field = dialog.findViewById(R.id.pwdEditText);

        // Two digits then delete leave "1"; the five more below make six digits, 111111, which
        // submit on their own, fail and clear the field.
        press(keyboard, "1", "2", "删除");
        assertEquals("1", field.getText().toString());
        press(keyboard, "1", "1", "1", "1", "1");
        await(() -> "密码不正确".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", field.getText().toString());
        assertTrue(dialog.isShowing());

        // Six correct digits submit on their own; a PwdCheckedEvent with checked true arrives and
        // the dialog closes.
        press(keyboard, "1", "2", "3", "4", "5", "6");
        await(() -> events.last(PwdCheckedEvent.class) != null);
        assertTrue(events.last(PwdCheckedEvent.class).checked);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void theKeyboardDialogHandsItsKeysToTheListener() {
        final StringBuilder got = new StringBuilder();
        KeyBoardDialog keyBoardDialog = new KeyBoardDialog().setDim(0.5f);
        keyBoardDialog.setListener(new CustomerKeyboard.CustomerKeyboardClickListener() {
            @Override
            public void click(String number) {
                got.append(number);
            }

            @Override
            public void delete() {
                got.append("<");
            }

            @Override
            public void complete() {
                got.append("!");
            }
        });
        keyBoardDialog.show(activity.getFragmentManager(), "");
        ShadowLooper.idleMainLooper();
        // Digit keys reach click(), the delete key delete() and the complete key complete(), so
        // the listener builds "5<0!".
        press(ShadowDialog.getLatestDialog().findViewById(R.id.keyboard), "5", "删除", "0", "完成");
        assertEquals("5<0!", got.toString());
    }
}
