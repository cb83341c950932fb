// Working replacement for the support library's LinearLayoutManager: tells RecyclerView which way to lay out items.
package android.support.v7.widget;

import android.content.Context;

/**
 * Only the orientation is used; reverseLayout is accepted and ignored.
 */
public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public static final int HORIZONTAL = RecyclerView.HORIZONTAL;
    public static final int VERTICAL = RecyclerView.VERTICAL;

    final int orientation;

    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        this.orientation = orientation;
    }
}
