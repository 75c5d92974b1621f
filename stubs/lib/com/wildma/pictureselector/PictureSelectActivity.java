// Stand-in for PictureSelector's activity (not served by any registry): asks the system picker for
// an image, copies it into the cache (cut to the aspect and scaled to width x height when "cut"),
// and returns its path as a PictureBean.
package com.wildma.pictureselector;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class PictureSelectActivity extends Activity {
    private static final int PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK && resultCode == RESULT_OK && data != null && data.getData() != null) {
            try {
                InputStream in = getContentResolver().openInputStream(data.getData());
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                in.close();
                Intent intent = getIntent();
                if (intent.getBooleanExtra("cut", false)) {
                    bitmap = cut(bitmap, intent.getIntExtra("aspectX", 1), intent.getIntExtra("aspectY", 1),
                            intent.getIntExtra("width", bitmap.getWidth()), intent.getIntExtra("height", bitmap.getHeight()));
                }
                File file = new File(getCacheDir(), "picture_" + System.currentTimeMillis() + ".jpg");
                FileOutputStream out = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                out.close();
                setResult(RESULT_OK, new Intent().putExtra(PictureSelector.PICTURE_RESULT, new PictureBean(file.getAbsolutePath())));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        finish();
    }

    /** The largest centred part of the given aspect, scaled to width x height. */
    private static Bitmap cut(Bitmap source, int aspectX, int aspectY, int width, int height) {
        int w = source.getWidth(), h = source.getHeight();
        int cutW = Math.min(w, h * aspectX / aspectY), cutH = cutW * aspectY / aspectX;
        Bitmap part = Bitmap.createBitmap(source, (w - cutW) / 2, (h - cutH) / 2, cutW, cutH);
        return Bitmap.createScaledBitmap(part, width, height, true);
    }
}
