/*
 * Boots the app under Robolectric as a signed-in user and opens whichever activity the manifest
 * names as launcher. It then prints the resulting view tree to standard output and renders the
 * window's decor view into target/screen.png. The nickname is stored in shared preferences before
 * the activity is built, so it is in place when setup() runs the lifecycle. The test checks only
 * that the application is a BaseApplication and that the PNG is not empty.
 */
package nsin.service.com;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import nsin.service.base.BaseApplication;
import nsin.service.com.uitils.SharePreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.BackendServer;

/**
 * The app's start: the stand-in server, BaseApplication from the manifest and the launcher
 * activity for a signed-in user; prints the view tree and writes the screen to target/screen.png.
 * Run alone with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        BackendServer.User user = Jobs.signedIn("start");
        SharePreferenceUtil.setSharedStringData(Jobs.app(), "nickname", user.nickname);
        Intent launch = Jobs.app().getPackageManager().getLaunchIntentForPackage(Jobs.app().getPackageName());
        // The launcher class is looked up by name from the launch intent's component, not fixed in
        // code; this unchecked cast is why the method carries @SuppressWarnings.
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        // setup() runs create, start and resume and makes the activity visible, so the decor view
        // is laid out and has a size for the bitmap.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

        View decor = activity.getWindow().getDecorView();
        print(decor, "");
        // The bitmap takes the decor's laid-out size; a zero width or height would make
        // createBitmap throw.
        Bitmap screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(screen));
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("application " + Jobs.app().getClass().getName() + ", screen "
                + launcher.getName() + " written to " + png.getAbsolutePath());
        assertTrue(Jobs.app() instanceof BaseApplication);
        assertTrue(png.length() > 0);
    }

    private static void print(View view, String indent) {
        // Views without an id report View.NO_ID (-1), so only positive ids are looked up as
        // resource entry names.
        String id = view.getId() > 0 ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Each level of depth adds two spaces to the indent, so the printed lines mirror
                // the hierarchy.
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
