// Stand-in for PictureSelector (not served by any registry): opens PictureSelectActivity, which
// hands back the picked picture as a PictureBean in the result extra "picture_result".
package com.wildma.pictureselector;

import android.app.Activity;
import android.content.Intent;

public class PictureSelector {
    public static final String PICTURE_RESULT = "picture_result";
    private final Activity activity;
    private final int requestCode;

    private PictureSelector(Activity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    public static PictureSelector create(Activity activity, int requestCode) {
        return new PictureSelector(activity, requestCode);
    }

    public void selectPicture(boolean cut, int width, int height, int aspectX, int aspectY) {
        Intent intent = new Intent(activity, PictureSelectActivity.class)
                .putExtra("cut", cut).putExtra("width", width).putExtra("height", height)
                .putExtra("aspectX", aspectX).putExtra("aspectY", aspectY);
        activity.startActivityForResult(intent, requestCode);
    }
}
