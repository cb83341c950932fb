/*
 * Lists MusicItem tracks as a title plus a checkbox-style image, and reports taps as the adapter
 * position. The selection state lives in the MusicItem objects; onBindViewHolder only reads
 * isSelected to choose between the checkbox_selected and checkbox_up drawables. A caller must
 * therefore change the item and have the row rebound for the icon to change. The click handler
 * sits on the checkbox's parent view, so a tap anywhere in that container counts.
 */
package com.elvalio.videoediter.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvalio.videoediter.R;
import com.elvalio.videoediter.model.MusicItem;

import java.util.ArrayList;

public class MusicAdapter extends RecyclerView.Adapter<MusicAdapter.MusicViewHolder> {
    MusicClickListener listener;
    /**
     * The caller's list is held as given, and its size is the item count, so changes to it should
     * be followed by a rebind.
     */
    ArrayList<MusicItem> tracks;
    Context context;

    public interface MusicClickListener {
        void onItemClick(int position);
    }

    public static class MusicViewHolder extends RecyclerView.ViewHolder {
        public ImageView checkbox;
        public TextView title;

        public MusicViewHolder(LinearLayout v) {
            super(v);

            checkbox = (ImageView) v.findViewById(R.id.checkbox);
            title = (TextView) v.findViewById(R.id.musicTitle);
        }
    }

    public MusicAdapter(ArrayList<MusicItem> tracks, Context context) {
        this.tracks = tracks;
        this.context = context;
    }

    public void setListener(MusicClickListener listener) {
        this.listener = listener;
    }

    @Override
    public MusicViewHolder onCreateViewHolder(ViewGroup parent,
                                              int viewType) {
        LinearLayout v = (LinearLayout) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_music, parent, false);

        MusicViewHolder vh = new MusicViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final MusicViewHolder holder, final int position) {
        // Both branches set an image, because a recycled holder would otherwise keep the icon from
        // the row it last showed.
        if(tracks.get(position).isSelected()) {
            holder.checkbox.setImageResource(R.drawable.checkbox_selected);
        } else {
            holder.checkbox.setImageResource(R.drawable.checkbox_up);
        }
        holder.title.setText(tracks.get(position).getTitle());
        ((View)holder.checkbox.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Calls the listener with no null check, using the position captured at bind time,
                // so setListener must come before the first tap.
                listener.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return tracks.size();
    }
}
