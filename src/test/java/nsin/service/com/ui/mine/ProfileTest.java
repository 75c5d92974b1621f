/*
 * Exercises the profile screen MyInfoActivity under Robolectric against a user signed in on the
 * backend. setUp writes nickname, intro, phone, sex and an int self_code into preferences before
 * building the activity, so every test starts from those shown values; tearDown calls
 * Jobs.stopListening after each test. The tests cover showing the stored profile, editing the name
 * in a dialog, saving, refusing an empty nickname, uploading a picked avatar and changing the pay
 * password, checking both local preferences and the server's user record.
 */
package nsin.service.com.ui.mine;

import static nsin.service.com.Jobs.app;
import static nsin.service.com.Jobs.await;
import static nsin.service.com.Jobs.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.wildma.pictureselector.PictureSelectActivity;

import java.io.File;
import java.io.FileOutputStream;

import nsin.service.com.Jobs;
import nsin.service.com.R;
import nsin.service.com.event.UpdateInfoEvent;
import nsin.service.com.uitils.SharePreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    /**
     * The backend's record for the signed-in user; tests read it after saving to see what reached
     * the server.
     */
    private BackendServer.User user;
    private MyInfoActivity activity;

    @Before
    public void setUp() {
        user = Jobs.signedIn("profile");
        SharePreferenceUtil.setSharedStringData(app(), "nickname", "小明");
        SharePreferenceUtil.setSharedStringData(app(), "profile", "你好");
        SharePreferenceUtil.setSharedStringData(app(), "phone", "13800000000");
        SharePreferenceUtil.setSharedStringData(app(), "sex", "女");
        // self_code is written as an int straight into the nsin_service preferences file rather
        // than through the string helper, and the screen shows it as text, so 42 is expected as
        // "42".
        app().getSharedPreferences("nsin_service", 0).edit().putInt("self_code", 42).commit();
        activity = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        Jobs.stopListening();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheStoredProfile() {
        assertEquals("小明", text(R.id.tvName));
        assertEquals("你好", text(R.id.tvIntroduce));
        assertEquals("13800000000", text(R.id.tvPhone));
        assertEquals("42", text(R.id.tvCode));
        // The stored sex value selects the female radio button.
        assertTrue(((RadioButton) activity.findViewById(R.id.rbtnFemale)).isChecked());
    }

    @Test
    public void theEditDialogChangesTheName() {
        tap(activity.findViewById(R.id.llName));
        // Tapping llName opens an edit dialog; getLatestDialog fetches it, and it starts filled
        // with the current name.
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText content = dialog.findViewById(R.id.etContent);
        assertEquals("小明", content.getText().toString());
        content.setText("小红");
        // Confirm copies the edited text back into tvName and dismisses the dialog.
        dialog.findViewById(R.id.tvConfirm).performClick();
        assertEquals("小红", text(R.id.tvName));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void saveStoresTheShownValuesAndCloses() {
        // Created before the save so it can record the UpdateInfoEvent that saving posts.
        Jobs.Events events = new Jobs.Events();
        ((TextView) activity.findViewById(R.id.tvName)).setText("小红");
        ((RadioButton) activity.findViewById(R.id.rbtnMale)).setChecked(true);
        tap(activity.findViewById(R.id.tvSave));
        // Saving goes through the server, so the test waits for the activity to finish before
        // reading preferences and the server user.
        await(activity::isFinishing);
        assertEquals("小红", SharePreferenceUtil.getSharedStringData(app(), "nickname"));
        assertEquals("男", SharePreferenceUtil.getSharedStringData(app(), "sex"));
        // The server-side user also carries the new name, so the save reached the backend and not
        // only local preferences.
        assertEquals("小红", user.nickname);
        assertNotNull(events.last(UpdateInfoEvent.class));
    }

    @Test
    public void anEmptyNicknameIsRefusedAndNothingStored() {
        ((TextView) activity.findViewById(R.id.tvName)).setText("");
        tap(activity.findViewById(R.id.tvSave));
        // After the refusal toast, the stored nickname keeps its setUp value and the activity
        // stays open.
        await(() -> "昵称不能为空".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("小明", SharePreferenceUtil.getSharedStringData(app(), "nickname"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aPickedPictureIsUploadedAndSavedAsTheAvatar() throws Exception {
        // Storage and camera permissions are granted before the tap, for the picture picker the
        // avatar tap opens.
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        tap(activity.findViewById(R.id.ivHead));
        // The avatar tap starts the picker for a result; its intent is kept so the picker's answer
        // can be routed back under the same request.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        PictureSelectActivity picker = Robolectric.buildActivity(PictureSelectActivity.class, pick).setup().get();
        File photo = new File(app().getCacheDir(), "photo.png");
        // A real 600x400 PNG on disk gives the picker a readable image to return as the chosen
        // photo.
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Answers the picker's own next started activity with the photo's file URI, as if the user
        // had chosen it there.
        shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(photo)));
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());

        // Hands the picker's result intent back to MyInfoActivity under the original request,
        // which leads to upload and save.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        await(activity::isFinishing);
        String avatar = SharePreferenceUtil.getSharedStringData(app(), "avatar");
        // The saved avatar must be a URL under the backend's files/ path, whose base comes from
        // the nsin.backend system property.
        assertTrue(avatar, avatar.startsWith(System.getProperty("nsin.backend") + "files/"));
        assertEquals(avatar, user.avatar);
        // Glide keeps its request as a tag on the target view; its string form containing the URL
        // shows the new avatar is being loaded into ivHead.
        Object glideRequest = activity.findViewById(R.id.ivHead).getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag);
        assertTrue(String.valueOf(glideRequest).contains(avatar));
    }

    @Test
    public void changePwdChangesThePayPasswordAndRefusesAWrongOldOne() {
        tap(activity.findViewById(R.id.llPwd));
        Intent next = shadowOf(activity).getNextStartedActivity();
        ChangePwdActivity change = Robolectric.buildActivity(ChangePwdActivity.class, next).setup().get();
        assertEquals("修改支付密码", ((TextView) change.findViewById(R.id.tv_common_title)).getText().toString());
        EditText oldPwd = change.findViewById(R.id.etOldPwd);
        ((EditText) change.findViewById(R.id.etNewPwd)).setText("654321");

        // A wrong old password first: the screen must show its error toast and stay open.
        oldPwd.setText("111111");
        change.findViewById(R.id.tvSubmit).performClick();
        await(() -> "原密码不正确".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(change.isFinishing());

        // Then the correct old password from the server record; once the screen finishes, the
        // server holds the new password.
        oldPwd.setText(user.payPwd);
        change.findViewById(R.id.tvSubmit).performClick();
        await(change::isFinishing);
        assertEquals("654321", user.payPwd);
    }
}
