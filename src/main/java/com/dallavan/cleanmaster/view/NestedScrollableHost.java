/*
 * Wraps a single scrollable child placed inside a ViewPager2 and decides, gesture by gesture,
 * whether the pager may take over the touch stream. Before the first draw it looks up the nearest
 * ViewPager2 ancestor. Each intercept check then blocks the parent on ACTION_DOWN. Once the finger
 * moves past the touch slop, it either releases the parent or keeps blocking it while the child
 * can still scroll that way. With no ViewPager2 ancestor, or when the child cannot scroll along
 * the pager's axis, parent interception is left alone.
 */
package com.dallavan.cleanmaster.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.viewpager2.widget.ViewPager2;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class NestedScrollableHost extends FrameLayout {
    private int touchSlop = 0;
    private float initialX = 0.0f;
    private float initialY = 0.0f;
    /**
     * Stays null until the first pre-draw pass, so touches arriving before then are not handled
     * here.
     */
    private ViewPager2 viewPager = null;

    public NestedScrollableHost(@NonNull Context context) {
        super(context);
        init(context);
    }

    public NestedScrollableHost(@NonNull Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context);
    }

    public NestedScrollableHost(@NonNull Context context, @Nullable AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        init(context);
    }

    public NestedScrollableHost(@NonNull Context context, @Nullable AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * The sign is negated because a finger moving
     * by positive dx scrolls the content toward its start. Requires a child at index 0.
     */
    private boolean canScrollInDirection(int orientation, float direction) {
        int scrollDirection = (int) (-direction);
        View child = getChildAt(0);
        if (orientation == ViewPager2.ORIENTATION_HORIZONTAL) {
            return child.canScrollHorizontally(scrollDirection);
        }
        if (orientation == ViewPager2.ORIENTATION_VERTICAL) {
            return child.canScrollVertically(scrollDirection);
        }
        throw new IllegalArgumentException();
    }

    private void updateParentIntercept(MotionEvent motionEvent) {
        if (this.viewPager == null) {
            return;
        }
        int orientation = this.viewPager.getOrientation();
        // A child that cannot scroll either way along the pager's axis needs no protection.
        if (!canScrollInDirection(orientation, -1.0f) && !canScrollInDirection(orientation, 1.0f)) {
            return;
        }
        // Parents are blocked from the start of the gesture until
        // the direction is known.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            this.initialX = motionEvent.getX();
            this.initialY = motionEvent.getY();
            getParent().requestDisallowInterceptTouchEvent(true);
        } else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
            float dx = motionEvent.getX() - this.initialX;
            float dy = motionEvent.getY() - this.initialY;
            // Movement along the pager's axis counts half, so the gesture must clearly follow that
            // axis before the child claims it. In a horizontal pager, dx 30 and dy 20 give 15
            // against 20, which is judged as a cross-axis drag.
            float absoluteX = Math.abs(dx) * (orientation == ViewPager2.ORIENTATION_HORIZONTAL ? 0.5f : 1.0f);
            float absoluteY = Math.abs(dy) * (orientation != ViewPager2.ORIENTATION_HORIZONTAL ? 0.5f : 1.0f);
            if (absoluteX > this.touchSlop || absoluteY > this.touchSlop) {
                // Cross-axis drags are released to the parents, since the child does not claim
                // that direction.
                if ((orientation == ViewPager2.ORIENTATION_HORIZONTAL) == (absoluteY > absoluteX)) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                } else {
                    // Along the pager's axis, parents stay blocked only while the child can still
                    // scroll toward the finger's movement. At the child's edge the pager gets the
                    // gesture and can change pages.
                    getParent().requestDisallowInterceptTouchEvent(canScrollInDirection(orientation, orientation == ViewPager2.ORIENTATION_HORIZONTAL ? dx : dy));
                }
            }
        }
    }

    private void init(Context context) {
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // The root's parent is no View, so the walk goes through ViewParent.
                ViewParent view = NestedScrollableHost.this.getParent();
                while (view != null && !(view instanceof ViewPager2)) {
                    view = view.getParent();
                }
                NestedScrollableHost.this.viewPager = (ViewPager2) view;
                NestedScrollableHost.this.getViewTreeObserver().removeOnPreDrawListener(this);
                // The lookup runs once. Returning false cancels the current draw pass, and a later
                // one follows.
                return false;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only adjusts the parents' flags. Interception by this host itself stays with
        // FrameLayout's default.
        updateParentIntercept(ev);
        return super.onInterceptTouchEvent(ev);
    }
}
