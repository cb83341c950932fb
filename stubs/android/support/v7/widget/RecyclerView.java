// Working replacement for the support library's RecyclerView: a LinearLayout that shows every adapter item, without recycling or scrolling.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * setAdapter and Adapter.notifyDataSetChanged remove all children, then create, bind and add one
 * item view per position, in position order. Items are laid out vertically unless a horizontal
 * LinearLayoutManager is set.
 */
public class RecyclerView extends LinearLayout {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    private Adapter<?> adapter;

    public RecyclerView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setLayoutManager(LayoutManager layout) {
        // Other layout managers are ignored here; the real RecyclerView lays out with any.
        if (layout instanceof LinearLayoutManager) {
            setOrientation(((LinearLayoutManager) layout).orientation);
        }
    }

    public void setAdapter(Adapter<?> adapter) {
        this.adapter = adapter;
        if (adapter != null) {
            adapter.owner = this;
        }
        populate();
    }

    public Adapter<?> getAdapter() {
        return adapter;
    }

    private void populate() {
        removeAllViews();
        if (adapter != null) {
            adapter.addItems(this);
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        private RecyclerView owner;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        /** Rebuilds all item views of the RecyclerView this adapter was last set on. */
        public final void notifyDataSetChanged() {
            if (owner != null) {
                owner.populate();
            }
        }

        private void addItems(RecyclerView parent) {
            int count = getItemCount();
            for (int position = 0; position < count; position++) {
                // viewType is always 0 here; the real RecyclerView passes
                // getItemViewType(position).
                VH holder = onCreateViewHolder(parent, 0);
                onBindViewHolder(holder, position);
                parent.addView(holder.itemView);
            }
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    public abstract static class LayoutManager {
    }
}
