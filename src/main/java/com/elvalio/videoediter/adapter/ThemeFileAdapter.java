/*
 * Shows images read from file paths, one per list entry, and reports taps as the adapter position.
 * onBindViewHolder turns each path into a File and then a file Uri, and loads it with Picasso
 * using the NO_CACHE memory and network policies. If loading fails, the no_media drawable is shown
 * instead. It inflates the same item_themes layout as the asset and resource adapters.
 */
package com.elvalio.videoediter.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.elvalio.videoediter.R;

import java.io.File;
import java.util.ArrayList;

public class ThemeFileAdapter extends RecyclerView.Adapter<ThemeFileAdapter.ThemeFileViewHolder> {
    ThemeClickListener listener;
    ArrayList<String> paths;
    Context context;

    public ThemeFileAdapter(ArrayList<String> paths, Context context) {
        this.paths = paths;
        this.context = context;
    }

    public interface ThemeClickListener {
        void onItemClick(int position);
    }

    public static class ThemeFileViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;

        public ThemeFileViewHolder(LinearLayout v) {
            super(v);
            image = (ImageView) v.findViewById(R.id.imgThemes);
        }
    }

    public void setListener(ThemeClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ThemeFileAdapter.ThemeFileViewHolder onCreateViewHolder(ViewGroup parent,
                                                                   int viewType) {
        LinearLayout v = (LinearLayout) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_themes, parent, false);

        ThemeFileViewHolder vh = new ThemeFileViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ThemeFileAdapter.ThemeFileViewHolder holder, final int position) {
        File file = new File(paths.get(position));
        Uri uri = Uri.fromFile(file);
        Picasso.with(context)
                .load(uri).memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE)
                .error(R.drawable.no_media).into(holder.image);
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reports the position captured at bind time and calls the listener with no null
                // check.
                listener.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }
}
