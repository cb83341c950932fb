/*
 * Feeds a grid of image thumbnails from a public list of ImageItem. setItems replaces the list
 * contents and refreshes the grid. getView reuses rows through a ViewHolder tag and has Picasso
 * load each item's file path as a 100 by 100 center-cropped thumbnail.
 */
package com.elvalio.videoediter.gallery;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.elvalio.videoediter.R;

import java.io.File;
import java.util.ArrayList;

public class ImageGridAdapter extends BaseAdapter {
    /**
     * Changed in place by setItems; positions from getView and getImage index straight into it.
     */
    public ArrayList<ImageItem> items = new ArrayList<ImageItem>();
    private LayoutInflater inflater;
    private boolean selectionMode;
    private Context c;

    public ImageGridAdapter(Context c) {
        inflater = (LayoutInflater) c
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.c = c;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return getImage(i);
    }

    public ImageItem getImage(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    public void setSelectable(boolean selectionMode) {
        this.selectionMode = selectionMode;
    }

    /**
     * Used to update dataset
     */
    public void setItems(ArrayList<ImageItem> images) {

        // Clears before adding, so old items are replaced, not merged; a null argument makes
        // addAll throw after the clear, leaving the grid empty.
        try {
            items.clear();
            items.addAll(images);
        } catch (Exception e) {
            e.printStackTrace();
        }

        notifyDataSetChanged();
    }

    @Override
    public View getView(int i, View view, final ViewGroup viewGroup) {

        final ViewHolder holder;

        // A recycled view already carries its ViewHolder as its tag, so only a fresh view is
        // inflated and searched.
        if (view == null) {

            view = inflater.inflate(R.layout.gallery_item, null);

            holder = new ViewHolder();
            holder.thumbnail = (ImageView) view.findViewById(R.id.imgQueue);
            view.setTag(holder);

        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.thumbnail.setTag(i);
        try {

            Uri uri = Uri.fromFile(new File(items.get(i).path));
            // The placeholder shows until the file decodes, and binding the same ImageView again
            // replaces its pending request.
            Picasso.with(c).load(uri)
                    .placeholder(R.drawable.no_media)
                    .resize(100, 100)
                    .centerCrop()
                    .into(holder.thumbnail);
        } catch (Exception e) {

            e.printStackTrace();
        }

        return view;
    }

    public class ViewHolder {
        ImageView thumbnail;
    }
}
