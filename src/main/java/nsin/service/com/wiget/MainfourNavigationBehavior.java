/*
 * A CoordinatorLayout behavior that slides its child sideways during vertical nested scrolling.
 * Scrolling one way moves it right by half its width plus 10dp, and scrolling back returns it to
 * 0. Each animator is built lazily on first use and then reused. The public static flag records
 * the last direction started and is shared by every instance.
 */
package nsin.service.com.wiget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import nsin.service.base.BaseApplication;
import nsin.service.com.uitils.MUIUtil;

/**
 * 功能描述：底部导航栏的动画
 */

public class MainfourNavigationBehavior extends CoordinatorLayout.Behavior<View> {
    private ObjectAnimator outAnimator;
    private ObjectAnimator inAnimator;
    /**
     * Set when an animation starts, not when it ends, so it reports the target state even while
     * the slide is still running.
     */
    public  static  boolean isHideChild=false;
    public MainfourNavigationBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout coordinatorLayout,
                                       @NonNull View child, @NonNull View directTargetChild,
                                       @NonNull View target, int axes) {
        // Returning true only for the vertical axis means onNestedPreScroll is called only for
        // vertical scrolls.
        return axes == ViewCompat.SCROLL_AXIS_VERTICAL;
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, View child,
                                  View target, int dx, int dy, int[] consumed) {

        // A positive dy hides the child and a negative dy shows it; dy == 0 does nothing.
        if (dy > 0) {
            if (outAnimator == null) {
                // The end offset uses the child's width at first use and is kept afterwards. For
                // example, a 200px child at density 3 gives 100 + 30 = 130px.
                outAnimator = ObjectAnimator.ofFloat(child, "translationX",
                        0, child.getWidth() / 2 + MUIUtil.dip2px(BaseApplication.getContext(), 10));
                outAnimator.setDuration(200);
            }

            // The checks skip restarting mid-animation and skip hiding a child that has already
            // moved right.
            if (!outAnimator.isRunning() && child.getTranslationX() <= 0) {
                outAnimator.start();
                isHideChild=true;
            }
        } else if (dy < 0) {
            if (inAnimator == null) {
                inAnimator = ObjectAnimator.ofFloat(child, "translationX",
                        child.getWidth() / 2 + MUIUtil.dip2px(BaseApplication.getContext(), 10), 0);
                inAnimator.setDuration(200);
            }

            // Slides back only from the fully hidden offset, so a child stopped between 0 and that
            // offset stays where it is.
            if (!inAnimator.isRunning() && child.getTranslationX() >=
                    (child.getWidth() / 2 + MUIUtil.dip2px(BaseApplication.getContext(), 10))) {
                inAnimator.start();
                isHideChild=false;
            }
        }

    }
}
