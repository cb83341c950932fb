/*
 * Fills a RecyclerView with images from the app's theme_video asset folder, one row per string in
 * the array, and reports taps as the adapter position. onCreateViewHolder inflates item_themes,
 * and the holder looks up its imgThemes view once. onBindViewHolder builds an asset URL from the
 * array entry, loads it with Picasso, and shows no_media if loading fails. It then attaches a
 * click handler that calls the listener with no null check, so setListener must run before the
 * first tap.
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

public class AssetThemeAdapter extends RecyclerView.Adapter<AssetThemeAdapter.AssetThemeViewHolder> {
    /**
     * Entries are names relative to theme_video, and the array's length is what getItemCount
     * reports.
     */
    private String[] assetPaths;

    public interface AssetThemeClickListener {
        void onItemClick(int position);
    }

    AssetThemeClickListener listener;
    Context context;

    public static class AssetThemeViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;

        public AssetThemeViewHolder(LinearLayout v) {
            super(v);
            image = (ImageView) v.findViewById(R.id.imgThemes);
        }
    }

    public AssetThemeAdapter(String[] assetPaths, Context context) {
        this.assetPaths = assetPaths;
        this.context = context;
    }

    public void setListener(AssetThemeClickListener listener) {
        this.listener = listener;
    }

    @Override
    public AssetThemeAdapter.AssetThemeViewHolder onCreateViewHolder(ViewGroup parent,
                                                                     int viewType) {
        LinearLayout v = (LinearLayout) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_themes, parent, false);

        AssetThemeViewHolder vh = new AssetThemeViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final AssetThemeAdapter.AssetThemeViewHolder holder, final int position) {
        String path = "file:///android_asset/theme_video/" + assetPaths[position];
        Picasso.with(context)
                .load(path)
                .error(R.drawable.no_media).into(holder.image);
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is the one captured when this row was last bound, not one looked up
                // at tap time.
                listener.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return assetPaths.length;
    }

}
