package com.torratro.ro.helper;

import android.view.View;

import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Item positions of a RecyclerView whatever its LayoutManager (also leanback grids, which are
 * not LinearLayoutManagers).
 */
public class RecyclerViewPositionHelper {

    final RecyclerView recyclerView;
    final RecyclerView.LayoutManager layoutManager;

    RecyclerViewPositionHelper(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        this.layoutManager = recyclerView.getLayoutManager();
    }

    public static RecyclerViewPositionHelper createHelper(RecyclerView recyclerView) {
        if (recyclerView == null) {
            throw new NullPointerException("Recycler View is null");
        }
        return new RecyclerViewPositionHelper(recyclerView);
    }

    /**
     * Number of items in the adapter bound to the RecyclerView (0 without a LayoutManager).
     */
    public int getItemCount() {
        return layoutManager == null ? 0 : layoutManager.getItemCount();
    }

    /**
     * Adapter position of the first item at least partly inside the visible area along the
     * scroll direction, or RecyclerView.NO_POSITION when none is.
     */
    public int findFirstVisibleItemPosition() {
        if (layoutManager == null) {
            return RecyclerView.NO_POSITION;
        }
        OrientationHelper helper = layoutManager.canScrollVertically()
                ? OrientationHelper.createVerticalHelper(layoutManager)
                : OrientationHelper.createHorizontalHelper(layoutManager);
        int start = helper.getStartAfterPadding();
        int end = helper.getEndAfterPadding();
        int first = RecyclerView.NO_POSITION;
        for (int i = 0; i < layoutManager.getChildCount(); i++) {
            View child = layoutManager.getChildAt(i);
            if (child == null || helper.getDecoratedStart(child) >= end || helper.getDecoratedEnd(child) <= start) {
                continue;
            }
            int position = recyclerView.getChildAdapterPosition(child);
            if (position != RecyclerView.NO_POSITION && (first == RecyclerView.NO_POSITION || position < first)) {
                first = position;
            }
        }
        return first;
    }
}
