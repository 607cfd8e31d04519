package com.futuremind.recyclerviewfastscroll;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Stand-in for com.futuremind:recyclerviewfastscroll's FastScroller (not served by the registries):
 * a plain view that follows the list it is attached to and scrolls it to a fraction of its length.
 */
public class FastScroller extends LinearLayout {

    private RecyclerView recyclerView;

    public FastScroller(Context context) {
        super(context);
    }

    public FastScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FastScroller(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /** Scrolls the attached list to the row at the given fraction (0..1) of its length. */
    public void scrollTo(float fraction) {
        if (recyclerView == null || recyclerView.getAdapter() == null) return;
        int count = recyclerView.getAdapter().getItemCount();
        if (count == 0) return;
        int pos = Math.min(count - 1, Math.max(0, (int) (fraction * count)));
        recyclerView.scrollToPosition(pos);
    }
}
