// Small stand-in for the recyclerviewfastscroll library, which the registry does not serve; written
// from the app's calls (a view in a layout, setRecyclerView).
package com.futuremind.recyclerviewfastscroll;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A handle along the right edge of a RecyclerView: it follows the list's scroll position, and
 * dragging it scrolls the list. Hidden while the list has nothing to scroll.
 */
public class FastScroller extends FrameLayout {

    private final View handle;
    private RecyclerView recyclerView;
    private boolean isDragging = false;

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
            updateHandle();
        }
    };

    public FastScroller(Context context) {
        this(context, null);
    }

    public FastScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        setMinimumWidth((int) (24 * density));
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(Color.GRAY);
        shape.setCornerRadius(4 * density);
        handle = new View(context);
        handle.setBackground(shape);
        addView(handle, new LayoutParams((int) (8 * density), (int) (48 * density), Gravity.END | Gravity.TOP));
    }

    /**
     * Follows recyclerView from now on; calling it again with the same list adds no second listener.
     */
    public void setRecyclerView(RecyclerView recyclerView) {
        if (this.recyclerView != null) {
            this.recyclerView.removeOnScrollListener(scrollListener);
        }
        this.recyclerView = recyclerView;
        recyclerView.addOnScrollListener(scrollListener);
        post(this::updateHandle);
    }

    private void updateHandle() {
        if (recyclerView == null || isDragging) {
            return;
        }
        int scrollable = recyclerView.computeVerticalScrollRange() - recyclerView.computeVerticalScrollExtent();
        if (scrollable <= 0) {
            setVisibility(INVISIBLE);
            return;
        }
        setVisibility(VISIBLE);
        float proportion = recyclerView.computeVerticalScrollOffset() / (float) scrollable;
        handle.setY(proportion * (getHeight() - handle.getHeight()));
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (recyclerView == null || recyclerView.getAdapter() == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                isDragging = true;
                // Keeps a surrounding SwipeRefreshLayout or list from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                float track = Math.max(1, getHeight() - handle.getHeight());
                float proportion = Math.min(1f, Math.max(0f, (event.getY() - handle.getHeight() / 2f) / track));
                handle.setY(proportion * track);
                int itemCount = recyclerView.getAdapter().getItemCount();
                if (itemCount > 0) {
                    recyclerView.scrollToPosition(Math.round(proportion * (itemCount - 1)));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isDragging = false;
                getParent().requestDisallowInterceptTouchEvent(false);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
