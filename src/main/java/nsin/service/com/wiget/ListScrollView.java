/*
 * A ScrollView that stops intercepting touches that land on one chosen ListView. This lets that
 * list scroll itself instead of the outer view taking the gesture. Touches outside the list, or
 * any touch when no list is set, go through normal ScrollView interception.
 */
package nsin.service.com.wiget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;

public class ListScrollView extends ScrollView {
    private ListView listView;

    public ListScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListScrollView(Context context) {
        super(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (null != listView) {
            if (checkArea(listView, ev)){
                // Returning false leaves the gesture with the child, so the nested list receives
                // the moves and scrolls on its own.
                return false;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Compares the touch's raw screen coordinates with the view's on-screen rectangle, edges
     * excluded. For example, a list at screen (0, 300) that is 1080×600 matches y values strictly
     * between 300 and 900.
     */
    private boolean checkArea(View targetView, MotionEvent ev) {
        // 计算 view 的坐标范围
        float x = ev.getRawX();
        float y = ev.getRawY();

        int[] location = new int[2];
        targetView.getLocationOnScreen(location);
        int left = location[0];
        int top = location[1];

        int right = left + targetView.getWidth();
        int bottom = top + targetView.getHeight();

        return left < x && x < right && top < y && y < bottom;
    }

    public ListView getListView() {
        return listView;
    }

    public void setListView(ListView listView) {
        this.listView = listView;
    }
}
