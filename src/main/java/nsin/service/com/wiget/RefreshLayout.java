/*
 * FrameLayout with a refreshing flag: setRefreshing sets it to any value and onRefreshComplete
 * resets it to false.
 */
package nsin.service.com.wiget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 功能描述：下拉刷新的容器，onRefreshComplete() 结束刷新
 */
public class RefreshLayout extends FrameLayout {
    private boolean refreshing;

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
    }

    public void onRefreshComplete() {
        refreshing = false;
    }
}
