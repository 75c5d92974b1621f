/*
 * Robolectric tests of shared screen behaviour, using WebPageActivity opened on the agreement page
 * as the subject. They cover its title bar and back arrow, the once-only permission request, the
 * progress dialog toggled by changeDialogState, how MyGridView measures, and the file callback's
 * success and error paths. Each test builds its own activities through page() or Robolectric.
 * Results are read from shadows: the last loaded URL, the last requested permissions, the latest
 * dialog and the latest toast.
 */
package nsin.service.base;

import static nsin.service.com.Jobs.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import java.io.File;

import nsin.service.com.R;
import nsin.service.com.ui.category.WebPageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.xutils.ex.HttpException;

@RunWith(RobolectricTestRunner.class)
public class BaseScreensTest {

    private WebPageActivity page() {
        Intent intent = new Intent(app(), WebPageActivity.class).putExtra("url", NetUtils.AgreementHtmlUrl);
        // setup() runs the activity through create, start and resume, so the URL is loaded and the
        // title bar exists before any assertion.
        return Robolectric.buildActivity(WebPageActivity.class, intent).setup().get();
    }

    @Test
    public void aPageShowsItsUrlAndTheBackArrowClosesIt() {
        WebPageActivity page = page();
        assertEquals(NetUtils.AgreementHtmlUrl, shadowOf((android.webkit.WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
        page.setTitleWithBack("用户协议");
        assertEquals("用户协议", ((TextView) page.findViewById(R.id.tv_common_title)).getText().toString());
        View back = page.findViewById(R.id.iv_common_back);
        assertEquals(View.VISIBLE, back.getVisibility());
        back.performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void permissionsAreAskedForOnceThenCheckUpdateFollows() {
        WebPageActivity page = page();
        page.checkAndRequestPermission();
        // A fresh page with nothing stored asks for all three permissions in one request.
        assertEquals(3, shadowOf(page).getLastRequestedPermission().requestedPermissions.length);
        WebPageActivity again = page();
        again.checkAndRequestPermission();
        // A second page, with the permissions still not granted, must not ask again, so the
        // earlier request is remembered outside the activity.
        assertNull(shadowOf(again).getLastRequestedPermission());

        shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
        // Clearing the "nsin_service" preferences means the last check can rely only on the
        // granted permissions, not on anything stored by the earlier asks.
        app().getSharedPreferences("nsin_service", 0).edit().clear().commit();
        WebPageActivity granted = page();
        granted.checkAndRequestPermission();
        assertNull(shadowOf(granted).getLastRequestedPermission());
    }

    @Test
    public void changeDialogStateShowsAndDismissesTheProgressDialog() {
        WebPageActivity page = page();
        page.changeDialogState("加载中", true);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        page.changeDialogState(null, false);
        assertFalse(progress.isShowing());
    }

    @Test
    public void myGridViewLaysOutAllItsRows() {
        GridView[] grids = {new GridView(app()), new MyGridView(app())};
        for (GridView grid : grids) {
            grid.setNumColumns(2);
            // Ten one-character items in two columns make five rows.
            grid.setAdapter(new ArrayAdapter<>(app(), android.R.layout.simple_list_item_1, "0123456789".split("")));
            grid.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.AT_MOST));
        }
        // Under an AT_MOST bound of 60 pixels the plain GridView stays within the bound.
        // MyGridView must reach at least 240 pixels, four times the bound, which shows it measures
        // its rows instead of clipping to the bound.
        assertTrue(grids[0].getMeasuredHeight() <= 60);
        assertTrue(grids[1].getMeasuredHeight() >= 4 * 60);
    }

    @Test
    public void fileCallBackHandsOnTheFileAndReportsHttpErrors() {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        final File[] got = new File[1];
        BaseRequestFileCallBack callBack = new BaseRequestFileCallBack() {
            @Override
            public void successEnd(File result) {
                got[0] = result;
            }
        };
        activity.onLoading();
        Dialog loading = ShadowDialog.getLatestDialog();
        File file = new File(app().getCacheDir(), "f");
        // onSuccess followed by onFinished, the order xUtils calls them in, hands this same File
        // object to successEnd and closes the loading dialog of the activity built above.
        callBack.onSuccess(file);
        callBack.onFinished();
        assertSame(file, got[0]);
        assertFalse(loading.isShowing());

        // An HTTP 404 error is expected to toast the status code after the network-error text.
        callBack.onError(new HttpException(404, "Not Found", ""), false);
        assertEquals("网络错误：404", ShadowToast.getTextOfLatestToast());
    }
}
