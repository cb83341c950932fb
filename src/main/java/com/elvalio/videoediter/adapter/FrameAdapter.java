/*
 * Feeds a BaseAdapter-backed list or grid with thumbnails of drawable resources given as integer
 * ids. getView inflates item_frame only when there is no view to recycle. It keeps a
 * FrameViewHolder in the view's tag so the ImageView lookup runs once per view. It then decodes
 * the resource through BitmapUtils on every call. getItem returns the same resource id as
 * getFrame.
 */
package com.elvalio.videoediter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.elvalio.videoediter.R;
import com.elvalio.videoediter.util.BitmapUtils;

import java.util.ArrayList;

public class FrameAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<Integer> frames;

    public FrameAdapter(Context c, ArrayList<Integer> frames) {
        context = c;
        this.frames = frames;
    }

    @Override
    public int getCount() {
        return frames.size();
    }

    @Override
    public Object getItem(int position) {
        return getFrame(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    public Integer getFrame(int position) {
        return frames.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        FrameViewHolder viewHolder = null;

        // New rows get a fresh holder, while recycled rows read the holder stored by setTag below,
        // so the tag must be set before any view can come back as convertView.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.item_frame, null);

            // set up the ViewHolder
            viewHolder = new FrameViewHolder();
            viewHolder.image = (ImageView) v.findViewById(R.id.imgFrame);

        }
        else {
            viewHolder = (FrameViewHolder) v.getTag();
        }

        if(viewHolder != null){
            // The bitmap is decoded again on every getView call, recycled rows included, with 75
            // by 75 passed as the requested size.
            viewHolder.image.setImageBitmap(BitmapUtils.decodeSampledResource(context.getResources(), frames.get(position), 75, 75));
            v.setTag(viewHolder);
        }


        return v;
    }

    static class FrameViewHolder {
        protected ImageView image;
    }
}
