/*
 * Shows FrameGroup categories as rows, each with a title and its own horizontal RecyclerView of
 * drawable resources. Each CategoryViewHolder creates its horizontal LinearLayoutManager once. On
 * every bind, onBindViewHolder builds a new ThemeResAdapter for that group's frames and relays its
 * tapped resource id to this adapter's StickerClickListener. Taps therefore come out as a resource
 * id, with no category index or position attached.
 */
package com.elvalio.videoediter.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvalio.videoediter.R;
import com.elvalio.videoediter.model.FrameGroup;

import java.util.ArrayList;

public class StickerCategoryAdapter extends RecyclerView.Adapter<StickerCategoryAdapter.CategoryViewHolder> {

    ArrayList<FrameGroup> categories;
    public Context context;
    StickerClickListener listener;

    public interface StickerClickListener {
        public void onItemClick(int resId);
    }

    public static class CategoryViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public RecyclerView subList;
        public LinearLayoutManager layoutManager;
        /**
         * Replaced on every bind; the field only keeps the latest inner adapter for this row.
         */
        public ThemeResAdapter subAdapter;

        public CategoryViewHolder(LinearLayout v, Context context) {
            super(v);
            title = (TextView) v.findViewById(R.id.titleSticker);
            subList = (RecyclerView) v.findViewById(R.id.recyclerSubSticker);
            // Created once per holder, so a recycled row keeps its horizontal layout and only the
            // inner adapter is swapped at bind time.
            layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            subList.setLayoutManager(layoutManager);
        }
    }

    public StickerCategoryAdapter(ArrayList<FrameGroup> categories, Context context) {
        this.categories = categories;
        this.context = context;
    }

    public void setListener(StickerClickListener listener) {
        this.listener = listener;
    }

    @Override
    public StickerCategoryAdapter.CategoryViewHolder onCreateViewHolder(ViewGroup parent,
                                                                        int viewType) {
        LinearLayout v = (LinearLayout) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_horizontal_sticker, parent, false);

        // Passes the context given to the constructor, not the parent's context, to the holder's
        // layout manager.
        CategoryViewHolder vh = new CategoryViewHolder(v, context);
        return vh;
    }

    @Override
    public void onBindViewHolder(final StickerCategoryAdapter.CategoryViewHolder holder, final int position) {
        holder.title.setText(categories.get(position).getName());
        holder.subAdapter = new ThemeResAdapter(categories.get(position).getFrames(), context);
        holder.subAdapter.setListener(new ThemeResAdapter.ThemeResClickListener() {
            @Override
            public void onItemClick(int resId) {
                // The outer listener is read when the tap happens, so setListener may run after
                // binding but must run before the first tap.
                listener.onItemClick(resId);

            }
        });
        holder.subList.setAdapter(holder.subAdapter);
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }
}
