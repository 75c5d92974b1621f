package nsin.service.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

public class MyGridView extends GridView {
    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyGridView(Context context) {
        super(context);
    }

    public MyGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    // measure with the largest height so that all rows are shown
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The mode takes the top two bits of a MeasureSpec. Integer.MAX_VALUE >> 2 = 1073741823 is
        // the largest size that still fits.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);

    }

    // move events are consumed, so the grid itself never scrolls
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only MOVE is swallowed. DOWN and UP still reach the children, so item clicks keep
        // working.
        if(ev.getAction() == MotionEvent.ACTION_MOVE){
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

}
