/*
 * ListView with a loading-more flag: setLoadingMore sets it to any value and onLoadMoreComplete
 * resets it to false.
 */
package nsin.service.com.wiget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 功能描述：上拉加载更多的列表，onLoadMoreComplete() 结束加载
 */
public class LoadMoreListView extends ListView {
    private boolean loadingMore;

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLoadingMore(boolean loadingMore) {
        this.loadingMore = loadingMore;
    }

    public void onLoadMoreComplete() {
        loadingMore = false;
    }
}
