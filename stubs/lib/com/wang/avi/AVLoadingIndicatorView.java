// Stand-in for AVLoadingIndicatorView (not served by any registry): an indeterminate indicator, a
// ring of dots turning while the view is shown; setIndicator names the animation style.
package com.wang.avi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class AVLoadingIndicatorView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String indicator;
    private int step;

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.DKGRAY);
    }

    public void setIndicator(String indicatorName) {
        indicator = indicatorName;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = Math.min(cx, cy) * 0.7f;
        for (int i = 0; i < 8; i++) {
            double angle = Math.PI / 4 * (i + step);
            paint.setAlpha(60 + 195 * i / 7);
            canvas.drawCircle(cx + (float) (r * Math.cos(angle)), cy + (float) (r * Math.sin(angle)), r / 5, paint);
        }
        step = (step + 1) % 8;
        postInvalidateDelayed(100);
    }
}
