/*
 * Loads each integer from the list as a drawable with Picasso, falling back to no_media. A tap
 * passes the listener the id at that position rather than the position itself.
 * StickerCategoryAdapter builds one of these per category row and forwards its ids outward.
 */
package com.elvalio.videoediter.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.squareup.picasso.Picasso;
import com.elvalio.videoediter.R;

import java.util.ArrayList;

/**
 * Shows drawable resources and reports the tapped resource id.
 */
public class ThemeResAdapter extends RecyclerView.Adapter<ThemeResAdapter.ThemeResViewHolder> {
    ThemeResClickListener listener;
    /**
     * Each id is passed straight to Picasso's resource load; the list size is the item count.
     */
    ArrayList<Integer> resIds;
    Context context;

    public interface ThemeResClickListener {
        void onItemClick(int resId);
    }

    public static class ThemeResViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;

        public ThemeResViewHolder(LinearLayout v) {
            super(v);
            image = (ImageView) v.findViewById(R.id.imgThemes);
        }
    }

    public ThemeResAdapter(ArrayList<Integer> resIds, Context context) {
        this.resIds = resIds;
        this.context = context;
    }

    public void setListener(ThemeResClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ThemeResAdapter.ThemeResViewHolder onCreateViewHolder(ViewGroup parent,
                                                         int viewType) {
        LinearLayout v = (LinearLayout) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_themes, parent, false);

        ThemeResViewHolder vh = new ThemeResViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ThemeResAdapter.ThemeResViewHolder holder, final int position) {
        Picasso.with(context)
                .load(resIds.get(position))
                .error(R.drawable.no_media).into(holder.image);
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The id is read from the list at tap time, using the position captured when the
                // row was bound.
                listener.onItemClick(resIds.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return resIds.size();
    }
}
