/*
 * Lists VideoItem entries with a thumbnail, title, duration and creation date, and reports taps as
 * the adapter position. onBindViewHolder copies the title and date text as given and turns the
 * millisecond duration into text through formatDuration. It hands the item's path to Glide to fill
 * the thumbnail. The click handler sits on the thumbnail's parent view, so a tap anywhere in that
 * container reports the row.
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

import com.bumptech.glide.Glide;
import com.elvalio.videoediter.R;
import com.elvalio.videoediter.model.VideoItem;

import java.util.ArrayList;
import java.util.Locale;

public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.VideoViewHolder> {
    VideoClickListener listener;
    ArrayList<VideoItem> videos;
    Context context;

    public interface VideoClickListener {
        void onItemClick(int position);
    }

    public static class VideoViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumb;
        public TextView title;
        public TextView duration;
        public TextView createDate;

        public VideoViewHolder(LinearLayout v) {
            super(v);
            thumb = (ImageView) v.findViewById(R.id.thumb);
            title = (TextView) v.findViewById(R.id.title);
            duration = (TextView) v.findViewById(R.id.duration);
            createDate = (TextView) v.findViewById(R.id.createDate);
        }
    }

    public VideoAdapter(ArrayList<VideoItem> videos, Context context) {
        this.videos = videos;
        this.context = context;
    }

    public void setListener(VideoClickListener listener) {
        this.listener = listener;
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent,
                                              int viewType) {
        LinearLayout v = (LinearLayout) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_video, parent, false);

        VideoViewHolder vh = new VideoViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final VideoViewHolder holder, final int position) {
        holder.title.setText(videos.get(position).getTitle());
        holder.duration.setText(formatDuration(videos.get(position).getDuration()));
        holder.createDate.setText(videos.get(position).getCreateDate());
        // Glide receives the path itself and decides how to decode it into the ImageView.
        Glide.with(context).load(videos.get(position).getPath()).into(holder.thumb);
        ((View)holder.thumb.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reports the position captured at bind time and calls the listener with no null
                // check.
                listener.onItemClick(position);
            }
        });
    }

    /**
     * Integer division drops leftover milliseconds, then hours and minutes are peeled off in turn.
     * For example, 3,725,400 ms becomes 3725 s, which is 1 h with 125 s left, then 2 min with 5 s
     * left, giving "01:02:05". Hours are not capped, so 100 hours prints as "100:00:00".
     */
    private String formatDuration(long ms) {
        long seconds, minutes, hours;

        seconds = ms / 1000;

        hours = seconds / 3600;
        seconds = seconds - hours * 3600;

        minutes = seconds / 60;
        seconds = seconds - minutes * 60;

        // Formats with the device's default locale, so the digits follow that locale's number
        // formatting.
        return String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, minutes, seconds);
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }
}
